/*
 * Stand-in for com.applovin.exoplayer2.e.f.d, another extractor of the AppLovin SDK's own
 * obfuscated player (not served), with e(), which app.core.AppLovinAltExtractorsFactory calls.
 */
package com.applovin.exoplayer2.e.f;

import com.applovin.exoplayer2.e.h;

public final class d implements h {

    /** An array of one new extractor of this kind. */
    public static h[] e() {
        return new h[] {new d()};
    }
}
