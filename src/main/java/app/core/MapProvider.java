/*
 * Static hook that answers for a source's response headers with an immutable empty map, whatever
 * source is passed.
 */
package app.core;

import com.applovin.exoplayer2.k.i;

import java.util.Collections;
import java.util.Map;

public final class MapProvider {
    private MapProvider() {
    }

    /**
     * The response headers of source's transfer: none (an empty map).
     */
    public static Map getMap(i source) {
        return Collections.emptyMap();
    }
}
