// Stand-in for the Play Billing Library 1.x API (not served here): told how a consume ended.
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(int responseCode, String purchaseToken);
}
