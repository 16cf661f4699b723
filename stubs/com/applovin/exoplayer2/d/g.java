/*
 * Stand-in for com.applovin.exoplayer2.d.g, the DRM session event listener of the AppLovin SDK's
 * own obfuscated player (not served): only its event dispatcher type g.a, which d.f takes.
 */
package com.applovin.exoplayer2.d;

public interface g {

    /** Hands DRM events on to listeners; no member of it is called. */
    final class a {
    }
}
