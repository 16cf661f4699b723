/*
 * A static-only helper: the private constructor blocks instances, and the one factory returns a
 * raw-typed set.
 */
package app.core;

import java.util.Collections;
import java.util.Set;

public final class SingletonSets {
    private SingletonSets() {
    }

    /**
     * An immutable set holding only e.
     */
    public static Set singletonSet(Object e) {
        return Collections.singleton(e);
    }
}
