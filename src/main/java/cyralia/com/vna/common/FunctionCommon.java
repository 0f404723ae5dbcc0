/*
 * Gathers helpers that the screens call. The constructor creates an interstitial ad for the
 * activity and starts loading it at once, so one may be ready by the first onShowInterstitial
 * call. Each show request loads a fresh ad afterwards, whether or not one was shown.
 * isNetworkAvailable reads the active network, and onGetDataSetting reads the text size from
 * PreferenceData on every call.
 */
package cyralia.com.vna.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import cyralia.com.vna.data.PreferenceData;

/**
 * What the screens share: the network check, the interstitial ad and the stored display setting.
 */
public class FunctionCommon {
    private InterstitialAd mInterstitialAd;

    public FunctionCommon(Activity activity) {
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network counts as offline, and so does a network that exists but is not
        // connected.
        return info != null && info.isConnected();
    }

    /**
     * Shows the interstitial if one has loaded, and asks for the next one.
     */
    public void onShowInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Applies the stored text size to the title, and to the content when there is one.
     */
    public void onGetDataSetting(Activity activity, TextView txtTitle, TextView txtContent) {
        int size = new PreferenceData(activity).getTextSize();
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        if (txtContent != null) {
            txtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }
}
