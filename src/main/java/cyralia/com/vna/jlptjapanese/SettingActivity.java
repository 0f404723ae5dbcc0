/*
 * Builds the screen in a fixed order. onActionBarCustom installs the custom bar and keeps its
 * view, and onGetForWidget finds the widgets in that bar and in the content and preselects the
 * stored size. onEventForWidget then sets the bar title and attaches the listeners. The radio
 * group listener writes each new choice to PreferenceData straight away, and the return button
 * only finishes the activity, so nothing needs saving on exit.
 */
package cyralia.com.vna.jlptjapanese;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cyralia.com.vna.data.PreferenceData;

/**
 * Lets the user choose the text size of the lesson titles. The choice is stored at once, and the
 * lists apply it to their rows when they come back.
 */
public class SettingActivity extends AppCompatActivity {
    private View mView;
    private ImageView mImgBarReturn, mImgBarDonate;
    private TextView mTxtBarApp;
    private RadioGroup mRdgTextSize;
    private PreferenceData mPreData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        onActionBarCustom();
        onGetForWidget();
        onEventForWidget();
    }

    private void onActionBarCustom() {
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar_detail);
        // mView must be set here before onGetForWidget looks up the bar's widgets inside it; in
        // any other order the lookups would run on a null view and throw.
        mView = getSupportActionBar().getCustomView();
    }

    private void onGetForWidget() {
        mImgBarReturn = mView.findViewById(R.id.img_bar_return_detail);
        mImgBarDonate = mView.findViewById(R.id.img_bar_donate_detail);
        mTxtBarApp = mView.findViewById(R.id.txt_bar_app_detail);
        mTxtBarApp.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BaseFutara.ttf"));
        // Donations are made from the lesson pages; this screen has no purchase.
        mImgBarDonate.setVisibility(View.GONE);
        mRdgTextSize = findViewById(R.id.rdg_setting_size);
        mPreData = new PreferenceData(this);

        // Each choice holds its size in sp as its tag; the stored one is shown as chosen.
        String size = String.valueOf(mPreData.getTextSize());
        // Tags are compared as strings, so the stored int is turned into text first; if no tag
        // matches, no choice is checked.
        for (int i = 0; i < mRdgTextSize.getChildCount(); i++) {
            View choice = mRdgTextSize.getChildAt(i);
            if (size.equals(choice.getTag())) {
                // The change listener is attached only later, in onEventForWidget, so this
                // preselection does not write the size back.
                mRdgTextSize.check(choice.getId());
            }
        }
    }

    private void onEventForWidget() {
        mTxtBarApp.setText("Settings");
        mTxtBarApp.setSelected(true);

        mRdgTextSize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String size = (String) group.findViewById(checkedId).getTag();
                // A tag that is not a number would throw here; the tags must be whole sizes in sp,
                // such as "22".
                mPreData.setTextSize(Integer.parseInt(size));
            }
        });

        mImgBarReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
