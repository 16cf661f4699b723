/*
 * Stand-in for com.applovin.exoplayer2.k.j, the data source error of the AppLovin SDK's own
 * obfuscated player (not served), here the one raised for a position outside the resource, and
 * its test a(IOException) that k.r calls.
 */
package com.applovin.exoplayer2.k;

import java.io.IOException;

public class j extends IOException {

    /** Whether error or one of its causes is a j (a read position out of range). */
    public static boolean a(IOException error) {
        Throwable cause = error;
        while (cause != null) {
            if (cause instanceof j) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }
}
