/*
 * Keeps the recorded pro-version flag in step with the store and reports each outcome to the
 * callback. The constructor opens the store connection and, once setup succeeds, queries owned
 * in-app purchases; buyPremiumVersion starts the purchase flow. Query results and purchase updates
 * both end in onPurchasesUpdated. It stores a definite answer through record, or on failure
 * repeats the stored flag through report without changing it. destroy ends the connection.
 */
package com.ralroza.firebase.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.ralroza.firebase.FragileFirebase;

import java.util.List;

/**
 * Buys and restores the one-time "pro version" product that removes ads. Every answer from the
 * store is recorded with FragileFirebase.setProVersionPurchased and reported to the Callback.
 */
public class PremiumVersionBilling {
    public static final String SKU_PRO_VERSION = "pro_version";

    public interface Callback {
        void onPurchaseSuccess();

        void onPurchaseFail();
    }

    private final Activity mActivity;
    private final Callback mCallback;
    private final BillingClient mBillingClient;

    public PremiumVersionBilling(Activity activity, Callback callback) {
        mActivity = activity;
        mCallback = callback;
        mBillingClient = BillingClient.newBuilder(activity)
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
        // Restores an earlier purchase as soon as the store is reached.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The query result goes through onPurchasesUpdated too, so a restored purchase
                    // is recorded the same way as a new one.
                    mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, PremiumVersionBilling.this::onPurchasesUpdated);
                } else {
                    // Without the store the last recorded answer stands.
                    report(FragileFirebase.isProVersionPurchased(mActivity));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void buyPremiumVersion() {
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku(SKU_PRO_VERSION)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        BillingResult result = mBillingClient.launchBillingFlow(mActivity, params);
        // On OK the answer comes later through onPurchasesUpdated.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            // A flow that could not start is handled as an update with no purchases:
            // ITEM_ALREADY_OWNED still records true, and any other code reports the stored flag
            // unchanged.
            onPurchasesUpdated(result, null);
        }
    }

    public void destroy() {
        mBillingClient.endConnection();
    }

    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            record(true);
        } else if (code == BillingClient.BillingResponseCode.OK) {
            // An OK answer without a purchased pro_version entry records false, so a query that
            // finds nothing clears an earlier recorded purchase, and a pending purchase counts as
            // not bought.
            record(isProVersionIn(purchases));
        } else {
            // Cancelled or failed: nothing was bought now, an earlier purchase still counts.
            report(FragileFirebase.isProVersionPurchased(mActivity));
        }
    }

    /**
     * Only a purchase in the PURCHASED state whose SKUs include pro_version counts; a null list
     * counts as none.
     */
    private static boolean isProVersionIn(List<Purchase> purchases) {
        if (purchases == null) return false;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.getSkus().contains(SKU_PRO_VERSION)) {
                return true;
            }
        }
        return false;
    }

    private void record(boolean purchased) {
        FragileFirebase.setProVersionPurchased(mActivity, purchased);
        report(purchased);
    }

    private void report(boolean purchased) {
        // With a null callback, record has still stored the flag; only the report is skipped.
        if (mCallback == null) return;
        if (purchased) {
            mCallback.onPurchaseSuccess();
        } else {
            mCallback.onPurchaseFail();
        }
    }
}
