/*
 * Stand-in for com.applovin.exoplayer2.v, the media format of the AppLovin SDK's own obfuscated
 * player (not served): only l, the MIME type m.a.b reads.
 */
package com.applovin.exoplayer2;

import androidx.annotation.Nullable;

public final class v {

    @Nullable
    public final String l;

    public v(@Nullable String l) {
        this.l = l;
    }
}
