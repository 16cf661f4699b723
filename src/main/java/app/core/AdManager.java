/*
 * Static ad hooks that screens call around their own flow: load and showInterstitial hand control
 * straight back through the callback, and the disableAds flag, set by AppSettings after a paid
 * purchase, silences both.
 */
package app.core;

import android.app.Activity;

/**
 * Stand-in for the app's ad network (its SDKs are not served, so no ad network can be had). It
 * shows no ad: where an ad would have closed it runs the caller's callback when there is one, and
 * while disableAds is set (Remove Ads bought) it does nothing at all.
 */
public class AdManager {

    /**
     * Set to true by AppSettings.onPurchasesUpdated when a paid "removeads" purchase is found.
     */
    public static boolean disableAds;

    /** Would load an interstitial; runs onClosed where the ad would have closed. */
    public static void load(Activity activity, Runnable onClosed) {
        // With ads off the method returns before onClosed, so the callback runs only while ads are
        // on.
        if (disableAds) {
            return;
        }
        if (onClosed != null) {
            onClosed.run();
        }
    }

    /** Would start the ad network for the screen; there is none. */
    public static void init(Activity activity) {
    }

    /** Would resume the screen's ads; there are none. */
    public static void resume(Activity activity) {
    }

    /** Would release the screen's ads; there are none. */
    public static void destroy(Activity activity) {
    }

    /** Would show an interstitial; runs onClosed where the ad would have closed. */
    public static void showInterstitial(Activity activity, Runnable onClosed) {
        if (disableAds) {
            return;
        }
        if (onClosed != null) {
            onClosed.run();
        }
    }
}
