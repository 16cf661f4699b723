/*
 * Static forwarding facade. It passes every call, with all its arguments, to SystemPropertyReader
 * or PropertyReader and returns the result unchanged. No defaults, bounds or parsing are applied
 * here.
 */
package app.core;

public final class PropertyUtilsKt {
  public static final int getDefaultCapacity() {
    return SystemPropertyReader.getDefaultCapacity();
  }

  /**
   * minValue and maxValue are passed on exactly as given. Any range check or clamping happens in
   * PropertyReader.
   */
  public static final int getIntProperty(String name, int defaultValue, int minValue, int maxValue) {
    return PropertyReader.getIntProperty(name, defaultValue, minValue, maxValue);
  }

  public static final long getLongProperty(String name, long defaultValue, long minValue, long maxValue) {
    return PropertyReader.getLongProperty(name, defaultValue, minValue, maxValue);
  }

  public static final String trimValue(String name) {
    return SystemPropertyReader.trimValue(name);
  }

  public static final boolean getBooleanProperty(String name, boolean defaultValue) {
    return PropertyReader.getBooleanProperty(name, defaultValue);
  }

  /**
   * options and marker are passed through untouched, along with the bounds and default.
   */
  public static int getIntPropertyChecked(String name, int defaultValue, int minValue, int maxValue, int options, Object marker) {
    return PropertyReader.getIntPropertyChecked(name, defaultValue, minValue, maxValue, options, marker);
  }

  public static long getLongPropertyChecked(String name, long defaultValue, long minValue, long maxValue, int options, Object marker) {
    return PropertyReader.getLongPropertyChecked(name, defaultValue, minValue, maxValue, options, marker);
  }
}
