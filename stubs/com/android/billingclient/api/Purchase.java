// Stand-in for Google Play Billing's Purchase (billing library, not served here). The stand-in
// billing client never reports one: nothing is ever paid here.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private List<String> mSkus;
    private int mPurchaseState;

    public List<String> getSkus() {
        return mSkus;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }
}
