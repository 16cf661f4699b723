/*
 * Stand-in for com.applovin.exoplayer2.l.a, the assertions of the AppLovin SDK's own obfuscated
 * player (not served): b(obj), which k.e calls.
 */
package com.applovin.exoplayer2.l;

public final class a {

    private a() {
    }

    /** Returns obj; a NullPointerException when it is null. */
    public static <T> T b(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
