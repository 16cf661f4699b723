/*
 * Stand-in for com.applovin.exoplayer2.k.t, the HTTP data source of the AppLovin SDK's own
 * obfuscated player (not served): its cleartext-refusal error t.a (k.r) and its factory t.b
 * (app.core.MediaSourceUtils).
 */
package com.applovin.exoplayer2.k;

import java.io.IOException;

public interface t {

    /** Thrown when plain HTTP is refused (cleartext traffic not permitted). */
    class a extends IOException {
    }

    /** Makes data sources. */
    interface b {

        i c();
    }
}
