/*
 * Stand-in for com.applovin.exoplayer2.l.ai, the utilities of the AppLovin SDK's own obfuscated
 * player (not served): a(obj), which k.e and m.a.b call on values they know are set.
 */
package com.applovin.exoplayer2.l;

import androidx.annotation.Nullable;

public final class ai {

    private ai() {
    }

    /** Returns obj unchanged, as a non-null value. */
    public static <T> T a(@Nullable T obj) {
        return obj;
    }
}
