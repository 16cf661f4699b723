/*
 * Forwards singleton-set and empty-set creation to SingletonSets and EmptySets, and returns their
 * sets unchanged.
 */
package app.core;

import java.util.Set;

public final class SetUtils extends SetUtilsBase {
  public static Set singletonSet(Object e) {
    return SingletonSets.singletonSet(e);
  }

  public static Set emptyImmutableSet() {
    return EmptySets.emptyImmutableSet();
  }

}
