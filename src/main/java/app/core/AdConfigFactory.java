/*
 * Static helpers that ask the given RewardedInterstitialAdApi for its load-config builder or its
 * show-config builder. Each one returns the API's own builder directly, so the argument must be
 * non-null.
 */
package app.core;

import com.facebook.ads.Ad;
import com.facebook.ads.FullScreenAd;
import com.facebook.ads.internal.api.RewardedInterstitialAdApi;

public final class AdConfigFactory {

  public static Ad.LoadConfigBuilder createLoadConfigBuilder(RewardedInterstitialAdApi rewardedInterstitialAdApi) {
    return rewardedInterstitialAdApi.buildLoadAdConfig();
  }

  public static FullScreenAd.ShowConfigBuilder createShowConfigBuilder(RewardedInterstitialAdApi rewardedInterstitialAdApi) {
    return rewardedInterstitialAdApi.buildShowAdConfig();
  }

}
