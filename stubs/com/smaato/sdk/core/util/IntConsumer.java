/*
 * Stand-in for com.smaato.sdk.core.util.IntConsumer of the Smaato SDK (not served): an int consumer
 * with accept and andThen, as app.core.ChainedIntConsumer implements it.
 */
package com.smaato.sdk.core.util;

public interface IntConsumer {

    void accept(int value);

    /**
     * A consumer that hands each value to this one, then to after (as java.util.function.IntConsumer
     * does); implementations such as ChainedIntConsumer give their own.
     */
    default IntConsumer andThen(IntConsumer after) {
        java.util.Objects.requireNonNull(after);
        return value -> {
            accept(value);
            after.accept(value);
        };
    }
}
