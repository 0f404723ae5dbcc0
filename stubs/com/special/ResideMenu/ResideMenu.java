package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in for the ResideMenu side-menu library, which no registry reached here serves: own code
 * written from the activities' calls. It takes the activity's content inside itself. openMenu
 * shows the items of one side over the background drawable and scales the content beside them;
 * closeMenu, or a touch on the scaled content, hides them and gives the content its size back.
 * There is no swipe to open it.
 */
public class ResideMenu extends FrameLayout {
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;
    private static final int NO_DIRECTION = -1;

    private ImageView mImageBackground;
    private LinearLayout[] mLayoutMenus = new LinearLayout[2];
    private View mContent;
    private OnMenuListener mMenuListener;
    private float mScaleValue = 0.5f;

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    public ResideMenu(Context context) {
        super(context);
        mImageBackground = new ImageView(context);
        mImageBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageBackground, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        for (int direction = DIRECTION_LEFT; direction <= DIRECTION_RIGHT; direction++) {
            LinearLayout menu = new LinearLayout(context);
            menu.setOrientation(LinearLayout.VERTICAL);
            menu.setGravity(Gravity.CENTER_VERTICAL
                    | (direction == DIRECTION_LEFT ? Gravity.LEFT : Gravity.RIGHT));
            addView(menu, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mLayoutMenus[direction] = menu;
        }
        showMenu(NO_DIRECTION);
    }

    public void setBackground(int imageResource) {
        mImageBackground.setImageResource(imageResource);
    }

    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mContent = decor.getChildAt(0);
        decor.removeView(mContent);
        addView(mContent);
        decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenuListener(OnMenuListener menuListener) {
        mMenuListener = menuListener;
    }

    public void setScaleValue(float scaleValue) {
        mScaleValue = scaleValue;
    }

    public void addMenuItem(ResideMenuItem menuItem, int direction) {
        mLayoutMenus[direction].addView(menuItem);
    }

    /**
     * The menu never opens by swiping here, so each direction is always disabled.
     */
    public void setSwipeDirectionDisable(int direction) {
    }

    /**
     * Opening and closeMenu change the content's scale at once here, with no animation, whereas
     * the library animates it.
     */
    public void openMenu(int direction) {
        showMenu(direction);
        // The pivot lies half a screen beyond the far edge, so the scaled content moves aside.
        mContent.setPivotX(direction == DIRECTION_LEFT ? getWidth() * 1.5f : getWidth() * -0.5f);
        mContent.setPivotY(getHeight() / 2f);
        mContent.setScaleX(mScaleValue);
        mContent.setScaleY(mScaleValue);
        if (mMenuListener != null) {
            mMenuListener.openMenu();
        }
    }

    public void closeMenu() {
        showMenu(NO_DIRECTION);
        mContent.setScaleX(1);
        mContent.setScaleY(1);
        if (mMenuListener != null) {
            mMenuListener.closeMenu();
        }
    }

    private void showMenu(int direction) {
        mImageBackground.setVisibility(direction == NO_DIRECTION ? GONE : VISIBLE);
        for (int side = DIRECTION_LEFT; side <= DIRECTION_RIGHT; side++) {
            mLayoutMenus[side].setVisibility(side == direction ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mImageBackground.getVisibility() == VISIBLE
                && event.getAction() == MotionEvent.ACTION_DOWN) {
            RectF content = new RectF(0, 0, mContent.getWidth(), mContent.getHeight());
            mContent.getMatrix().mapRect(content);
            content.offset(mContent.getLeft(), mContent.getTop());
            if (content.contains(event.getX(), event.getY())) {
                closeMenu();
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
