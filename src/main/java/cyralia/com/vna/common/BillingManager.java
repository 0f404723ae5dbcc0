/*
 * Wraps the billing client for one activity. The constructor builds the client with this object as
 * its purchase listener and starts the connection, keeping the outcome as a response code. buyItem
 * records which item index is in flight and launches the purchase. The listener callback then
 * either passes completed purchases to Payment or reports that index through the callback's
 * onFail. queryPurchases forwards the in-app purchases the store already holds to Payment as
 * restored ones, and destroy ends the connection.
 */
package cyralia.com.vna.common;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Talks to the billing client: starts purchases, looks up owned ones, and hands completed ones
 * to Payment. A purchase that does not complete is reported with onFail.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private Activity mActivity;
    private Payment mPayment;
    private Payment.OnCallback mCallback;
    private BillingClient mBillingClient;
    /**
     * Holds -1 until setup finishes and again after a disconnect; otherwise it holds the code that
     * setup reported, which callers can compare with OK before buying.
     */
    private int mBillingClientResponseCode = -1;
    /**
     * Index of the last item passed to buyItem, so that a failure reported later can name the item
     * that failed; -1 before any purchase.
     */
    private int mItemInFlow = -1;

    public BillingManager(Activity activity, Payment payment) {
        mActivity = activity;
        mPayment = payment;
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                mBillingClientResponseCode = responseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                mBillingClientResponseCode = -1;
            }
        });
    }

    public void setmCallback(Payment.OnCallback callback) {
        mCallback = callback;
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    public void queryPurchases() {
        // Only an OK result reaches Payment; any other code drops the result without telling the
        // callback.
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result.getResponseCode() == BillingClient.BillingResponse.OK) {
            mPayment.onPurchasesRestored(result.getPurchasesList());
        }
    }

    /**
     * Starts the purchase of an item of Payment.ITEM_SKUS: 0 donate, 1 remove ads.
     */
    public void buyItem(int index) {
        mItemInFlow = index;
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku(Payment.ITEM_SKUS[index])
                .setType(BillingClient.SkuType.INAPP)
                .build();
        int responseCode = mBillingClient.launchBillingFlow(mActivity, params);
        if (responseCode != BillingClient.BillingResponse.OK) {
            // A launch that fails at once takes the same path as a failed flow, so onFail receives
            // mItemInFlow.
            onPurchasesUpdated(responseCode, null);
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Any other response, or OK with no list, counts as a failure of the item in flight; with
        // no callback set, the failure is dropped silently.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            mPayment.onPurchasesUpdated(purchases);
        } else if (mCallback != null) {
            mCallback.onFail(mItemInFlow);
        }
    }

    public void destroy() {
        mBillingClient.endConnection();
    }
}
