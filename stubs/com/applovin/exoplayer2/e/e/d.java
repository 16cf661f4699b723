/*
 * Stand-in for com.applovin.exoplayer2.e.e.d, one extractor of the AppLovin SDK's own obfuscated
 * player (not served), with i(), which app.core.AppLovinExtractorsFactory calls.
 */
package com.applovin.exoplayer2.e.e;

import com.applovin.exoplayer2.e.h;

public final class d implements h {

    /** An array of one new extractor of this kind. */
    public static h[] i() {
        return new h[] {new d()};
    }
}
