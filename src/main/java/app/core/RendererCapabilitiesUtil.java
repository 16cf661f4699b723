/*
 * Builds the capabilities int from a format support level; with the adaptive and tunneling flags
 * at 0, the value passes through unchanged.
 */
package app.core;

public final class RendererCapabilitiesUtil {
    private RendererCapabilitiesUtil() {
    }

    /**
     * The capabilities int of a renderer with this format support: adaptive and tunneling not
     * supported, both 0, so it is formatSupport itself.
     */
    public static int create(int formatSupport) {
        return formatSupport;
    }
}
