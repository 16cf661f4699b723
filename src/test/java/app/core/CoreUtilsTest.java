/*
 * Plain JUnit checks of several small helpers: consumer chaining order, system property parsing
 * with defaults, ranges and error messages, immutable sets, neighbours in a Guava graph, and the
 * four views of a Guava sorted-map difference. The property tests share one property name.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.Maps;
import com.google.common.collect.SortedMapDifference;
import com.google.common.graph.GraphBuilder;
import com.google.common.graph.MutableGraph;
import com.smaato.sdk.core.util.IntConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

/** ChainedIntConsumer, PropertyUtilsKt, SetUtils, GraphUtils, SortedMapDiffs. */
public class CoreUtilsTest {
    private static final String PROP = "app.core.test.prop";

    /**
     * Clearing after each test keeps a value set in one test from changing the defaults another
     * test expects.
     */
    @After
    public void clearProperty() {
        System.clearProperty(PROP);
    }

    @Test
    public void chainedConsumerFeedsBothInOrder() {
        List<String> seen = new ArrayList<>();
        IntConsumer first = v -> seen.add("first" + v);
        // The constructor's pair runs first and andThen appends a third, so accept(7) logs first7,
        // second7 and third7.
        IntConsumer chain = new ChainedIntConsumer(first, v -> seen.add("second" + v)).andThen(v -> seen.add("third" + v));
        chain.accept(7);
        assertEquals(List.of("first7", "second7", "third7"), seen);
    }

    @Test(expected = NullPointerException.class)
    public void chainedConsumerRejectsNullAfter() {
        new ChainedIntConsumer(v -> { }, v -> { }).andThen(null);
    }

    @Test
    public void propertyReads() {
        // While the property is unset, both reads fall back to their defaults, 5 and true.
        assertEquals(5, PropertyUtilsKt.getIntProperty(PROP, 5, 1, 10));
        assertTrue(PropertyUtilsKt.getBooleanProperty(PROP, true));
        // Surrounding spaces are trimmed before parsing, so " 8 " reads as 8, within the range 1
        // to 10.
        System.setProperty(PROP, " 8 ");
        assertEquals(8, PropertyUtilsKt.getIntProperty(PROP, 5, 1, 10));
        assertEquals(8L, PropertyUtilsKt.getLongPropertyChecked(PROP, 5L, 0L, 0L, 4 | 8, null));
        assertEquals("8", PropertyUtilsKt.trimValue(PROP));
        // A set value that is not a true value gives false, even with a default of true.
        assertFalse(PropertyUtilsKt.getBooleanProperty(PROP, true));
        assertEquals(Runtime.getRuntime().availableProcessors(), PropertyUtilsKt.getDefaultCapacity());
    }

    @Test
    public void propertyErrorsNameIt() {
        // Each value must make the checked read throw an IllegalStateException whose message
        // contains the property name; a read that returns instead fails the test with that value
        // as its message.
        for (String value : new String[] {"abc", "11", "0"}) {
            System.setProperty(PROP, value);
            try {
                PropertyUtilsKt.getIntPropertyChecked(PROP, 5, 0, 10, 4, null);
                fail(value);
            } catch (IllegalStateException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(PROP));
            }
        }
    }

    @Test
    public void setsAreImmutable() {
        Set one = SetUtils.singletonSet("a");
        assertEquals(Collections.singleton("a"), one);
        assertTrue(SetUtils.emptyImmutableSet().isEmpty());
        // Both the singleton set and the empty set must refuse add.
        for (Set set : new Set[] {one, SetUtils.emptyImmutableSet()}) {
            try {
                set.add("b");
                fail();
            } catch (UnsupportedOperationException expected) {
            }
        }
    }

    @Test
    public void graphNeighbours() {
        // Edges 1-2, 1-3 and 3-4 give node 1 the neighbours 2 and 3, and node 3 the neighbours 1
        // and 4.
        MutableGraph<Integer> graph = GraphBuilder.undirected().build();
        graph.putEdge(1, 2);
        graph.putEdge(1, 3);
        graph.putEdge(3, 4);
        assertEquals(ImmutableSet.of(2, 3), GraphUtils.getAdjacentNodes(graph, 1));
        assertEquals(ImmutableSet.of(1, 4), GraphUtils.getAdjacentNodes(graph, 3));
    }

    @Test
    public void sortedMapDiffViews() {
        // Key a is only on the left, d only on the right, b has equal values, and c differs (3
        // against 4), so each view holds one key.
        SortedMapDifference<String, Integer> diff = Maps.difference(
                ImmutableSortedMap.of("a", 1, "b", 2, "c", 3), ImmutableSortedMap.of("b", 2, "c", 4, "d", 5));
        assertEquals(ImmutableSortedMap.of("a", 1), SortedMapDiffs.getOnlyOnLeft(diff));
        assertEquals(ImmutableSortedMap.of("d", 5), SortedMapDiffs.getOnlyOnRight(diff));
        assertEquals(ImmutableSortedMap.of("b", 2), SortedMapDiffs.getInCommon(diff));
        assertEquals(Collections.singleton("c"), SortedMapDiffs.getDiffering(diff).keySet());
    }
}
