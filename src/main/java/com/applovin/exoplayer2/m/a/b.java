/*
 * Renderer that reads camera-motion samples and hands each one to a listener set through message
 * type 8. The render call reads samples up to 100000 ahead of the playback position. Each 16-byte
 * payload is turned into three floats, which are sent with the sample time minus the stream
 * offset. A seek clears the last timestamp and resets the listener, and r() also resets the
 * listener.
 */
package com.applovin.exoplayer2.m.a;

import androidx.annotation.Nullable;

import com.applovin.exoplayer2.c.g;
import com.applovin.exoplayer2.e_2;
import com.applovin.exoplayer2.l.ai;
import com.applovin.exoplayer2.l.y;
import com.applovin.exoplayer2.p;
import com.applovin.exoplayer2.v;

import java.nio.ByteBuffer;

import app.core.RendererCapabilitiesUtil;

public final class b extends e_2 {

    @Nullable
    private com.applovin.exoplayer2.m.a.a listener;

    private final g buffer;

    private final y scratch;

    private long offsetUs;

    private long lastTimestampUs;

    public b() {
        super(6);
        this.buffer = new g(1);
        this.scratch = new y();
    }

    // Expects 16 bytes: a 4-byte header followed by three floats.
    @Nullable
    private float[] parseMetadata(ByteBuffer data) {
        if (data.remaining() != 16) {
            return null;
        }
        this.scratch.a(data.array(), data.limit());
        // Skips the 4-byte header, counting from the array offset because the buffer's data may
        // not start at index 0 of its backing array.
        this.scratch.d(data.arrayOffset() + 4);
        float[] values = new float[3];
        for (int i = 0; i < 3; i++) {
            // Each read takes four bytes as an int and reinterprets its bits as a float.
            values[i] = Float.intBitsToFloat(this.scratch.r());
        }
        return values;
    }

    private void resetListener() {
        if (this.listener != null) {
            this.listener.a();
        }
    }

    @Override
    public String y() {
        return "CameraMotionRenderer";
    }

    @Override
    public int a(v format) {
        // Support value 4 is reported only for this MIME type; every other format gets 0.
        return "application/x-camera-motion".equals(format.l) ? RendererCapabilitiesUtil.create(4) : RendererCapabilitiesUtil.create(0);
    }

    @Override
    protected void a(v[] formats, long start, long offset) {
        this.offsetUs = offset;
    }

    @Override
    protected void r() {
        resetListener();
    }

    @Override
    protected void a(long position, boolean flag) {
        // Long.MIN_VALUE makes the read loop's condition true again, so reading resumes at the new
        // position.
        this.lastTimestampUs = Long.MIN_VALUE;
        resetListener();
    }

    @Override
    public void a(long position, long elapsed) {
        // With position 2000000, samples are read while the last timestamp is below 2100000.
        while (!g() && this.lastTimestampUs < 100000 + position) {
            this.buffer.a();
            // Stops on any result other than -4, or when this.buffer.c() is true; the next call
            // carries on.
            if (a(t(), this.buffer, 0) != -4 || this.buffer.c()) {
                return;
            }
            this.lastTimestampUs = this.buffer.d;
            // Samples for which b() is true still advance lastTimestampUs but are not parsed or
            // delivered.
            if (this.listener != null && !this.buffer.b()) {
                this.buffer.h();
                float[] values = parseMetadata(ai.a(this.buffer.b));
                if (values != null) {
                    // A sample at 5000000 with offset 1000000 is delivered with time 4000000.
                    ai.a(this.listener).a(this.lastTimestampUs - this.offsetUs, values);
                }
            }
        }
    }

    @Override
    public boolean A() {
        return g();
    }

    @Override
    public boolean z() {
        return true;
    }

    @Override
    public void a(int type, @Nullable Object message) throws p {
        if (type == 8) {
            // Any other message type goes to the superclass.
            this.listener = (com.applovin.exoplayer2.m.a.a) message;
        } else {
            super.a(type, message);
        }
    }
}
