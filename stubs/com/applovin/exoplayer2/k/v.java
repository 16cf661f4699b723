/*
 * Stand-in for com.applovin.exoplayer2.k.v, the load-error policy of the AppLovin SDK's own
 * obfuscated player (not served): the three members k.r implements and the failed-load info v.a.
 */
package com.applovin.exoplayer2.k;

import java.io.IOException;

public interface v {

    /** How long to wait before retrying the failed load, or -9223372036854775807L for no retry. */
    long a(a info);

    /** The load with this id has concluded. */
    void a(long id);

    /** How many times a load of this data type may fail before it is given up. */
    int a(int type);

    /** A failed load: c the error, d how many times it has failed in a row. */
    final class a {

        public final IOException c;

        public final int d;

        public a(IOException c, int d) {
            this.c = c;
            this.d = d;
        }
    }
}
