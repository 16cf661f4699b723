package app.core;

import com.google.common.collect.SortedMapDifference;

import java.util.Map;

/**
 * Each getter returns the matching entries*_2 view of diff. diff must be non-null.
 */
public final class SortedMapDiffs<K, V> {
  public static Map getDiffering(SortedMapDifference diff) {
    return diff.entriesDiffering_2();
  }

  public static Map getInCommon(SortedMapDifference diff) {
    return diff.entriesInCommon_2();
  }

  public static Map getOnlyOnLeft(SortedMapDifference diff) {
    return diff.entriesOnlyOnLeft_2();
  }

  public static Map getOnlyOnRight(SortedMapDifference diff) {
    return diff.entriesOnlyOnRight_2();
  }
}
