/*
 * Two plain JUnit checks. One records the order in which AdListenerUtils.swapAdListeners calls the
 * two sessions it is given. The other checks that each extractor factory returns a single
 * extractor of its expected class from both of its creation methods.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.applovin.exoplayer2.d.f;
import com.applovin.exoplayer2.d.g;
import com.applovin.exoplayer2.e.h;
import com.applovin.exoplayer2.e.l;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** AdListenerUtils and the AppLovin extractor factories. */
public class AppLovinAdHelpersTest {

    /**
     * A stub session that only logs: a call to a is logged as acquire and a call to b as release,
     * each tagged with the name.
     */
    private static f session(String name, List<String> calls) {
        return new f() {
            @Override
            public void a(g.a dispatcher) {
                calls.add("acquire " + name);
            }

            @Override
            public void b(g.a dispatcher) {
                calls.add("release " + name);
            }
        };
    }

    @Test
    public void swapAcquiresTheNewSessionAndReleasesTheOld() {
        List<String> calls = new ArrayList<>();
        f old = session("old", calls);
        f next = session("new", calls);

        // Traced: old to new logs acquire new and then release old; the same session twice logs
        // nothing; null to old logs only acquire old.
        AdListenerUtils.swapAdListeners(old, next);
        AdListenerUtils.swapAdListeners(next, next);
        AdListenerUtils.swapAdListeners(null, old);

        assertEquals(Arrays.asList("acquire new", "release old", "acquire old"), calls);
    }

    @Test
    public void extractorFactoriesGiveTheirExtractorEitherWay() {
        Uri uri = Uri.parse("file:///sdcard/lesson.mp4");
        l[] factories = {AppLovinExtractorsFactory.INSTANCE, AppLovinAltExtractorsFactory.INSTANCE};
        Class<?>[] kinds = {com.applovin.exoplayer2.e.e.d.class, com.applovin.exoplayer2.e.f.d.class};
        // Index k pairs each factory with the class its extractor must have.
        for (int k = 0; k < 2; k++) {
            for (h[] extractors : new h[][] {factories[k].createExtractors(),
                    factories[k].a(uri, Collections.emptyMap())}) {
                assertEquals(1, extractors.length);
                assertTrue(kinds[k].isInstance(extractors[0]));
            }
        }
    }
}
