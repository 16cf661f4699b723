/*
 * Stand-in for com.applovin.exoplayer2.e.l, the extractors factory of the AppLovin SDK's own
 * obfuscated player (not served): the two methods app.core's AppLovin*ExtractorsFactory implement.
 */
package com.applovin.exoplayer2.e;

import android.net.Uri;

import java.util.Map;

public interface l {

    /** The extractors to try on the media at uri, whose response headers are map. */
    h[] a(Uri uri, Map map);

    h[] createExtractors();
}
