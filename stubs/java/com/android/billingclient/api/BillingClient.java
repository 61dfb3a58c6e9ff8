// Stand-in for the Play Billing Library 1.x API (not served here): a client with no store behind it.
// It connects, but nothing can be bought: a purchase flow reports ITEM_UNAVAILABLE and no purchase
// is owned. Only a test's own call (setTestPurchase) lets the next purchase flow succeed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** Handed back by the next purchase flow; set only by a test. */
    private static Purchase testPurchase;
    /** Bought and not yet consumed. */
    private static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<Purchase>());

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Test hook: the next launchBillingFlow reports OK with this purchase, which then stays owned
     * (listed by queryPurchases) until it is consumed. null forgets the pending and owned purchases.
     */
    public static void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
        if (purchase == null) owned.clear();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void endConnection() {
        ready = false;
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return report(BillingResponse.SERVICE_DISCONNECTED, null);
        Purchase purchase = testPurchase;
        testPurchase = null;
        if (purchase == null) return report(BillingResponse.ITEM_UNAVAILABLE, null);
        owned.add(purchase);
        return report(BillingResponse.OK, Collections.singletonList(purchase));
    }

    private int report(int responseCode, List<Purchase> purchases) {
        listener.onPurchasesUpdated(responseCode, purchases);
        return responseCode;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (owned) {
            return new Purchase.PurchasesResult(new ArrayList<>(owned));
        }
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        boolean consumed;
        synchronized (owned) {
            consumed = owned.removeIf(p -> purchaseToken.equals(p.getPurchaseToken()));
        }
        listener.onConsumeResponse(consumed ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED, purchaseToken);
    }
}
