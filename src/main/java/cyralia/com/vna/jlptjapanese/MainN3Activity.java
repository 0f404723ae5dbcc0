/*
 * Shows the JLPT N3 list in a ListView, with a search field in the custom action bar that filters
 * the list adapter and a left slide-out menu for switching to N4, rating, more apps, removing ads
 * and exiting. A banner ad and interstitial ads appear only while the "noads" preference reads -1.
 * Billing goes through a Payment and a BillingManager that are built together and report back to
 * this activity through the Payment.OnCallback methods. onCreate's call order matters: the custom
 * action bar view and mActivity must exist before the widgets are looked up, and the list view
 * must be found before the adapter is attached.
 */
package cyralia.com.vna.jlptjapanese;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import cyralia.com.vna.adapter.MainN3Adapter;
import cyralia.com.vna.common.BillingManager;
import cyralia.com.vna.common.BillingProvider;
import cyralia.com.vna.common.FunctionCommon;
import cyralia.com.vna.common.Payment;
import cyralia.com.vna.data.MainData;
import cyralia.com.vna.data.PreferenceData;
import cyralia.com.vna.model.MainModel;

import java.util.ArrayList;

public class MainN3Activity extends AppCompatActivity implements View.OnClickListener,
        Payment.OnCallback, BillingProvider {

    private ImageView mImgBarMenu, mImgBarSearch, mImgSetting, mImgBarBack, mImgBarDelete;
    private EditText mEdtSearch;
    private RelativeLayout mRltFirst, mRltSecond;
    private TextView mTxtBarApp;
    private ListView mLstMain;
    /**
     * Source of the list rows; onSetupAdapter asks it again for a fresh N3 list every time it
     * runs.
     */
    private MainData mMainData;
    private ArrayList<MainModel> mArrMains;
    /**
     * Replaced by a new instance on each onSetupAdapter call, so any earlier filter state is
     * dropped along with the old adapter.
     */
    private MainN3Adapter mAdapterMain;
    /**
     * Custom action bar view; every bar widget is looked up in it rather than in the activity
     * layout.
     */
    private View mView;
    private Typeface mTypeFontBase, mTypeRoboto;
    private ResideMenu mResideMenu;
    private InputMethodManager mInputMethodManager;
    /**
     * Assigned in onSetupResideMenu, so it is null until that method runs, and onGetForWidget
     * depends on it.
     */
    private Activity mActivity;
    private ResideMenuItem mItemN3, mItemN4, mItemNoAds, mItemRate, mItemMore, mItemExit;
    private ResideMenuItem mItemSpaceOne;
    private FunctionCommon mFunctionCommon;
    private FrameLayout mFrmAds;
    private PreferenceData mPreData;
    private BillingManager mBillingManager;
    private Payment mPayment;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each step relies on the one before: the bar view from onActionBarCustom, mActivity from
        // onSetupResideMenu, then the widgets and mMainData from onGetForWidget, which
        // onSetupAdapter needs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        onActionBarCustom();
        onSetupResideMenu();
        onGetForWidget();
        onSetupAdapter();
        onEventForWidget();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The search button forces the keyboard open with SHOW_FORCED, so it is hidden explicitly
        // when the activity leaves the foreground.
        View v = getWindow().getDecorView().getRootView();
        mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-attaches whichever adapter is current, which may be a filtered one, to refresh the
        // rows after returning from another screen.
        mAdapterMain.notifyDataSetChanged();
        mLstMain.setAdapter(mAdapterMain);

        // Purchases are queried only once the manager reports response code 0; the null check
        // covers a resume before billing setup.
        if (mBillingManager != null
                && mBillingManager.getBillingClientResponseCode() == 0) {
            mBillingManager.queryPurchases();
        }
    }

    @Override
    public void onDestroy() {
        // Billing and the banner ad are released before the superclass tears the activity down.
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }

        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        onShowRate();
    }

    private void onActionBarCustom() {
        // Replaces the default title with the custom layout; mView must be captured here before
        // onGetForWidget reads widgets from it.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        mView = getSupportActionBar().getCustomView();
    }

    private void onSetupResideMenu() {
        mActivity = this;
        mResideMenu = new ResideMenu(this);
        mResideMenu.setBackground(R.drawable.menu_background);
        mResideMenu.attachToActivity(this);
        mResideMenu.setMenuListener(onMenuListener);
        // The main content shrinks to 0.6 of its size while the menu is open.
        mResideMenu.setScaleValue(0.6f);
        mItemN3 = new ResideMenuItem(mActivity, R.drawable.img_n3, "JLPT N3");
        mItemN4 = new ResideMenuItem(mActivity, R.drawable.img_n4, "JLPT N4");
        // An item with no icon, title or listener that works as a visual gap between the level
        // items and the action items.
        mItemSpaceOne = new ResideMenuItem(mActivity);
        mItemNoAds = new ResideMenuItem(mActivity, R.drawable.no_ads, "No Ads");
        mItemRate = new ResideMenuItem(mActivity, R.drawable.img_rate, "Rate");
        mItemMore = new ResideMenuItem(mActivity, R.drawable.img_more, "More");
        mItemExit = new ResideMenuItem(mActivity, R.drawable.img_exit, "Exit");
        mItemN3.setOnClickListener(this);
        mItemN4.setOnClickListener(this);
        mItemRate.setOnClickListener(this);
        mItemMore.setOnClickListener(this);
        mItemNoAds.setOnClickListener(this);
        mItemExit.setOnClickListener(this);

        mResideMenu.addMenuItem(mItemN3, ResideMenu.DIRECTION_LEFT);
        mResideMenu.addMenuItem(mItemN4, ResideMenu.DIRECTION_LEFT);
        mResideMenu.addMenuItem(mItemSpaceOne, ResideMenu.DIRECTION_LEFT);
        mResideMenu.addMenuItem(mItemNoAds, ResideMenu.DIRECTION_LEFT);
        mResideMenu.addMenuItem(mItemRate, ResideMenu.DIRECTION_LEFT);
        mResideMenu.addMenuItem(mItemMore, ResideMenu.DIRECTION_LEFT);
        mResideMenu.addMenuItem(mItemExit, ResideMenu.DIRECTION_LEFT);

        // Swiping is disabled in both directions, so the menu opens only through the bar's menu
        // button.
        mResideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        mResideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
    }

    /**
     * Swaps the menu button icon to match the menu state; mImgBarMenu is set in onGetForWidget,
     * before the menu can first be opened.
     */
    private ResideMenu.OnMenuListener onMenuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {
            mImgBarMenu.setImageResource(R.drawable.img_menu_off);
        }

        @Override
        public void closeMenu() {
            mImgBarMenu.setImageResource(R.drawable.img_menu_on);
        }
    };


    private void onGetForWidget() {
        mMainData = new MainData();
        mArrMains = new ArrayList<>();
        // Both fonts are kept in fields because the rate dialog reuses them later.
        mTypeFontBase = Typeface.createFromAsset(mActivity.getAssets(), "fonts/BaseFutara.ttf");
        mTypeRoboto = Typeface.createFromAsset(mActivity.getAssets(), "fonts/RobotoRegular.ttf");
        mRltFirst = (RelativeLayout) mView.findViewById(R.id.rlt_bar_first);
        mRltSecond = (RelativeLayout) mView.findViewById(R.id.rlt_bar_second);
        mImgBarMenu = (ImageView) mView.findViewById(R.id.img_bar_menu);
        mImgBarSearch = (ImageView) mView.findViewById(R.id.img_bar_search);
        mImgSetting = (ImageView) mView.findViewById(R.id.img_bar_setting);
        mImgBarBack = (ImageView) mView.findViewById(R.id.img_bar_back);
        mImgBarDelete = (ImageView) mView.findViewById(R.id.img_bar_delete);
        mEdtSearch = (EditText) mView.findViewById(R.id.edt_bar_search);
        mTxtBarApp = (TextView) mView.findViewById(R.id.txt_bar_app);
        mLstMain = (ListView) findViewById(R.id.lst_main);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mTxtBarApp.setTypeface(mTypeFontBase);
        mEdtSearch.setTypeface(mTypeRoboto);
        mFrmAds = (FrameLayout) findViewById(R.id.frm_ad_view);
        mAdView = (AdView) findViewById(R.id.ad_view_main);
        mFunctionCommon = new FunctionCommon(mActivity);
        mPreData = new PreferenceData(mActivity);
        // A banner request is always sent, even when the frame is hidden below because ads were
        // removed or there is no network.
        onAdsView();
        if (mPreData.getNoAds("noads") == -1) {
            if (mFunctionCommon.isNetworkAvailable(mActivity)) {
                mFrmAds.setVisibility(View.VISIBLE);
                Animation animationAds = AnimationUtils.loadAnimation(mActivity, R.anim.silde_right);
                mFrmAds.startAnimation(animationAds);
            } else {
                mFrmAds.setVisibility(View.GONE);
            }
        } else {
            mFrmAds.setVisibility(View.GONE);
        }
        // Payment receives this activity both as its context and as its callback target, and
        // BillingManager shares the same Payment, so both report results here.
        mPayment = new Payment(this, this);
        mPayment.setmCallback(this);
        mBillingManager = new BillingManager(this, mPayment);
        mBillingManager.setmCallback(this);
    }

    private void onEventForWidget() {
        mTxtBarApp.setText("JLPT N3");
        mTxtBarApp.setSelected(true);
        // Each bar action shows an interstitial first when ads are still enabled, then does its
        // work.
        mImgBarMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPreData.getNoAds("noads") == -1) {
                    mFunctionCommon.onShowInterstitial();
                }

                mResideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });

        mImgBarSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPreData.getNoAds("noads") == -1) {
                    mFunctionCommon.onShowInterstitial();
                }

                // The bar has two rows: the title row and the search row. Search swaps them and
                // forces the keyboard open on the field.
                mRltSecond.setVisibility(View.VISIBLE);
                mRltFirst.setVisibility(View.GONE);
                mEdtSearch.requestFocus();
                mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        mImgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGoToSettings();
            }
        });

        mImgBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPreData.getNoAds("noads") == -1) {
                    mFunctionCommon.onShowInterstitial();
                }

                // Restores the title row, hides the keyboard and rebuilds the adapter, so the full
                // unfiltered list comes back.
                mRltFirst.setVisibility(View.VISIBLE);
                mRltSecond.setVisibility(View.GONE);
                View view = getWindow().getDecorView().getRootView();
                mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                onSetupAdapter();
            }
        });

        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For non-empty text, the delete button is shown (its listener is attached again
                // on each change) and the adapter's filter runs, e.g. typing "ab" filters first by
                // "a", then by "ab". Empty text only hides the button and does not run the filter.
                if (!s.toString().equals("")) {
                    mImgBarDelete.setVisibility(View.VISIBLE);
                    mImgBarDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mPreData.getNoAds("noads") == -1) {
                                mFunctionCommon.onShowInterstitial();
                            }

                            // Clearing the text fires onTextChanged with "" and hides the delete
                            // button; the new adapter then shows the full list.
                            mEdtSearch.setText("");
                            mEdtSearch.requestFocus();
                            onSetupAdapter();
                        }
                    });
                    mAdapterMain.getFilter().filter(s.toString());
                } else {
                    mImgBarDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void onSetupAdapter() {
        // Fetches a fresh list and builds a new adapter each time, discarding any filter left by
        // the search field.
        mArrMains = mMainData.getMainN3Lists(mActivity);
        mAdapterMain = new MainN3Adapter(mActivity, mArrMains);
        mAdapterMain.notifyDataSetChanged();
        mLstMain.setAdapter(mAdapterMain);
    }

    @Override
    public void onClick(View v) {
        // Menu items are matched by identity. N3 only closes the menu because this screen already
        // shows N3, while N4 also opens MainN4Activity on top.
        if (v == mItemN3) {
            mResideMenu.closeMenu();
        } else if (v == mItemN4) {
            mResideMenu.closeMenu();
            startActivity(new Intent(mActivity, MainN4Activity.class));
        } else if (v == mItemRate) {
            onRateForApp();
        } else if (v == mItemMore) {
            onMoreApps();
        } else if (v == mItemNoAds) {
            if (mBillingManager != null) {
                // A purchase starts only while ads are still shown; item 1 is the one onSuccess
                // reports as "Removed Ads". Once the preference changes, a toast is shown instead.
                if (mPreData.getNoAds("noads") == -1) {
                    mBillingManager.buyItem(1);
                } else {
                    Toast.makeText(mActivity, "The ads has been removed. The function can not use", Toast.LENGTH_LONG).show();
                }
            }
        } else if (v == mItemExit) {
            // Exit moves the task to the background instead of finishing the activity.
            moveTaskToBack(true);
        }
    }

    private void onAdsView() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void onShowRate() {
        final Dialog dialog = new Dialog(mActivity);
        // requestFeature must come before setContentView, because Android rejects window features
        // after content is added.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate_app);
        dialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
        TextView mTxtRateTitle = (TextView) dialog.findViewById(R.id.txt_rate_title);
        TextView mTxtRateContent = (TextView) dialog.findViewById(R.id.txt_rate_content);
        Button mBtnRateOk = (Button) dialog.findViewById(R.id.btn_rate_ok);
        Button mBtnRateLater = (Button) dialog.findViewById(R.id.btn_rate_later);
        mTxtRateTitle.setTypeface(mTypeFontBase);
        mTxtRateContent.setTypeface(mTypeRoboto);
        mBtnRateOk.setTypeface(mTypeRoboto);
        mBtnRateLater.setTypeface(mTypeRoboto);
        // Lets a long message scroll inside the fixed dialog text view.
        mTxtRateContent.setMovementMethod(new ScrollingMovementMethod());
        mTxtRateContent.setText("If you feel this app interesting and well-experienced, " +
                "please rate us 5 stars for supporting us!\nFrom dev team with love :)");
        mBtnRateOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After opening the store, the dialog closes and the app goes to the background,
                // matching the Later button apart from the store visit.
                onRateForApp();
                dialog.dismiss();
                moveTaskToBack(true);
            }
        });

        mBtnRateLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                moveTaskToBack(true);
            }
        });
        dialog.show();
    }

    private void onGoToSettings() {
        startActivity(new Intent(mActivity, SettingActivity.class));
        if (mPreData.getNoAds("noads") == -1) {
            mFunctionCommon.onShowInterstitial();
        }
    }

    private void onRateForApp() {
        // The market: scheme opens the store app; if no activity handles it, the catch opens the
        // same details page on the web.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + getPackageName())));
        }
    }

    private void onMoreApps() {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=Example Studio")));
    }

    @Override
    public void onSuccess(final int index) {
        // The toast is posted to the UI thread so it can be shown whichever thread delivers the
        // callback. Index 1 means the ad-removal purchase; any other index is reported as a
        // donation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (index == 1) {
                    Toast.makeText(MainN3Activity.this, "Removed Ads", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MainN3Activity.this, "Donate Success", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onFail(int index) {
        Toast.makeText(this, "Donate Fail", Toast.LENGTH_LONG).show();
    }

    @Override
    public BillingManager getBillingManager() {
        return mBillingManager;
    }
}
