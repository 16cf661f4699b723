/*
 * Stand-in for com.android.billingclient.api.BillingClient of Google Play Billing (not served), with
 * only the calls app.core.AppSettings makes. There is no store here: the connection answers OK at
 * once, no product is offered, no purchase is owned, and every purchase answers unpaid
 * (BILLING_UNAVAILABLE, no purchases). Only a test's own call may change that, by adding a product's
 * JSON to offeredProducts or a product id to ownedProducts. Listeners are answered on the caller's
 * thread before the call returns.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

    /** Product JSON ("productId", "type", "price") the store offers; empty unless a test adds one. */
    public static final List<String> offeredProducts = new ArrayList<>();
    /** Product ids the user owns; empty unless a test adds one. */
    public static final Set<String> ownedProducts = new HashSet<>();

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Nothing is checked here, while the library's build throws when no listener was set or
         * pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, while the library's builder needs a context to reach the store
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String json : offeredProducts) {
            try {
                SkuDetails sku = new SkuDetails(json);
                if (params.getSkusList().contains(sku.getSku())) {
                    details.add(sku);
                }
            } catch (JSONException e) {
                Log.w("BillingClient", "Bad product JSON: " + json, e);
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    /**
     * skuType is ignored here and every owned product is returned, while the library returns only
     * purchases of the asked type.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : ownedProducts) {
            purchases.add(new Purchase(sku));
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases);
    }

    /** Answers unpaid: the result, also handed to the purchases listener, is BILLING_UNAVAILABLE. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i("BillingClient", "Purchase of " + params.getSkuDetails().getSku() + " answered unpaid: no store");
        BillingResult result = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);
        listener.onPurchasesUpdated(result, null);
        return result;
    }
}
