package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in (see BillingClient): an item that the user owns.
 */
public class Purchase {
    private String mSku;

    /**
     * Built from the sku alone here, whereas the library builds a Purchase from its JSON and
     * signature.
     */
    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    public static class PurchasesResult {
        private int mResponseCode;
        private List<Purchase> mPurchases;

        PurchasesResult(int responseCode, List<Purchase> purchases) {
            mResponseCode = responseCode;
            mPurchases = purchases;
        }

        public int getResponseCode() {
            return mResponseCode;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchases;
        }
    }
}
