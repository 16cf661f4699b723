/*
 * Stand-in for com.applovin.exoplayer2.k.l, the data spec (what to read) of the AppLovin SDK's own
 * obfuscated player (not served). k.e only hands it on to its listeners; no member of it is called.
 */
package com.applovin.exoplayer2.k;

public final class l {
}
