/*
 * Checks PredicateUtils' equality, or, and, negate and wrap helpers on fixed inputs. It also
 * checks that ClipDataPredicate.INSTANCE rejects everything on its own while still composing
 * through the default methods of the androidx Predicate.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;

import androidx.core.util.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PredicateUtils and ClipDataPredicate (ClipData needs the Android runtime). */
@RunWith(RobolectricTestRunner.class)
public class CorePredicateTest {
    private final Predicate<Object> isA = PredicateUtils.isEqualTo("a");
    /**
     * Equality against null: it matches only a null input, as the asserts below check.
     */
    private final Predicate<Object> isNull = PredicateUtils.isEqualTo(null);

    @Test
    public void composesByItsParts() {
        assertTrue(isA.test("a"));
        assertFalse(isA.test("b"));
        assertFalse(isA.test(null));
        assertTrue(isNull.test(null));
        assertFalse(isNull.test("a"));
        Predicate or = PredicateUtils.orPredicates(isA, isNull);
        assertTrue(or.test("a") && or.test(null));
        assertFalse(or.test("b"));
        Predicate and = PredicateUtils.andPredicates(isA, (Predicate<Object>) o -> o instanceof String);
        assertTrue(and.test("a"));
        assertFalse(and.test("b"));
        Predicate<String> notA = PredicateUtils.negatePredicate(isA);
        assertTrue(notA.test("b"));
        assertFalse(notA.test("a"));
        // The wrapped predicate is expected to reject even the value that isA accepts.
        assertFalse(PredicateUtils.wrapPredicate(isA).test("a"));
    }

    /**
     * Both null-argument tests expect the exception from the helper call itself, before any
     * predicate is tested.
     */
    @Test(expected = NullPointerException.class)
    public void andRejectsNullSecond() {
        PredicateUtils.andPredicates(isA, null);
    }

    @Test(expected = NullPointerException.class)
    public void negateRejectsNull() {
        PredicateUtils.negatePredicate(null);
    }

    @Test
    public void clipDataAllowsNoneAloneAndComposes() {
        ClipData clip = ClipData.newPlainText("label", "text");
        Predicate clips = ClipDataPredicate.INSTANCE;
        assertFalse(clips.test(clip));
        assertFalse(clips.test(null));
        assertTrue(clips.negate().test(clip));
        // or passes when the other side passes, while and fails because this side fails.
        assertTrue(clips.or(o -> o == clip).test(clip));
        assertFalse(clips.and(o -> true).test(clip));
    }

    /**
     * An argument that is not a ClipData is expected to throw rather than return false.
     */
    @Test(expected = ClassCastException.class)
    public void clipDataRejectsOtherTypes() {
        ClipDataPredicate.INSTANCE.test("not a clip");
    }
}
