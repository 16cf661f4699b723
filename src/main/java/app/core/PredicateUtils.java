/*
 * Static builders and test helpers for androidx Predicate. The and, or and negate builders wrap
 * their arguments in AndPredicate, OrPredicate or NegatedPredicate. The testAnd, testOr and
 * testNot helpers evaluate predicates directly. isEqualTo picks a null test or an equals test
 * depending on its argument.
 */
package app.core;

import android.annotation.SuppressLint;

import androidx.core.util.Predicate;

import java.util.Objects;

public final class PredicateUtils<T> {
  @SuppressLint("MissingNullability")
  public static Predicate andPredicates(final Predicate predicate1, @SuppressLint("MissingNullability") final Predicate predicate2) {
    // Only the second predicate is null-checked. A null first predicate is accepted here and fails
    // later, when the combined predicate is tested.
    Objects.requireNonNull(predicate2);
    return new AndPredicate(predicate1, predicate2);
  }

  @SuppressLint("MissingNullability")
  public static Predicate orPredicates(final Predicate predicate1, @SuppressLint("MissingNullability") final Predicate predicate2) {
    Objects.requireNonNull(predicate2);
    return new OrPredicate(predicate1, predicate2);
  }

  @SuppressLint("MissingNullability")
  public static <T> Predicate<T> isEqualTo(@SuppressLint("MissingNullability") Object obj) {
    // A null target gives the shared IsNullPredicate. Any other target gives an EqualsPredicate
    // bound to that object.
    return (obj == null ? IsNullPredicate.INSTANCE : new EqualsPredicate(obj));
  }

  @SuppressLint("MissingNullability")
  public static <T> Predicate<T> negatePredicate(@SuppressLint("MissingNullability") final Predicate<? super T> predicate) {
    Objects.requireNonNull(predicate);
    // Delegates to the predicate's own negate(), so ClipDataPredicate, for example, ends up
    // wrapped in a NegatedPredicate.
    return (Predicate<T>) predicate.negate();
  }

  @SuppressLint("MissingNullability")
  public static Predicate wrapPredicate(final Predicate predicate) {
    return new NegatedPredicate(predicate);
  }

  public static boolean testAnd(final Predicate predicate1, final Predicate predicate2, final Object t) {
    // Short-circuits: if predicate1 returns false, predicate2 is never called.
    return predicate1.test(t) && predicate2.test(t);
  }

  public static boolean testNot(final Predicate predicate, final Object t) {
    return !predicate.test(t);
  }

  public static boolean testOr(final Predicate predicate1, final Predicate predicate2, final Object o) {
    // Short-circuits: if predicate1 returns true, predicate2 is not evaluated.
    return predicate1.test(o) || predicate2.test(o);
  }

  public static boolean isNullValue(Object obj) {
    return Objects.isNull(obj);
  }

  public static boolean equalsValue(Object obj, Object obj2) {
    // obj must be non-null, or obj.equals throws NullPointerException. A null obj2 simply gives
    // false under the equals contract.
    return obj.equals(obj2);
  }
}
