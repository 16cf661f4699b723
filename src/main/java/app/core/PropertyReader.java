/*
 * Bounded readers over JVM system properties. Every getter first gets the trimmed value from
 * SystemPropertyReader.trimValue, returns the default when that is null, and otherwise parses it.
 * The int and checked variants all lead into getLongProperty, so one parse and one range check
 * serve all of them.
 */
package app.core;

/**
 * Reads numeric and boolean system properties with a default and bounds.
 */
public final class PropertyReader {
    private PropertyReader() {
    }

    /**
     * The property as an int: defaultValue when unset; an IllegalStateException naming it when it is
     * not a number or lies outside minValue..maxValue.
     */
    public static int getIntProperty(String name, int defaultValue, int minValue, int maxValue) {
        // The long is checked against the int bounds before the cast, so the narrowing never
        // changes a value that is within the range.
        return (int) getLongProperty(name, defaultValue, minValue, maxValue);
    }

    /**
     * The property as a long, with the same rules as getIntProperty.
     */
    public static long getLongProperty(String name, long defaultValue, long minValue, long maxValue) {
        String value = SystemPropertyReader.trimValue(name);
        // The default is returned unchecked, even when it lies outside minValue..maxValue.
        if (value == null) {
            return defaultValue;
        }
        long parsed;
        try {
            parsed = Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("System property '" + name + "' has unrecognized value '" + value + "'");
        }
        // Bounds are inclusive: with 1..10, "10" passes and "11" throws.
        if (parsed < minValue || parsed > maxValue) {
            throw new IllegalStateException("System property '" + name + "' should be in range " + minValue + ".."
                    + maxValue + ", but is '" + parsed + "'");
        }
        return parsed;
    }

    /**
     * The property as a boolean ("true" in any case is true), defaultValue when unset.
     */
    public static boolean getBooleanProperty(String name, boolean defaultValue) {
        String value = SystemPropertyReader.trimValue(name);
        // Any set value other than "true" in some case, such as "yes" or "1", reads as false
        // without an error.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    /**
     * getIntProperty with the bounds a caller left out: options bit 4 means minValue 1, bit 8
     * maxValue Integer.MAX_VALUE. marker is not read.
     */
    public static int getIntPropertyChecked(String name, int defaultValue, int minValue, int maxValue, int options,
            Object marker) {
        // options 12 sets both bits: minValue becomes 1 and maxValue becomes Integer.MAX_VALUE,
        // whatever was passed.
        if ((options & 4) != 0) {
            minValue = 1;
        }
        if ((options & 8) != 0) {
            maxValue = Integer.MAX_VALUE;
        }
        return getIntProperty(name, defaultValue, minValue, maxValue);
    }

    /**
     * getLongProperty with the bounds a caller left out: options bit 4 means minValue 1, bit 8
     * maxValue Long.MAX_VALUE. marker is not read.
     */
    public static long getLongPropertyChecked(String name, long defaultValue, long minValue, long maxValue, int options,
            Object marker) {
        // Same bits as getIntPropertyChecked; the widened maximum lets any positive long through.
        if ((options & 4) != 0) {
            minValue = 1;
        }
        if ((options & 8) != 0) {
            maxValue = Long.MAX_VALUE;
        }
        return getLongProperty(name, defaultValue, minValue, maxValue);
    }
}
