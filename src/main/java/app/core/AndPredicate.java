/*
 * A Predicate that combines two others with logical AND; construction only stores both, and each
 * test hands them and the argument to PredicateUtils.testAnd.
 */
package app.core;

import androidx.core.util.Predicate;

/**
 * Holds when both predicates hold; PredicateUtils.testAnd does the test.
 */
public final class AndPredicate implements Predicate {
    private final Predicate predicate1;
    private final Predicate predicate2;

    public AndPredicate(Predicate predicate1, Predicate predicate2) {
        this.predicate1 = predicate1;
        this.predicate2 = predicate2;
    }

    @Override
    public boolean test(Object t) {
        return PredicateUtils.testAnd(predicate1, predicate2, t);
    }
}
