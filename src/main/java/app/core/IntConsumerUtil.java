/*
 * Static helpers for composing IntConsumer: andThen builds a ChainedIntConsumer from two
 * consumers, and acceptBoth runs a pair of consumers in order.
 */
package app.core;

import com.smaato.sdk.core.util.IntConsumer;

import java.util.Objects;

/**
 * The bodies behind ChainedIntConsumer.
 */
public final class IntConsumerUtil {
    private IntConsumerUtil() {
    }

    /**
     * Feeds the value to first, then to second.
     */
    public static void acceptBoth(IntConsumer first, IntConsumer second, int value) {
        // If first throws, second is not called.
        first.accept(value);
        second.accept(value);
    }

    /**
     * A consumer that feeds consumer, then after. after must not be null.
     */
    public static IntConsumer andThen(IntConsumer consumer, IntConsumer after) {
        Objects.requireNonNull(after);
        return new ChainedIntConsumer(consumer, after);
    }
}
