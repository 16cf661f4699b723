/*
 * Wraps one predicate and gives the opposite answer for each argument by calling
 * PredicateUtils.testNot.
 */
package app.core;

import androidx.core.util.Predicate;

/**
 * Holds when the wrapped predicate does not; PredicateUtils.testNot does the test.
 */
public final class NegatedPredicate implements Predicate {
    private final Predicate predicate;

    public NegatedPredicate(Predicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean test(Object t) {
        return PredicateUtils.testNot(predicate, t);
    }
}
