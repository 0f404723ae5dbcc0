/*
 * Backs a filterable list of numbered rows, one per MainModel, whose taps open DetailN4Activity
 * with the chosen model. Rows are bound from mArrMain, while searches scan mArrOriginMain and
 * publish their matches back into mArrMain. Each bind hooks a click listener that serializes the
 * model under "vna_obj" inside a Bundle stored as the "vna_data" extra. Row stripes alternate
 * starting with colorButtonUnPress on even positions.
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
import cyralia.com.vna.jlptjapanese.DetailN4Activity;
import cyralia.com.vna.jlptjapanese.R;
import cyralia.com.vna.model.MainModel;

import java.util.ArrayList;

public class MainN4Adapter extends BaseAdapter implements Filterable
{
    private Activity mActivity;
    /**
     * Visible list; getCount, getView and the click handler all index into it, and filtering swaps
     * it to a new list.
     */
    private ArrayList<MainModel> mArrMain;
    /**
     * Unfiltered source that every search scans; initially the very list given to the constructor.
     */
    private ArrayList<MainModel> mArrOriginMain;
    private LayoutInflater mInflater;
    private FunctionCommon mFunctionCommon;
    private PreferenceData mPreData;

    public MainN4Adapter(Activity mActivity, ArrayList<MainModel> mArrMain)
    {
        this.mActivity = mActivity;
        this.mArrMain = mArrMain;
        this.mArrOriginMain = mArrMain;
        this.mInflater = LayoutInflater.from(this.mActivity);
        this.mFunctionCommon = new FunctionCommon(this.mActivity);
        this.mPreData = new PreferenceData(this.mActivity);
    }

    @Override
    public int getCount()
    {
        return mArrMain.size();
    }

    @Override
    public Object getItem(int i)
    {
        // Hands back the index itself rather than the model stored at it.
        return i;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup)
    {
        MainHolder mMainHolder = null;
        // Recycled rows reuse the MainHolder kept in their tag; only fresh rows pay for inflation,
        // the asset font load and the title setup call.
        if (view == null)
        {
            mMainHolder = new MainHolder();
            view = mInflater.inflate(R.layout.custom_row_main, null);

            mMainHolder.mView = view.findViewById(R.id.view_row_main);
            mMainHolder.mLnlMain = (LinearLayout) view.findViewById(R.id.lnl_row_main);
            mMainHolder.mTxtNumber = (TextView) view.findViewById(R.id.txt_row_number);
            mMainHolder.mTxtTittle = (TextView) view.findViewById(R.id.txt_row_tittle);
            mMainHolder.mTxtNumber.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/BaseFutara.ttf"));
            mFunctionCommon.onGetDataSetting(mActivity, mMainHolder.mTxtTittle, null);
            // A TextView must be selected for marquee scrolling of long titles, if the layout
            // enables it.
            mMainHolder.mTxtTittle.setSelected(true);
            view.setTag(mMainHolder);
        } else
        {
            mMainHolder = (MainHolder) view.getTag();
        }

        MainModel mMainModel = mArrMain.get(position);
        // Colors are reapplied on each bind so a recycled row never keeps its previous stripe;
        // position 0 gets colorButtonUnPress, position 1 colorPrimary.
        if (position % 2 == 0)
        {
            mMainHolder.mView.setBackgroundColor(mActivity.getResources().getColor(R.color.colorButtonUnPress));
        } else
        {
            mMainHolder.mView.setBackgroundColor(mActivity.getResources().getColor(R.color.colorPrimary));
        }
        int numberMain = mMainModel.getIdMain();
        // Ids below 10 are padded to two digits, 5 becoming "05"; larger ids print unchanged.
        if (numberMain < 10)
            mMainHolder.mTxtNumber.setText("0" + numberMain);
        else
            mMainHolder.mTxtNumber.setText(numberMain + "");
        mMainHolder.mTxtTittle.setText(mMainModel.getTitleMain());

        mMainHolder.mLnlMain.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intentSub = new Intent(mActivity, DetailN4Activity.class);
                // The model is looked up when the row is tapped, not when it is bound, using the
                // position captured for that bind.
                MainModel mainModel = mArrMain.get(position);
                Bundle bundleSub = new Bundle();
                bundleSub.putSerializable("vna_obj", mainModel);
                intentSub.putExtra("vna_data", bundleSub);
                mActivity.startActivity(intentSub);
                // The interstitial is requested only when getNoAds("noads") returns -1, after the
                // detail activity is launched.
                if (mPreData.getNoAds("noads") == -1)
                {
                    mFunctionCommon.onShowInterstitial();
                }
            }
        });

        return view;
    }

    class MainHolder
    {
        private View mView;
        private LinearLayout mLnlMain;
        private TextView mTxtNumber;
        private TextView mTxtTittle;
    }

    @Override
    public Filter getFilter()
    {
        Filter filter = new Filter()
        {
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults)
            {
                // Delivered on the UI thread; assigning a new list to mArrMain, then notifying,
                // redraws rows while mArrOriginMain keeps every item.
                mArrMain = (ArrayList<MainModel>) filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence)
            {
                FilterResults results = new FilterResults();
                ArrayList<MainModel> mArrFilters = new ArrayList<MainModel>();

                // Guards the loop below against a null source; an empty query then yields an empty
                // list rather than null.
                if (mArrOriginMain == null)
                    mArrOriginMain = new ArrayList<MainModel>();

                if (charSequence != null && charSequence.length() != 0)
                {
                    // The query is lowercased once here, and each candidate string is lowercased
                    // below, so the match ignores case.
                    charSequence = charSequence.toString().toLowerCase();
                    for (int i = 0; i < mArrOriginMain.size(); i++)
                    {
                        String strMain;
                        int idMain = mArrOriginMain.get(i).getIdMain();
                        if (idMain < 10)
                        {
                            strMain = "0" + idMain;
                        } else
                        {
                            strMain = "" + idMain;
                        }
                        // The search text mirrors what the row shows: id 12 titled "Verbs" becomes
                        // "12 verbs", so "2 v" or "verbs" both match.
                        String data = strMain + " " + mArrOriginMain.get(i).getTitleMain();
                        if (data.toLowerCase().contains(charSequence.toString()))
                        {
                            // Each hit is rebuilt as a new MainModel carrying id, title and html,
                            // not the source object.
                            MainModel
                                    itemModelMain = new MainModel(mArrOriginMain.get(i).getIdMain(),
                                    mArrOriginMain.get(i).getTitleMain(),
                                    mArrOriginMain.get(i).getHtmlMain());
                            mArrFilters.add(itemModelMain);
                        }
                    }

                    results.count = mArrFilters.size();
                    results.values = mArrFilters;
                } else
                {
                    // Without a query, the source list itself is published, restoring the full
                    // list.
                    results.count = mArrOriginMain.size();
                    results.values = mArrOriginMain;
                }
                return results;
            }
        };
        return filter;
    }
}
