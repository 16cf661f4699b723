/*
 * Static helpers over two listener objects of the same type. When the objects differ,
 * swapAdListeners calls a(null) on the second and then b(null) on the first. isReady always
 * returns false.
 */
package app.core;

import androidx.annotation.Nullable;

public final class AdListenerUtils {
  public static void swapAdListeners(@Nullable com.applovin.exoplayer2.d.f listener1, @Nullable com.applovin.exoplayer2.d.f listener2) {
    // Two references to the same object, including both null, leave both objects untouched.
    if (listener1 == listener2) return;
    if (listener2 != null) {
      listener2.a((com.applovin.exoplayer2.d.g.a) null);
    }
    if (listener1 != null) {
      listener1.b(null);
    }
  }

  public static boolean isReady(com.applovin.exoplayer2.d.f obj) {
    return false;
  }
}
