/*
 * IntConsumer that holds two consumers and hands each value to IntConsumerUtil.acceptBoth along
 * with both of them. andThen wraps this pair together with a further consumer through
 * IntConsumerUtil.
 */
package app.core;

import com.smaato.sdk.core.util.IntConsumer;

public final class ChainedIntConsumer implements IntConsumer {
    /**
     * Both fields are stored as given and never null-checked.
     */
    public final IntConsumer first;
    public final IntConsumer second;

    public ChainedIntConsumer(final IntConsumer first, final IntConsumer second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(int value) {
        IntConsumerUtil.acceptBoth(first, second, value);
    }

    @Override
    public IntConsumer andThen(IntConsumer after) {
        return IntConsumerUtil.andThen(this, after);
    }
}
