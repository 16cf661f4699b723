/*
 * Stand-in for com.applovin.exoplayer2.k.aa, the transfer listener of the AppLovin SDK's own
 * obfuscated player (not served): the four events k.e tells.
 */
package com.applovin.exoplayer2.k;

public interface aa {

    /** A transfer of spec is being opened; flag tells whether it goes over a network. */
    void a(i source, l spec, boolean flag);

    /** The transfer of spec has started. */
    void b(i source, l spec, boolean flag);

    /** The transfer of spec has ended. */
    void c(i source, l spec, boolean flag);

    /** count more bytes of spec have been moved. */
    void a(i source, l spec, boolean flag, int count);
}
