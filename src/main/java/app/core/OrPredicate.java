/*
 * A Predicate that combines two others with logical OR; construction only stores both, and each
 * test hands them and the argument to PredicateUtils.testOr.
 */
package app.core;

import androidx.core.util.Predicate;

/**
 * Holds when either predicate holds; PredicateUtils.testOr does the test.
 */
public final class OrPredicate implements Predicate {
    private final Predicate predicate1;
    private final Predicate predicate2;

    public OrPredicate(Predicate predicate1, Predicate predicate2) {
        this.predicate1 = predicate1;
        this.predicate2 = predicate2;
    }

    @Override
    public boolean test(Object t) {
        return PredicateUtils.testOr(predicate1, predicate2, t);
    }
}
