/*
 * Static hook for a load-error policy's load-finished callback; the body is empty, so the policy
 * and the id are ignored.
 */
package app.core;

import com.applovin.exoplayer2.k.v;

public final class LoadErrorDefaults {
    private LoadErrorDefaults() {
    }

    /**
     * Told that the load with this id has concluded; the policy keeps nothing per load, so there is
     * nothing to do.
     */
    public static void consume(v policy, long id) {
    }
}
