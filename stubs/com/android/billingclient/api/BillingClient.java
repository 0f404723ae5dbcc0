package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Billing client, which no registry reached here serves; billing services
 * are not rebuilt. It always connects, and it answers unpaid: a purchase flow ends with no
 * purchase and queryPurchases finds none, unless a test's own call to grantPurchase owns an item.
 */
public class BillingClient {
    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static final String OWNED_ITEMS = "billing_stand_in";

    private SharedPreferences mOwned;
    private PurchasesUpdatedListener mListener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        mOwned = context.getSharedPreferences(OWNED_ITEMS, Context.MODE_PRIVATE);
        mListener = listener;
    }

    /**
     * For tests only: the stand-in store owns this item from now on.
     */
    public static void grantPurchase(Context context, String sku) {
        context.getSharedPreferences(OWNED_ITEMS, Context.MODE_PRIVATE).edit().putBoolean(sku, true).commit();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener listener) {
        // Setup reports OK inside this call, before it returns, whereas the Play service reports
        // later over its own connection.
        listener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void endConnection() {
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (mOwned.getBoolean(params.getSku(), false)) {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(new Purchase(params.getSku()));
            mListener.onPurchasesUpdated(BillingResponse.OK, purchases);
        } else {
            mListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        }
        return BillingResponse.OK;
    }

    /**
     * skuType is ignored here; every item granted through grantPurchase is listed, unlike the
     * library, which lists only purchases of that type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : mOwned.getAll().keySet()) {
            purchases.add(new Purchase(sku));
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, purchases);
    }

    public static class Builder {
        private Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mContext, mListener);
        }
    }
}
