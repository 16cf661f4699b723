/*
 * Stand-in for com.facebook.ads.FullScreenAd of the Facebook Audience Network SDK (not served):
 * only the nested ShowConfigBuilder type that app.core.AdConfigFactory returns.
 */
package com.facebook.ads;

public interface FullScreenAd extends Ad {

    /** The builder of an ad's show settings; no member of it is called. */
    interface ShowConfigBuilder {
    }
}
