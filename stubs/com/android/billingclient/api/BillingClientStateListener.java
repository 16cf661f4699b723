/*
 * Stand-in for com.android.billingclient.api.BillingClientStateListener of Google Play Billing (not
 * served): told when a connection to the store is made or lost.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
