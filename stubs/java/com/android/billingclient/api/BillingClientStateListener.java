// Stand-in for the Play Billing Library 1.x API (not served here): told how the connection went.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
