/*
 * Stateless null test shared through INSTANCE; the private constructor keeps INSTANCE the only
 * instance.
 */
package app.core;

import androidx.core.util.Predicate;

/**
 * Holds for null only; PredicateUtils.isNullValue does the test. Stateless singleton.
 */
public final class IsNullPredicate implements Predicate {
    public static final IsNullPredicate INSTANCE = new IsNullPredicate();

    private IsNullPredicate() {
    }

    @Override
    public boolean test(Object t) {
        return PredicateUtils.isNullValue(t);
    }
}
