/*
 * Stand-in for com.applovin.exoplayer2.d.f, the DRM session of the AppLovin SDK's own obfuscated
 * player (not served): acquire and release, which app.core.AdListenerUtils calls.
 */
package com.applovin.exoplayer2.d;

import androidx.annotation.Nullable;

public interface f {

    /** Takes a reference to the session; events go to dispatcher when it is not null. */
    void a(@Nullable g.a dispatcher);

    /** Gives a reference back. */
    void b(@Nullable g.a dispatcher);
}
