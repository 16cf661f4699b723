/*
 * Stand-in for com.applovin.exoplayer2.c.g, the decoder input buffer of the AppLovin SDK's own
 * obfuscated player (not served): the data b, the time d and the flags m.a.b reads, and addFlag,
 * with which a sample stream marks a buffer it fills.
 */
package com.applovin.exoplayer2.c;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public class g {

    /** The sample is only decoded, not shown. */
    public static final int FLAG_DECODE_ONLY = Integer.MIN_VALUE;

    /** The stream has no more samples. */
    public static final int FLAG_END_OF_STREAM = 4;

    /** The sample's data; a stream writes it from position 0. */
    @Nullable
    public ByteBuffer b;

    /** The sample's time in microseconds. */
    public long d;

    private int flags;

    /** mode: how the player's buffer would replace too small data (nothing here reads it). */
    public g(int mode) {
    }

    public void addFlag(int flag) {
        this.flags |= flag;
    }

    /** Clears the flags and the data, ready for the next sample. */
    public void a() {
        this.flags = 0;
        if (this.b != null) {
            this.b.clear();
        }
    }

    /** Whether the sample is decode-only. */
    public boolean b() {
        return (this.flags & FLAG_DECODE_ONLY) != 0;
    }

    /** Whether this marks the end of the stream. */
    public boolean c() {
        return (this.flags & FLAG_END_OF_STREAM) != 0;
    }

    /** Flips the written data for reading. */
    public void h() {
        if (this.b != null) {
            this.b.flip();
        }
    }
}
