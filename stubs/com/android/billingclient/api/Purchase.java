/*
 * Stand-in for com.android.billingclient.api.Purchase of Google Play Billing (not served): a product
 * the user owns. The stand-in store makes one only for a product a test marked owned, so its state is
 * PURCHASED.
 */
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(sku);
        return skus;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }
}
