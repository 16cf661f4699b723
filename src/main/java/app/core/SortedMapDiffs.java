package app.core;

import com.google.common.collect.SortedMapDifference;

import java.util.Map;

/**
 * Each getter returns the matching entries* view of diff. diff must be non-null.
 */
public final class SortedMapDiffs<K, V> {
  public static Map getDiffering(SortedMapDifference diff) {
    return diff.entriesDiffering();
  }

  public static Map getInCommon(SortedMapDifference diff) {
    return diff.entriesInCommon();
  }

  public static Map getOnlyOnLeft(SortedMapDifference diff) {
    return diff.entriesOnlyOnLeft();
  }

  public static Map getOnlyOnRight(SortedMapDifference diff) {
    return diff.entriesOnlyOnRight();
  }
}
