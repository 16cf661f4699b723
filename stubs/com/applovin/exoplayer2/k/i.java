/*
 * Stand-in for com.applovin.exoplayer2.k.i, the data source of the AppLovin SDK's own obfuscated
 * player (not served): the two members k.e implements.
 */
package com.applovin.exoplayer2.k;

import java.util.Map;

public interface i {

    /** Adds a listener to be told of this source's transfers. */
    void a(aa listener);

    /** The response headers of the open transfer. */
    Map b();
}
