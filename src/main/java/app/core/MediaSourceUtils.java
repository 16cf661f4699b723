/*
 * Returns whatever c() gives for the passed factory, which must be non-null.
 */
package app.core;

import com.applovin.exoplayer2.k.t;

public final class MediaSourceUtils {
  public static com.applovin.exoplayer2.k.i getTrackGroup(t.b mediaSourceFactory) {
    return mediaSourceFactory.c();
  }
}
