/*
 * Hands out Collections.emptySet() as a raw Set; every call returns the same instance, and adding
 * to it throws.
 */
package app.core;

import java.util.Collections;
import java.util.Set;

public final class EmptySets {
    private EmptySets() {
    }

    /**
     * The shared immutable empty set.
     */
    public static Set emptyImmutableSet() {
        return Collections.emptySet();
    }
}
