/*
 * Static reads with no caching: each call asks the runtime or the system properties again, so a
 * property set later shows on the next call.
 */
package app.core;

/**
 * Raw system property reads for PropertyUtilsKt and PropertyReader.
 */
public final class SystemPropertyReader {
    private SystemPropertyReader() {
    }

    /**
     * The number of processors available to the JVM.
     */
    public static int getDefaultCapacity() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The system property, trimmed; null when unset.
     */
    public static String trimValue(String name) {
        String value = System.getProperty(name);
        // Only surrounding whitespace is removed, so " 8 " comes back as "8"; an unset name
        // returns null without trim being called.
        return value == null ? null : value.trim();
    }
}
