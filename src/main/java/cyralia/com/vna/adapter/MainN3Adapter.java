/*
 * Shows a searchable list of numbered title rows built from MainModel items and opens the tapped
 * one in DetailN3Activity. getView fills recycled rows from mArrMain, and the row's click handler
 * packs that row's model into a Bundle for the detail screen. getFilter always searches the full
 * list in mArrOriginMain. When it publishes, it swaps mArrMain to the result, so getCount, getView
 * and the click handler all read whichever list was published last.
 */
package cyralia.com.vna.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import cyralia.com.vna.common.FunctionCommon;
import cyralia.com.vna.data.PreferenceData;
import cyralia.com.vna.jlptjapanese.DetailN3Activity;
import cyralia.com.vna.jlptjapanese.R;
import cyralia.com.vna.model.MainModel;

import java.util.ArrayList;

public class MainN3Adapter extends BaseAdapter implements Filterable {
    private Activity mActivity;
    /**
     * List currently displayed. Each published filter result replaces it, so positions always
     * index into it rather than into the full list.
     */
    private ArrayList<MainModel> mArrMain;
    private ArrayList<MainModel> mArrOriginMain;
    private LayoutInflater mInflater;
    private FunctionCommon mFunctionCommon;
    private PreferenceData mPreData;

    public MainN3Adapter(Activity mActivity, ArrayList<MainModel> mArrMain) {
        this.mActivity = mActivity;
        this.mArrMain = mArrMain;
        this.mArrOriginMain = mArrMain;
        this.mInflater = LayoutInflater.from(this.mActivity);
        this.mFunctionCommon = new FunctionCommon(this.mActivity);
        this.mPreData = new PreferenceData(this.mActivity);
    }

    @Override
    public int getCount() {
        return mArrMain.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the MainModel; callers must read the model
        // from the list themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        MainHolder mMainHolder = null;
        // A row is inflated only when no recycled view is passed in. Its children are looked up
        // once and kept in a MainHolder stored as the view's tag, so reused rows skip
        // findViewById.
        if (view == null) {
            mMainHolder = new MainHolder();
            view = mInflater.inflate(R.layout.custom_row_main, null);

            mMainHolder.mView = view.findViewById(R.id.view_row_main);
            mMainHolder.mLnlMain = (LinearLayout) view.findViewById(R.id.lnl_row_main);
            mMainHolder.mTxtNumber = (TextView) view.findViewById(R.id.txt_row_number);
            mMainHolder.mTxtTittle = (TextView) view.findViewById(R.id.txt_row_tittle);
            mMainHolder.mTxtNumber.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/BaseFutara.ttf"));
            mFunctionCommon.onGetDataSetting(mActivity, mMainHolder.mTxtTittle, null);
            mMainHolder.mTxtTittle.setSelected(true);
            view.setTag(mMainHolder);
        } else {
            mMainHolder = (MainHolder) view.getTag();
        }

        MainModel mMainModel = mArrMain.get(position);
        // The background is set on every bind because a recycled row may still carry the other
        // color; even positions get colorPrimary, odd ones colorButtonUnPress.
        if (position % 2 == 0) {
            mMainHolder.mView.setBackgroundColor(mActivity.getResources().getColor(R.color.colorPrimary));
        } else {
            mMainHolder.mView.setBackgroundColor(mActivity.getResources().getColor(R.color.colorButtonUnPress));
        }
        int numberMain = mMainModel.getIdMain();
        // Single-digit ids get a leading zero, so 7 shows as "07" and 12 as "12".
        if (numberMain < 10)
            mMainHolder.mTxtNumber.setText("0" + numberMain);
        else
            mMainHolder.mTxtNumber.setText(numberMain + "");
        mMainHolder.mTxtTittle.setText(mMainModel.getTitleMain());

        mMainHolder.mLnlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentSub = new Intent(mActivity, DetailN3Activity.class);
                // The captured position is resolved against mArrMain at click time, so the model
                // sent comes from the list published at that moment.
                MainModel mainModel = mArrMain.get(position);
                Bundle bundleSub = new Bundle();
                bundleSub.putSerializable("vna_obj", mainModel);
                intentSub.putExtra("vna_data", bundleSub);
                mActivity.startActivity(intentSub);
                // The interstitial runs only when the "noads" preference reads -1, and only after
                // the detail screen has been started.
                if (mPreData.getNoAds("noads") == -1) {
                    mFunctionCommon.onShowInterstitial();
                }
            }
        });

        return view;
    }

    class MainHolder {
        private View mView;
        private LinearLayout mLnlMain;
        private TextView mTxtNumber;
        private TextView mTxtTittle;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread after performFiltering. Replacing the reference rather
                // than the contents leaves mArrOriginMain intact for the next search.
                mArrMain = (ArrayList<MainModel>) filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                ArrayList<MainModel> mArrFilters = new ArrayList<MainModel>();

                // A null source becomes an empty list, so an empty query then publishes an empty
                // list instead of null.
                if (mArrOriginMain == null)
                    mArrOriginMain = new ArrayList<MainModel>();

                if (charSequence != null && charSequence.length() != 0) {
                    charSequence = charSequence.toString().toLowerCase();
                    for (int i = 0; i < mArrOriginMain.size(); i++) {
                        String strMain;
                        int idMain = mArrOriginMain.get(i).getIdMain();
                        if (idMain < 10) {
                            strMain = "0" + idMain;
                        } else {
                            strMain = "" + idMain;
                        }
                        // The match text is the padded number, a space and the title, lowercased;
                        // id 3 titled "Kanji" gives "03 kanji", which the query "03 K" matches
                        // once it is lowercased too.
                        String data = strMain + " " + mArrOriginMain.get(i).getTitleMain();
                        if (data.toLowerCase().contains(charSequence.toString())) {
                            MainModel itemModelMain = new MainModel(mArrOriginMain.get(i).getIdMain(),
                                    mArrOriginMain.get(i).getTitleMain(),
                                    mArrOriginMain.get(i).getHtmlMain());
                            mArrFilters.add(itemModelMain);
                        }
                    }

                    results.count = mArrFilters.size();
                    results.values = mArrFilters;
                } else {
                    // A null or empty query publishes the full source list itself, so mArrMain
                    // again refers to the same list as mArrOriginMain.
                    results.count = mArrOriginMain.size();
                    results.values = mArrOriginMain;
                }
                return results;
            }
        };
        return filter;
    }
}
