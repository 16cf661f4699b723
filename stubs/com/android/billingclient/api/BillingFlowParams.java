/*
 * Stand-in for com.android.billingclient.api.BillingFlowParams of Google Play Billing (not served):
 * the product a purchase flow buys.
 */
package com.android.billingclient.api;

public final class BillingFlowParams {
    private SkuDetails skuDetails;

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        /**
         * Accepts an unset SkuDetails, which the library's build rejects with an exception.
         */
        public BillingFlowParams build() {
            return params;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }
}
