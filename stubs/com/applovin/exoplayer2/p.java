/*
 * Stand-in for com.applovin.exoplayer2.p, the playback error of the AppLovin SDK's own obfuscated
 * player (not served): what a renderer's message handler may throw.
 */
package com.applovin.exoplayer2;

public class p extends Exception {
}
