// Stand-in for Google Play Billing's Purchase (billing library, not served here). The stand-in
// billing client never reports one: nothing is ever paid here.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final List<String> mSkus;
    private final int mPurchaseState;

    Purchase(List<String> skus, int purchaseState) {
        mSkus = skus;
        mPurchaseState = purchaseState;
    }

    public List<String> getSkus() {
        return mSkus;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
