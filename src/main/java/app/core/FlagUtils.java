/*
 * Static bit helpers. One group ORs flag values together, adding 0x80 (128) by default. The other
 * group masks out single bits or small bit groups from a flags int.
 */
package app.core;

import android.annotation.SuppressLint;

public final class FlagUtils {
  public static int withDefaultFlags(int baseFlags) {
    // Example: withDefaultFlags(0x01) calls combineThreeFlags(1, 0, 0), which calls
    // combineFlags(1, 0, 0, 0, 128), and the result is 0x81.
    return FlagUtils.combineThreeFlags(baseFlags, 0, 0);
  }

  public static int combineThreeFlags(int flag1, int flag2, int flag3) {
    return FlagUtils.combineFlags(flag1, flag2, flag3, 0, 128);
  }

  @SuppressLint("WrongConstant")
  public static int combineFlags(int flag1, int flag2, int includeFlags, int excludeFlags, int defaultFlags) {
    // A plain bitwise OR, so repeated or overlapping bits are harmless; for example, 0x80 passed
    // in twice still gives 0x80.
    return flag1 | flag2 | includeFlags | excludeFlags | defaultFlags;
  }

  @SuppressLint("WrongConstant")
  public static int getPictureTypeBits(int flags) {
    // Keeps bits 3 and 4 only; for example, 0x9B & 0x18 = 0x18.
    return flags & 0x18;
  }

  @SuppressLint("WrongConstant")
  public static int getKeyFrameBit(int flags) {
    return flags & 0x80;
  }

  @SuppressLint("WrongConstant")
  public static int getLowBits3(final int value) {
    // Keeps the lowest three bits, so the result is always between 0 and 7; for example, 0x2D
    // gives 5.
    return 0x7 & value;
  }

  @SuppressLint("WrongConstant")
  public static int getFlagBit40(final int value) {
    return 0x40 & value;
  }

  @SuppressLint("WrongConstant")
  public static int getFlagBit20(final int value) {
    return 0x20 & value;
  }
}
