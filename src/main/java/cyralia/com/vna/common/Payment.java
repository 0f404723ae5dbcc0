/*
 * Turns purchase reports into stored state and screen callbacks. Each purchase's SKU is looked up
 * in ITEM_SKUS to get its index, and only index 1 is written to PreferenceData under "noads".
 * Freshly completed purchases also trigger onSuccess with that index, while restored ones are
 * stored silently. The callback is set apart from the constructor and may be absent.
 */
package cyralia.com.vna.common;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

import cyralia.com.vna.data.PreferenceData;

import java.util.Arrays;
import java.util.List;

/**
 * Handles the purchases that BillingManager reports. Items by index: 0 donate, 1 remove ads.
 * Owning the remove-ads item stores "noads"; each completed purchase is reported to the screen.
 */
public class Payment {
    /**
     * Order matters: an SKU's position here is the item index used by buyItem, the callbacks and
     * ITEM_REMOVE_ADS.
     */
    public static final String[] ITEM_SKUS = {"donate", "remove_ads"};
    public static final int ITEM_REMOVE_ADS = 1;

    private PreferenceData mPreData;
    private OnCallback mCallback;

    public interface OnCallback {
        void onSuccess(int index);

        void onFail(int index);
    }

    public Payment(Activity activity, BillingProvider billingProvider) {
        mPreData = new PreferenceData(activity);
    }

    public void setmCallback(OnCallback callback) {
        mCallback = callback;
    }

    /**
     * Purchases that a purchase flow has just completed.
     */
    void onPurchasesUpdated(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            int index = onSavePurchase(purchase);
            if (index != -1 && mCallback != null) {
                mCallback.onSuccess(index);
            }
        }
    }

    /**
     * Purchases that the store already holds for this user, found when the screen resumes.
     */
    void onPurchasesRestored(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            onSavePurchase(purchase);
        }
    }

    private int onSavePurchase(Purchase purchase) {
        // An SKU not in the array gives -1, which is neither stored nor reported; storing index 1
        // makes getNoAds return something other than -1.
        int index = Arrays.asList(ITEM_SKUS).indexOf(purchase.getSku());
        if (index == ITEM_REMOVE_ADS) {
            mPreData.setNoAds("noads", index);
        }
        return index;
    }
}
