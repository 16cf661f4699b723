/*
 * Predicate that stores one value at construction and tests each argument against it through
 * PredicateUtils.equalsValue.
 */
package app.core;

import androidx.core.util.Predicate;

/**
 * Holds for arguments equal to the (non-null) value; PredicateUtils.equalsValue does the test.
 */
public final class EqualsPredicate implements Predicate {
    private final Object value;

    public EqualsPredicate(Object value) {
        this.value = value;
    }

    @Override
    public boolean test(Object t) {
        return PredicateUtils.equalsValue(value, t);
    }
}
