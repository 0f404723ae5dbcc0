/*
 * Displays one entry's HTML page from the n4 assets in a WebView, under a custom action bar with a
 * return button and a pulsing donate button that starts a purchase, plus an optional banner ad.
 * The setup in onCreate is order-dependent. The bar's custom view has to be set before
 * onGetForWidget finds its widgets, and mMainModel has to come from the intent before
 * onLoadDataHtml builds the page URL. Purchase results come back from Payment and BillingManager
 * to onSuccess and onFail. The billing manager is queried again on resume, and it is released
 * along with the ad view on destroy.
 */
package cyralia.com.vna.jlptjapanese;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import cyralia.com.vna.common.BillingManager;
import cyralia.com.vna.common.BillingProvider;
import cyralia.com.vna.common.FunctionCommon;
import cyralia.com.vna.common.Payment;
import cyralia.com.vna.data.PreferenceData;
import cyralia.com.vna.model.MainModel;

/**
 * Receives purchase results as a Payment.OnCallback and exposes mBillingManager as a
 * BillingProvider.
 */
public class DetailN4Activity extends AppCompatActivity implements Payment.OnCallback, BillingProvider {
    private Activity mActivity;
    private Typeface mTypeFontBase;
    private View mView;
    private ImageView mImgBarReturn, mImgBarDonate;
    private TextView mTxtBarApp;
    private WebView mWebDetail;
    private WebSettings mWebSetting;
    private MainModel mMainModel;
    private Animation mZoomIn, mZoomOut;
    /**
     * Becomes true on the first tap of the donate button, which stops the zoom animations from
     * chaining.
     */
    private boolean chkClick;

    private Payment mPayment;
    private BillingManager mBillingManager;


    private FrameLayout mFrmAds;
    private AdView mAdView;

    private FunctionCommon mFunctionCommon;
    private PreferenceData mPreData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Has to precede onGetForWidget, because the bar widgets are found inside mView.
        onActionBarCustom();
        // Has to precede onLoadDataHtml, because that step reads mMainModel.
        onGetIntentInit();
        onGetForWidget();
        onSetupAdapter();
        onEventForWidget();
        onLoadDataHtml();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Purchases are queried only after an OK response code from the billing client; with any
        // other code nothing happens here.
        if (mBillingManager != null
                && mBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponse.OK) {
            mBillingManager.queryPurchases();
        }
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }
        super.onDestroy();
    }

    private void onActionBarCustom() {
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar_detail);
        mView = getSupportActionBar().getCustomView();
    }

    /**
     * A missing "vna_data" bundle makes args null, and the resulting exception is caught and
     * ignored, so mMainModel stays null.
     */
    private void onGetIntentInit(){
        Intent intent = getIntent();
        try {
            Bundle args = intent.getBundleExtra("vna_data");
            mMainModel = (MainModel) args.getSerializable("vna_obj");
        } catch (Exception e) {

        }
    }

    private void onGetForWidget(){
        mActivity = this;
        mTypeFontBase = Typeface.createFromAsset(mActivity.getAssets(), "fonts/BaseFutara.ttf");

        mImgBarReturn = mView.findViewById(R.id.img_bar_return_detail);
        mImgBarDonate = mView.findViewById(R.id.img_bar_donate_detail);
        mTxtBarApp = mView.findViewById(R.id.txt_bar_app_detail);
        mTxtBarApp.setTypeface(mTypeFontBase);
        mWebDetail = findViewById(R.id.web_view_detail);
        mWebDetail.setBackgroundColor(Color.TRANSPARENT);

        mZoomIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        mZoomOut = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        // chkClick starts false, so this first zoom-in starts the pulse loop whose listeners are
        // set in onEventForWidget.
        chkClick = false;
        mImgBarDonate.startAnimation(mZoomIn);

        // This activity serves as the callback target of both Payment and BillingManager, and
        // BillingManager also receives mPayment.
        mPayment = new Payment(this, this);
        mPayment.setmCallback(this);
        mBillingManager = new BillingManager(this, mPayment);
        mBillingManager.setmCallback(this);

        mFrmAds = findViewById(R.id.frm_ad_view_detail);
        mAdView = findViewById(R.id.ad_view_detail);
        mFunctionCommon = new FunctionCommon(mActivity);
        mPreData = new PreferenceData(mActivity);
        // The ad is requested before visibility is decided, so it loads even if the frame is
        // hidden below.
        onAdsView();

        // The frame slides in only when the stored "noads" value is -1 and a network is available;
        // in every other case it is hidden.
        if (mPreData.getNoAds("noads") == -1) {
            if (mFunctionCommon.isNetworkAvailable(mActivity)) {
                mFrmAds.setVisibility(View.VISIBLE);
                Animation aniSlideA = AnimationUtils.loadAnimation(mActivity, R.anim.silde_right);
                mFrmAds.startAnimation(aniSlideA);
            } else {
                mFrmAds.setVisibility(View.GONE);
            }
        } else {
            mFrmAds.setVisibility(View.GONE);
        }
    }

    private void onSetupAdapter(){
        mWebSetting = mWebDetail.getSettings();
        mWebSetting.setBuiltInZoomControls(true);
        // The page runs with JavaScript enabled and shows built-in zoom controls.
        mWebDetail.getSettings().setJavaScriptEnabled(true);
    }

    private void onEventForWidget(){
        mTxtBarApp.setText("JLPT N4");
        mTxtBarApp.setSelected(true);

        // When either animation ends, it starts the other unless the donate button has been
        // tapped, so the button keeps pulsing in and out.
        mZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!chkClick) {
                    mImgBarDonate.startAnimation(mZoomOut);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mZoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!chkClick) {
                    mImgBarDonate.startAnimation(mZoomIn);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mImgBarDonate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After this tap the pulse is stopped for good, because chkClick is never set back
                // to false after onCreate.
                mImgBarDonate.clearAnimation();
                chkClick = true;

                // No result is checked here; success or failure arrives later through onSuccess or
                // onFail.
                if (mBillingManager != null) {
                    mBillingManager.buyItem(0);
                }

            }
        });

        mImgBarReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void onLoadDataHtml(){
        try {
            mWebDetail.loadUrl("file:///android_asset/data/n4/" + mMainModel.getHtmlMain() + ".html");
            mWebDetail.setWebViewClient(new WebViewController());
        } catch (Exception e) {

        }
    }

    @Override
    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    /**
     * Each link is loaded in this same WebView, and returning true stops any other handling. The
     * override requires API 21, where WebResourceRequest was added.
     */
    class WebViewController extends WebViewClient {
        @Override
        @RequiresApi(api = 21)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;
        }
    }

    private void onAdsView(){
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onSuccess(int code) {
        // Posting through runOnUiThread lets onSuccess be called off the UI thread, whereas onFail
        // creates its toast directly and so needs the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DetailN4Activity.this, "Donate Success", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onFail(int code) {
        Toast.makeText(DetailN4Activity.this, "Donate Fail", Toast.LENGTH_LONG).show();
    }
}
