/*
 * Runs the JLPT N4 main screen: a custom action bar that switches between a title row and a search
 * row, a left slide-out menu, a list filled from MainData through MainN4Adapter, a banner ad and
 * in-app billing. onCreate must keep its order of calls: the action bar view has to exist before
 * onGetForWidget looks up its children, and onSetupResideMenu assigns mActivity, which every later
 * step passes around. Interstitials and the ad frame depend on the stored "noads" preference
 * reading -1. Purchase results come back from Payment and BillingManager through onSuccess and
 * onFail, and the back button opens a rate dialog instead of finishing.
 */
package cyralia.com.vna.jlptjapanese;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import cyralia.com.vna.adapter.MainN4Adapter;
import cyralia.com.vna.common.BillingManager;
import cyralia.com.vna.common.BillingProvider;
import cyralia.com.vna.common.FunctionCommon;
import cyralia.com.vna.common.Payment;
import cyralia.com.vna.data.MainData;
import cyralia.com.vna.data.PreferenceData;
import cyralia.com.vna.model.MainModel;

import java.util.ArrayList;

/**
 * The six menu items share the single onClick below, which tells them apart by object identity;
 * Payment.OnCallback receives purchase results and BillingProvider hands out mBillingManager.
 */
public class MainN4Activity extends AppCompatActivity implements View.OnClickListener
        , Payment.OnCallback, BillingProvider {

    // for action bar
    private View mView;
    /**
     * mRltFirst holds the title row and mRltSecond the search row; the search and back handlers
     * show one and hide the other, so only one is visible at a time.
     */
    private RelativeLayout mRltFirst, mRltSecond;
    private ImageView mImgBarMenu, mImgBarSearch, mImgBarBack, mImgBarDelete, mImgSetting;
    private EditText mEdtSearch;
    private TextView mTxtBarApp;
    private ListView mLstMain;
    /**
     * Used to force the keyboard open when search starts and to hide it on back and in onPause.
     */
    private InputMethodManager mInputMethodManager;

    // for resideMenu menu
    private Activity mActivity;
    /**
     * The menu listener below touches mImgBarMenu, which is only assigned later in onGetForWidget;
     * this works because the menu can only be opened after setup finishes.
     */
    private ResideMenu mResideMenu;
    /**
     * mItemSpaceOne has no icon, title or listener and only adds a gap between the level items and
     * the app actions.
     */
    private ResideMenuItem mItemN3, mItemN4, mItemNoAds,
            mItemRate, mItemMore, mItemExit, mItemSpaceOne;

    // for main
    private MainData mMainData;
    private Typeface mTypeFontBase, mTypeRoboto;
    /**
     * Replaced with a fresh list on every onSetupAdapter call, together with mAdapterMain.
     */
    private ArrayList<MainModel> mArrMains;
    private MainN4Adapter mAdapterMain;


    // for adview
    private FrameLayout mFrmAds;
    private AdView mAdView;

    private FunctionCommon mFunctionCommon;

    private PreferenceData mPreData;

    // for purchase items
    private Payment mPayment;
    /**
     * Null until onGetForWidget runs, which is why onResume, onDestroy and onClick check it first.
     */
    private BillingManager mBillingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and action bar come first because onGetForWidget looks up views in both, and the
        // adapter must exist before onEventForWidget wires the search filter to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        onActionBarCustom();

        onSetupResideMenu();
        onGetForWidget();
        onSetupAdapter();
        onEventForWidget();
    }

    protected void onPause() {
        super.onPause();

        View view = getWindow().getDecorView().getRootView();
        // The root view's window token is used so the keyboard opened with SHOW_FORCED does not
        // stay up after the screen leaves the foreground.
        mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void onResume() {
        super.onResume();

        // Re-attaches the current adapter instead of rebuilding it, so a search filter applied
        // before pausing stays in effect.
        mAdapterMain.notifyDataSetChanged();
        mLstMain.setAdapter(mAdapterMain);


        // refresh purchases whenever the activity comes back to the foreground
        if (mBillingManager != null
                && mBillingManager.getBillingClientResponseCode()
                == BillingClient.BillingResponse.OK) {
            // Purchases are queried only once the billing client reports an OK response code, so
            // no query is made while it is not connected.
            mBillingManager.queryPurchases();
        }
    }

    public void onDestroy() {
        // The billing client and the ad view are released before super.onDestroy so neither
        // outlives the activity.
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    // function show dialog when user press back button
    // for rating app
    public void onBackPressed() {
        // super.onBackPressed is not called; leaving happens only through the dialog's buttons,
        // which send the task to the background.
        onShowRate();
    }

    // Function create action bar
    private void onActionBarCustom() {
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        // Keeps the inflated custom layout so onGetForWidget can find the bar's widgets inside it.
        mView = getSupportActionBar().getCustomView();
    }


    // setup resideMenu
    private void onSetupResideMenu() {
        mActivity = this;
        mResideMenu = new ResideMenu(this);
        mResideMenu.setBackground(R.drawable.menu_background);
        // Attaching wraps the activity's content so the menu can slide it aside.
        mResideMenu.attachToActivity(this);
        mResideMenu.setMenuListener(onMenuListener);
        // With a scale of 0.6f the content shrinks to 60% of its size while the menu is open.
        mResideMenu.setScaleValue(0.6f);

        mItemN3 = new ResideMenuItem(mActivity, R.drawable.img_n3, "JLPT N3");
        mItemN4 = new ResideMenuItem(mActivity, R.drawable.img_n4, "JLPT N4");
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

        // Swiping is turned off in both directions, so the menu opens only through the menu icon's
        // click handler.
        mResideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        mResideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
    }

    /**
     * Swaps the menu icon between its off and on images to match whether the menu is open.
     */
    private ResideMenu.OnMenuListener onMenuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {
            // play image event
            mImgBarMenu.setImageResource(R.drawable.img_menu_off);
        }

        @Override
        public void closeMenu() {
            // play image event
            mImgBarMenu.setImageResource(R.drawable.img_menu_on);
        }
    };


    // initial for all widget and other variables
    private void onGetForWidget() {
        mMainData = new MainData();
        mArrMains = new ArrayList<>();

        mTypeFontBase = Typeface.createFromAsset(mActivity.getAssets(), "fonts/BaseFutara.ttf");
        mTypeRoboto = Typeface.createFromAsset(mActivity.getAssets(), "fonts/RobotoRegular.ttf");

        // These widgets are looked up on mView rather than the activity because they belong to the
        // action bar's custom layout.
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
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mTxtBarApp.setTypeface(mTypeFontBase);
        mEdtSearch.setTypeface(mTypeRoboto);

        // for ad view
        mFrmAds = (FrameLayout) findViewById(R.id.frm_ad_view);
        mAdView = (AdView) findViewById(R.id.ad_view_main);
        mFunctionCommon = new FunctionCommon(mActivity);
        mPreData = new PreferenceData(mActivity);

        // load the banner ad
        onAdsView();
        // show the ad frame only when ads are not removed and network is available
        if (mPreData.getNoAds("noads") == -1) {
            if (mFunctionCommon.isNetworkAvailable(mActivity)) {
                mFrmAds.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.silde_right);
                mFrmAds.startAnimation(animation);
            } else {
                mFrmAds.setVisibility(View.GONE);
            }

        } else {
            mFrmAds.setVisibility(View.GONE);
        }

        // Both Payment and BillingManager report back to this activity, so onSuccess and onFail
        // receive results from either path.
        mPayment = new Payment(this, this);
        mPayment.setmCallback(this);
        mBillingManager = new BillingManager(this, mPayment);
        mBillingManager.setmCallback(this);
    }


    // event for all widget
    private void onEventForWidget() {
        // set title for app
        mTxtBarApp.setText("JLPT N4");
        // Marking the title selected lets it scroll as a marquee if the layout sets marquee
        // ellipsizing.
        mTxtBarApp.setSelected(true);
        mImgBarMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // for showing ads
                if (mPreData.getNoAds("noads") == -1) {
                    mFunctionCommon.onShowInterstitial();
                }
                // call resideMenu menu
                mResideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });

        mImgBarSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // for showing ads
                if (mPreData.getNoAds("noads") == -1) {
                    mFunctionCommon.onShowInterstitial();
                }
                // for search edit text show
                mRltSecond.setVisibility(View.VISIBLE);
                // Starting search hides the title row and forces the keyboard open for the search
                // field.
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
                // for showing ads
                if (mPreData.getNoAds("noads") == -1) {
                    mFunctionCommon.onShowInterstitial();
                }
                mRltFirst.setVisibility(View.VISIBLE);
                mRltSecond.setVisibility(View.GONE);

                // hide keyboard and reload the full list
                View view = getWindow().getDecorView().getRootView();
                mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Rebuilding the adapter from fresh data drops any active filter, so the full list
                // comes back.
                onSetupAdapter();
            }
        });

        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field by hand only hides the delete icon; the full list is reloaded
                // by the delete or back icons, which call onSetupAdapter.
                if (!s.toString().equals("")) {
                    mImgBarDelete.setVisibility(View.VISIBLE);

                    // The listener is set again on each non-empty change; every copy does the same
                    // thing.
                    mImgBarDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // for showing ads
                            if (mPreData.getNoAds("noads") == -1) {
                                mFunctionCommon.onShowInterstitial();
                            }
                            // Setting empty text fires onTextChanged with an empty string, which
                            // hides the delete icon before onSetupAdapter restores the full list.
                            mEdtSearch.setText("");
                            mEdtSearch.requestFocus();
                            onSetupAdapter();
                        }
                    });

                    // The filter runs on the current mAdapterMain, so it must be the adapter the
                    // list view shows.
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

    // set up adapter fot listview
    private void onSetupAdapter() {
        // Each call builds a new list and adapter and replaces both fields, so later filters and
        // onResume use the new adapter.
        mArrMains = mMainData.getMainN4Lists(mActivity); // get data
        mAdapterMain = new MainN4Adapter(mActivity, mArrMains); // set up
        mAdapterMain.notifyDataSetChanged();
        mLstMain.setAdapter(mAdapterMain);
    }


    @Override
    public void onClick(View v) {
        // handle clicks on menu items
        if (v == mItemN3) {
            mResideMenu.closeMenu();
            startActivity(new Intent(mActivity, MainN3Activity.class));

        } else if (v == mItemN4) {
            // Already on the N4 screen, so this item only closes the menu.
            mResideMenu.closeMenu();

        } else if (v == mItemRate) {
            onRateForApp();
        } else if (v == mItemMore) {
            onMoreApps();
        } else if (v == mItemNoAds) {
            if (mBillingManager != null) {
                if (mPreData.getNoAds("noads") == -1) {
                    // Item index 1 is the no-ads purchase; onSuccess uses the same index to show
                    // "Removed Ads".
                    mBillingManager.buyItem(1);
                } else {
                    Toast.makeText(mActivity
                            , "The ads has been removed. The function can not use"
                            , Toast.LENGTH_LONG).show();
                }
            }
        } else if (v == mItemExit) {
            // Moves the whole task to the background and leaves the activity alive rather than
            // finishing it.
            moveTaskToBack(true);
        }
    }


    // function for ads
    private void onAdsView() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    // function for rating app
    private void onShowRate() {
        final Dialog dialog = new Dialog(mActivity);
        // requestFeature must run before setContentView, because window features cannot be
        // requested once content is added.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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

        // The scrolling movement method lets the content text scroll if it is longer than the
        // dialog.
        mTxtRateContent.setMovementMethod(new ScrollingMovementMethod());
        mTxtRateContent.setText("If you feel this app interesting and well-experienced, please rate us 5 stars for supporting us!\nFrom dev team with love :)");

        mBtnRateOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both buttons dismiss the dialog and background the app; OK opens the store page
                // first.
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


    // function call settings
    private void onGoToSettings() {
        startActivity(new Intent(mActivity, SettingActivity.class));
        if (mPreData.getNoAds("noads") == -1) {
            mFunctionCommon.onShowInterstitial();
        }
    }


    // function go to google play to rating for app
    private void onRateForApp() {
        // The market scheme opens the store app; if none can handle it, ActivityNotFoundException
        // falls back to the web URL for the same package.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }


    // function show the developer's other apps
    private void onMoreApps() {
        // Unlike onRateForApp, this has no fallback if no app can handle the URL.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=Example Studio")));
    }

    /**
     * Handler to billing updates
     */
    @Override
    public void onSuccess(final int index) {
        // The Toast is posted through runOnUiThread so it is shown on the main thread whatever
        // thread calls onSuccess.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Index 1 matches the buyItem(1) no-ads request; any other index shows the
                // donation message.
                if (index == 1) {
                    Toast.makeText(MainN4Activity.this, "Removed Ads", Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(MainN4Activity.this, "Donate Success", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onFail(int index) {
        // Shows the same message for every index and is not posted through runOnUiThread.
        Toast.makeText(this, "Donate Fail", Toast.LENGTH_LONG).show();
    }

    @Override
    public BillingManager getBillingManager() {
        // Returns null before onGetForWidget has run.
        return mBillingManager;
    }
}
