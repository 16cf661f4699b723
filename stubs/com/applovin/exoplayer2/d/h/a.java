/*
 * Stand-in for com.applovin.exoplayer2.d.h.a of the AppLovin SDK's own obfuscated player (not
 * served): the class whose static field b app.core.CodecRegistrar reads to have it initialized.
 */
package com.applovin.exoplayer2.d.h;

public final class a {

    public static final a b = new a();

    private a() {
    }
}
