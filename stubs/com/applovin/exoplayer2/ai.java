/*
 * Stand-in for com.applovin.exoplayer2.ai, the parser error of the AppLovin SDK's own obfuscated
 * player (not served): malformed media data. k.r tests for it.
 */
package com.applovin.exoplayer2;

import java.io.IOException;

public class ai extends IOException {
}
