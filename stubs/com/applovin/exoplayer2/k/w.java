/*
 * Stand-in for com.applovin.exoplayer2.k.w, the loader of the AppLovin SDK's own obfuscated player
 * (not served): only its unexpected-error type w.g, which k.r tests for.
 */
package com.applovin.exoplayer2.k;

import java.io.IOException;

public final class w {

    private w() {
    }

    /** An error the loader did not expect (thrown by a load outside the IOExceptions it knows). */
    public static final class g extends IOException {
    }
}
