// Stand-in for Google Play Billing's BillingClient (billing library, not served here). The billing
// service is not rebuilt: it answers unpaid, owns no purchase, and cannot start a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class BillingClient {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mReady;

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Connects at once and reports the result on the main thread, as the library does. */
    public void startConnection(BillingClientStateListener listener) {
        mReady = true;
        mMainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        mReady = false;
    }

    /** Nothing was ever bought here: answers with an empty list. */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        int code = mReady ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        mMainHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(code), new ArrayList<>()));
    }

    /** There is no store to show a purchase screen, so no purchase can start. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(mReady ? BillingResponseCode.BILLING_UNAVAILABLE : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static class Builder {
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
