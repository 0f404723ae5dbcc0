package com.android.billingclient.api;

/**
 * Stand-in (see BillingClient): the item that a purchase flow is for.
 */
public class BillingFlowParams {
    private String mSku;

    public String getSku() {
        return mSku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSku(String sku) {
            mParams.mSku = sku;
            return this;
        }

        /**
         * The type is dropped here, whereas the library's builder keeps it in the params.
         */
        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}
