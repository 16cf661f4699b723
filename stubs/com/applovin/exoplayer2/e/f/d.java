/*
 * Stand-in for com.applovin.exoplayer2.e.f.d, another extractor of the AppLovin SDK's own
 * obfuscated player (not served), with e(), which app.core.AppLovinAltExtractorsFactory calls.
 */
package com.applovin.exoplayer2.e.f;

import com.applovin.exoplayer2.e.h_2;

public final class d implements h_2 {

    /** An array of one new extractor of this kind. */
    public static h_2[] e() {
        return new h_2[] {new d()};
    }
}
