/*
 * Stand-in for com.facebook.ads.internal.api.RewardedInterstitialAdApi of the Facebook Audience
 * Network SDK (not served): the two builder methods app.core.AdConfigFactory forwards to.
 */
package com.facebook.ads.internal.api;

import com.facebook.ads.Ad;
import com.facebook.ads.FullScreenAd;

public interface RewardedInterstitialAdApi {

    Ad.LoadConfigBuilder buildLoadAdConfig();

    FullScreenAd.ShowConfigBuilder buildShowAdConfig();
}
