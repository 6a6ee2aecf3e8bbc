/*
 * A two-tab header built from two CheckBoxes that behave like radio buttons. Checking one tab
 * enlarges and recolours it, shrinks and greys the other tab, and unchecks that other tab. Only
 * the unselected tab stays clickable, and the new index, 0 or 1, goes to an optional listener. The
 * left tab sits inside its own LinearLayout, while the right tab is added directly. Neither tab is
 * checked at construction, so no tab looks selected until a tap or a switchTab call.
 */
package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galbelix.splan.utils.ScreenUtils;

public class HomeTopTab extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    private CheckBox leftCb;
    private CheckBox rightCb;
    private ImageView markIv;

    private LinearLayout leftLl;

    /**
     * Index 0 labels the left tab and index 1 the right one. The sizes are in sp, because
     * setTextSize(float) uses sp.
     */
    private String[] name = new String[]{"计划", "推荐"};
    private float tab_size = 17f;
    private float tab_select_size = 24f;

    private int index = 0;
    private Context mContext;
    private OnTopTabListener onTopTabListener = null;

    /**
     * This constructor does not chain to the three-argument one, so both call init and any change
     * to init affects both.
     */
    public HomeTopTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public HomeTopTab(Context context) {
        this(context, null);
    }

    public void setOnTopTabListener(OnTopTabListener onTopTabListener) {
        this.onTopTabListener = onTopTabListener;
    }

    public HomeTopTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        leftLl = new LinearLayout(mContext);

        leftCb = new CheckBox(mContext);
        rightCb = new CheckBox(mContext);
        markIv = new ImageView(mContext);

        leftCb.setText(name[0]);
        rightCb.setText(name[1]);

        leftCb.setTextSize(tab_size);
        rightCb.setTextSize(tab_size);


        // Removing the button drawable leaves only text, so selection shows purely through the
        // size and colour set in onCheckedChanged.
        leftCb.setButtonDrawable(null);//去除check图标
        rightCb.setButtonDrawable(null);

        leftCb.setBackgroundColor(Color.TRANSPARENT);
        rightCb.setBackgroundColor(Color.TRANSPARENT);

        leftCb.setPadding(ScreenUtils.dp2px(5), ScreenUtils.dp2px(10), ScreenUtils.dp2px(5), ScreenUtils.dp2px(10));
        rightCb.setPadding(ScreenUtils.dp2px(5), ScreenUtils.dp2px(10), ScreenUtils.dp2px(5), ScreenUtils.dp2px(10));

        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // This margin is the gap between the two tabs, applied to the left tab inside leftLl.
        layoutParams.rightMargin = ScreenUtils.dp2px(30);

        leftCb.setLayoutParams(layoutParams);

        leftLl.addView(leftCb);

        leftCb.setOnCheckedChangeListener(this);
        rightCb.setOnCheckedChangeListener(this);

        addView(leftLl);
        addView(rightCb);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only transitions to checked act. Unchecking the other tab calls back here with isChecked
        // false, which does nothing.
        if (buttonView == leftCb) {
            if (isChecked) {
                leftCb.setTextSize(tab_select_size);
                leftCb.setTextColor(0xff232323);

                rightCb.setTextSize(tab_size);
                rightCb.setTextColor(0x66000000);

                // Making the selected tab unclickable stops a second tap from unchecking it, which
                // keeps one tab selected.
                leftCb.setClickable(false);
                rightCb.setChecked(false);
                rightCb.setClickable(true);
                // index mirrors the selection: 0 for the left tab, 1 for the right.
                index = 0;

                if (onTopTabListener != null) {
                    onTopTabListener.onTopTabListener(0);
                }

            }
        } else {
            if (isChecked) {
                leftCb.setTextSize(tab_size);
                leftCb.setTextColor(0x66000000);

                rightCb.setTextSize(tab_select_size);
                // The selected right tab gets a different colour from the selected left tab.
                rightCb.setTextColor(0xff6ba800);


                leftCb.setChecked(false);
                leftCb.setClickable(true);
                rightCb.setClickable(false);

                index = 1;

                if (onTopTabListener != null) {
                    onTopTabListener.onTopTabListener(1);
                }

            }
        }
    }

    /**
     * Only RIGHT_CB has any effect. Radius 3 with a 1,1 offset draws the shadow, and radius 0
     * clears it; LEFT_CB does nothing.
     */
    public void setTabShadow(TAG tag, boolean isShow) {
        switch (tag) {
            case LEFT_CB:
                break;
            case RIGHT_CB:
                if (isShow) rightCb.setShadowLayer(3f, 1, 1, 0xff232323);
                else rightCb.setShadowLayer(0, 0, 0, 0xff232323);
                break;
            default:
                break;
        }
    }

    public void switchTab(int index) {
        // Any index other than 0 targets the right tab. performClick runs the same path as a user
        // tap, so styling and the listener update the same way.
        if (index == 0) leftCb.performClick();
        else rightCb.performClick();
    }

    public void markIvGone() {
        // isShown is true only when the image and all its ancestors are visible and the image is
        // attached to a window.
        if (markIv != null && markIv.isShown()) {
            removeView(markIv);
        }
    }

    public interface OnTopTabListener {
        /**
         * Called after every change of selection, with 0 for the left tab and 1 for the right.
         */
        void onTopTabListener(int index);
    }

    public enum TAG {
        LEFT_CB,
        RIGHT_CB,
    }
}
