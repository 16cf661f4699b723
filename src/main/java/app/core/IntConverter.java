/*
 * Masks an int to its low 8 bits: -1 gives 255, and 300 gives 44.
 */
package app.core;

public final class IntConverter {
    private IntConverter() {
    }

    /**
     * i's low byte as an unsigned value, 0–255.
     */
    public static int toUnsignedInt(int i) {
        return i & 0xFF;
    }
}
