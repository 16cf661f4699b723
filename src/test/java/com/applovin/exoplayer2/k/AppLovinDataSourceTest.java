/*
 * Drives two short-named classes of this package only through calls whose effects the assertions
 * pin down. The first test registers one recording listener twice on an anonymous subclass of e,
 * makes four calls and expects each to be reported once, in call order. The second test feeds r
 * several exceptions and attempt counts and checks the exact numbers it returns.
 */
package com.applovin.exoplayer2.k;

import static org.junit.Assert.assertEquals;

import com.applovin.exoplayer2.ai;

import org.junit.Test;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The data source base k.e and the load-error policy k.r. */
public class AppLovinDataSourceTest {

    @Test
    public void listenerAddedTwiceIsToldOnceOfEachTransferEvent() {
        e source = new e(true) {
        };
        l spec = new l();
        List<String> events = new ArrayList<>();
        aa listener = new aa() {
            @Override
            public void a(i from, l of, boolean flag) {
                // Each entry ends in true only when the callback got this source, this spec and a
                // true flag, so the expected list checks the arguments as well as the order.
                events.add("init " + (from == source && of == spec && flag));
            }

            @Override
            public void b(i from, l of, boolean flag) {
                events.add("start " + (from == source && of == spec && flag));
            }

            @Override
            public void c(i from, l of, boolean flag) {
                events.add("end " + (from == source && of == spec && flag));
            }

            @Override
            public void a(i from, l of, boolean flag, int count) {
                events.add("bytes " + count + " " + (from == source && of == spec && flag));
            }
        };
        source.a(listener);
        // The second registration of the same listener must not double the events, because the
        // expected list has exactly four entries.
        source.a(listener);

        source.b(spec);
        source.c(spec);
        source.a(512);
        source.d();

        assertEquals(Arrays.asList("init true", "start true", "bytes 512 true", "end true"), events);
    }

    @Test
    public void policyGivesUpOnFatalErrorsElseWaitsLongerPerAttempt() {
        r policy = new r();
        IOException[] fatal = {new ai(), new FileNotFoundException("a.mp3"), new t.a(), new w.g(),
                new IOException(new IOException(new j()))};
        for (IOException error : fatal) {
            // Every exception here must give the same fixed value at attempt count 2, including
            // the one whose cause chain is nested two levels deep.
            assertEquals(error.toString(), -9223372036854775807L, policy.a(new v.a(error, 2)));
        }
        IOException error = new IOException("timeout");
        // For a plain IOException the expected returns grow with the count: 0 at 1, 2000 at 3 and
        // 5000 at 9.
        assertEquals(0, policy.a(new v.a(error, 1)));
        assertEquals(2000, policy.a(new v.a(error, 3)));
        assertEquals(5000, policy.a(new v.a(error, 9)));

        assertEquals(3, policy.a(1));
        assertEquals(6, policy.a(7));
        assertEquals(4, new r(4).a(7));
    }
}
