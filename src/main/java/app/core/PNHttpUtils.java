/*
 * notifyFailure takes a listener, a message and a code, and uses none of them. No callback is ever
 * made.
 */
package app.core;

import net.pubnative.lite.sdk.network.PNHttpClient;

public final class PNHttpUtils {
    public static void notifyFailure (PNHttpClient.Listener listener, String errorMessage, int errorCode) {
        // Intentionally does nothing.
    }
}
