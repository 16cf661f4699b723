/*
 * Feeds the renderer a scripted sample stream and records what it reports to a listener registered
 * under message 8. The stream lambda hands out three queued samples stamped 1500, 2500 and 3500,
 * then marks end of stream. One render call must report the two 16-byte samples and leave A()
 * true. A later a(0L, false) must produce a reset call.
 */
package com.applovin.exoplayer2.m.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.applovin.exoplayer2.c.g;
import com.applovin.exoplayer2.p;
import com.applovin.exoplayer2.v;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/** The camera-motion renderer m.a.b fed by a sample stream as its player would. */
public class AppLovinCameraMotionTest {

    /**
     * Writes a zero int, then x and y, and z only when size is at least 16, so a 12-byte sample
     * holds just two floats. The buffer is returned with its position at the end of what was
     * written.
     */
    private static ByteBuffer sample(int size, float x, float y, float z) {
        ByteBuffer data = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        data.putInt(0);
        data.putFloat(x).putFloat(y);
        if (size >= 16) {
            data.putFloat(z);
        }
        return data;
    }

    @Test
    public void rendererHandsEachRotationToItsListenerAndResetsIt() throws p {
        b renderer = new b();
        v format = new v("application/x-camera-motion");
        assertEquals(4, renderer.a(format));
        assertEquals(0, renderer.a(new v("video/avc")));

        List<String> calls = new ArrayList<>();
        renderer.a(8, new a() {
            @Override
            public void a(long time, float[] rotation) {
                calls.add(time + " " + Arrays.toString(rotation));
            }

            @Override
            public void a() {
                calls.add("reset");
            }
        });
        Deque<ByteBuffer> samples = new ArrayDeque<>(Arrays.asList(
                sample(16, 1f, 2f, 3f), sample(12, 7f, 8f, 9f), sample(16, 4f, 5f, 6f)));
        long[] time = {1500};
        renderer.replaceStream(new v[] {format}, (holder, buffer, flags) -> {
            if (samples.isEmpty()) {
                buffer.addFlag(g.FLAG_END_OF_STREAM);
            } else {
                buffer.b = samples.poll();
                buffer.d = time[0];
                time[0] += 1000;
            }
            return -4;
        }, 0, 500);

        renderer.a(0L, 0L);
        // The 12-byte sample gets no call, and the times come out 500 below their stamps (1500 to
        // 1000 and 3500 to 3000), matching the 500 passed to replaceStream.
        assertEquals(Arrays.asList("1000 [1.0, 2.0, 3.0]", "3000 [4.0, 5.0, 6.0]"), calls);
        assertTrue(renderer.A());

        renderer.a(0L, false);
        assertEquals("reset", calls.get(2));
    }
}
