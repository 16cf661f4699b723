/*
 * Stand-in for com.android.billingclient.api.SkuDetailsParams of Google Play Billing (not served):
 * which products a product query asks for.
 */
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams {
    private List<String> skusList;

    public static final class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params.skusList = skusList;
            return this;
        }

        // Every product here is in-app, so the type selects nothing.
        public Builder setType(String type) {
            return this;
        }

        /**
         * Accepts an unset list or type, while the library's build throws when either is missing.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return skusList;
    }
}
