/*
 * Forwards toUnsignedInt to IntConverter and returns its result unchanged. The other members come
 * from BaseIntUtils.
 */
package app.core;

public final class IntUtils extends BaseIntUtils {
  public static int toUnsignedInt(int i) {
    return IntConverter.toUnsignedInt(i);
  }
}
