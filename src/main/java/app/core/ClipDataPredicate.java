package app.core;

import android.content.ClipData;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class ClipDataPredicate implements Predicate {
  /**
   * Stateless singleton. and, or and negate build composites through PredicateUtils.
   */
  public static final ClipDataPredicate INSTANCE = new ClipDataPredicate();

  private ClipDataPredicate() {
  }

  @Override
  public Predicate and(Predicate predicate) {
    return PredicateUtils.andPredicates(this, predicate);
  }

  @Override
  public Predicate negate() {
    return PredicateUtils.wrapPredicate(this);
  }

  @Override
  public Predicate or(Predicate predicate) {
    return PredicateUtils.orPredicates(this, predicate);
  }

  @Override
  public final boolean test(Object obj) {
    // obj must be a ClipData or null, or the cast throws ClassCastException. Like
    // IntentSanitizer.Builder's default clip-data rule, it allows no ClipData.
    ClipData clipData = (ClipData)obj;
    return false;
  }
}
