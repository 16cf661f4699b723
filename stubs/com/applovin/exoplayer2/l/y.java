/*
 * Stand-in for com.applovin.exoplayer2.l.y, the parsable byte array of the AppLovin SDK's own
 * obfuscated player (not served): the reset, position and little-endian int read m.a.b calls.
 */
package com.applovin.exoplayer2.l;

public final class y {

    private byte[] data = new byte[0];

    private int position;

    /** Reads data from its start; bytes from limit on are not part of it (nothing here reads them). */
    public void a(byte[] data, int limit) {
        this.data = data;
        this.position = 0;
    }

    /** Sets the position of the next read. */
    public void d(int position) {
        // This stub takes any position, while the player's byte array rejects one outside zero to
        // limit.
        this.position = position;
    }

    /** Reads the next four bytes as a little-endian int. */
    public int r() {
        int value = (data[position] & 0xFF)
                | (data[position + 1] & 0xFF) << 8
                | (data[position + 2] & 0xFF) << 16
                | (data[position + 3] & 0xFF) << 24;
        position += 4;
        return value;
    }
}
