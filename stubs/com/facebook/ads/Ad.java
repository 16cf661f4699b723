/*
 * Stand-in for com.facebook.ads.Ad of the Facebook Audience Network SDK (not served): only the
 * nested LoadConfigBuilder type that app.core.AdConfigFactory returns.
 */
package com.facebook.ads;

public interface Ad {

    /** The builder of an ad's load settings; no member of it is called. */
    interface LoadConfigBuilder {
    }
}
