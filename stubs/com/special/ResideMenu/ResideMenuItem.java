package com.special.ResideMenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in (see ResideMenu): one row of the side menu, an icon and a title; without them, a
 * blank gap of the same height.
 */
public class ResideMenuItem extends LinearLayout {
    public ResideMenuItem(Context context) {
        super(context);
        setMinimumHeight(dp(56));
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(dp(24), 0, dp(24), 0);
    }

    public ResideMenuItem(Context context, int icon, String title) {
        this(context);
        ImageView imageIcon = new ImageView(context);
        imageIcon.setImageResource(icon);
        addView(imageIcon, dp(40), dp(40));
        TextView textTitle = new TextView(context);
        textTitle.setText(title);
        textTitle.setTextColor(Color.WHITE);
        textTitle.setTextSize(18);
        textTitle.setPadding(dp(16), 0, 0, 0);
        addView(textTitle);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
