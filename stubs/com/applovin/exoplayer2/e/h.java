/*
 * Stand-in for com.applovin.exoplayer2.e.h, the extractor of the AppLovin SDK's own
 * obfuscated player (not served). No member of it is called.
 */
package com.applovin.exoplayer2.e;

public interface h {
}
