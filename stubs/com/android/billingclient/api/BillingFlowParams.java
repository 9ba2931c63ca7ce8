// Stand-in for Google Play Billing's BillingFlowParams (billing library, not served here).
package com.android.billingclient.api;

public class BillingFlowParams {
    final String mSku;
    final String mSkuType;

    private BillingFlowParams(Builder builder) {
        mSku = builder.mSku;
        mSkuType = builder.mSkuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String mSku;
        private String mSkuType;

        public Builder setSku(String sku) {
            mSku = sku;
            return this;
        }

        public Builder setType(String skuType) {
            mSkuType = skuType;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }
}
