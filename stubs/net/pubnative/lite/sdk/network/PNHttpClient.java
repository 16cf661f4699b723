/*
 * Stand-in for net.pubnative.lite.sdk.network.PNHttpClient of the PubNative HyBid SDK (not served):
 * only the nested Listener type that app.core.PNHttpUtils takes.
 */
package net.pubnative.lite.sdk.network;

public final class PNHttpClient {

    private PNHttpClient() {
    }

    /** A request's listener; no member of it is called. */
    public interface Listener {
    }
}
