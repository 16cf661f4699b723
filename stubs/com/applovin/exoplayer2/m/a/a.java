/*
 * Stand-in for com.applovin.exoplayer2.m.a.a, the camera-motion listener of the AppLovin SDK's own
 * obfuscated player (not served): the two calls m.a.b makes.
 */
package com.applovin.exoplayer2.m.a;

public interface a {

    /** The camera's rotation (three floats) at time, in microseconds. */
    void a(long time, float[] rotation);

    /** The motion so far no longer holds (position reset or renderer disabled). */
    void a();
}
