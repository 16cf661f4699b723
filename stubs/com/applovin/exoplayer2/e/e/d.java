/*
 * Stand-in for com.applovin.exoplayer2.e.e.d, one extractor of the AppLovin SDK's own obfuscated
 * player (not served), with i(), which app.core.AppLovinExtractorsFactory calls.
 */
package com.applovin.exoplayer2.e.e;

import com.applovin.exoplayer2.e.h_2;

public final class d implements h_2 {

    /** An array of one new extractor of this kind. */
    public static h_2[] i() {
        return new h_2[] {new d()};
    }
}
