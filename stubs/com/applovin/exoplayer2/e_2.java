/*
 * Stand-in for com.applovin.exoplayer2.e (written e_2), the base renderer of the AppLovin SDK's
 * own obfuscated player (not served): the members m.a.b overrides and calls, plus replaceStream,
 * the one way a player hands the renderer its samples here.
 */
package com.applovin.exoplayer2;

import androidx.annotation.Nullable;

import com.applovin.exoplayer2.c.g;

public abstract class e_2 {

    /** Where a stream puts a sample's format; nothing here reads one. */
    public static final class FormatHolder {
    }

    /** The samples a player hands a renderer. */
    public interface SampleStream {

        /** Fills buffer with the next sample (-4), or gives -3 when none is ready. */
        int readData(FormatHolder holder, g buffer, int flags);
    }

    private final FormatHolder formatHolder = new FormatHolder();

    @Nullable
    private SampleStream stream;

    private boolean readToEnd;

    /** type: the kind of track rendered (6: camera motion); nothing here reads it. */
    protected e_2(int type) {
    }

    /** Hands the renderer the stream of formats to render from start, its times offset by offset. */
    public final void replaceStream(v[] formats, SampleStream stream, long start, long offset) {
        this.stream = stream;
        this.readToEnd = false;
        a(formats, start, offset);
    }

    /** Whether the stream's end-of-stream buffer has been read. */
    protected final boolean g() {
        return this.readToEnd;
    }

    protected final FormatHolder t() {
        return this.formatHolder;
    }

    /** Reads the next sample into buffer: -4 when a buffer was read, -3 when nothing was. */
    protected final int a(FormatHolder holder, g buffer, int flags) {
        // This stub passes sample times through unchanged, while the player's base renderer adds
        // the stream offset to the time of each buffer that is not end of stream.
        int result = this.stream.readData(holder, buffer, flags);
        if (result == -4 && buffer.c()) {
            this.readToEnd = true;
        }
        return result;
    }

    /** Handles a message of type sent by the player; the base ignores it. */
    public void a(int type, @Nullable Object message) throws p {
    }

    /** The renderer's name. */
    public abstract String y();

    /** How far format is supported (the capabilities int). */
    public abstract int a(v format);

    /** A new stream of formats starts at start, its times offset by offset. */
    protected abstract void a(v[] formats, long start, long offset);

    /** The renderer is disabled. */
    protected abstract void r();

    /** Playback jumps to position; flag tells whether it joins a playing stream. */
    protected abstract void a(long position, boolean flag);

    /** Renders up to position; elapsed is the real time in microseconds. */
    public abstract void a(long position, long elapsed);

    /** Whether everything has been rendered. */
    public abstract boolean A();

    /** Whether the renderer can render at the current position. */
    public abstract boolean z();
}
