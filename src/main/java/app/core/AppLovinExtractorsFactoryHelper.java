/*
 * Static bridge that lets a caller passing a Uri and a header map reach the factory's no-argument
 * createExtractors(); the extra arguments are ignored.
 */
package app.core;

import android.net.Uri;

import com.applovin.exoplayer2.e.h;
import com.applovin.exoplayer2.e.l;

import java.util.Map;

public final class AppLovinExtractorsFactoryHelper {
    private AppLovinExtractorsFactoryHelper() {
    }

    /**
     * The factory's createExtractors(); the Uri and response headers do not change the choice.
     */
    public static h[] createExtractors(l factory, Uri uri, Map map) {
        return factory.createExtractors();
    }
}
