/*
 * A row of centred text tabs built in code from a title array. The constructor reads text sizes,
 * colours and tab sizes from the MyTabLayout styleable. setTabs then stores the titles and calls
 * init, which adds a spacer RelativeLayout and then a LinearLayout holding one TextView per title.
 * Tab 0 starts styled as selected. A click does not change the styling; it only reports the index
 * to the listener, and setPosSelect restyles the tabs and records last_index.
 */
package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galbelix.splan.R;
import com.galbelix.splan.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MyTabLayout extends RelativeLayout {
    private TextView topView;
    private MyTabLayoutItemClickListener itemClickListener;
    private Context mContext;
    private String[] titles;
    private List<TextView> tabs = new ArrayList<>();
    private LinearLayout linearLayout;
    private int def_color, cur_color;
    private int default_width, default_height,
    select_width, select_height;
    private int tv_size = 16;
    private int tv_select_size = 18;
    /**
     * Index of the tab currently styled as selected; it starts at 0 to match the way init styles
     * the first tab.
     */
    int last_index = 0;

    public MyTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyTabLayout);
        // Text sizes set in the layout arrive in pixels; setTextSize takes sp.
        float sp = ScreenUtils.sp2px(context.getResources(), 1);
        // The pixel size is converted back to sp and rounded. For example, 20sp on a screen with
        // 2px per sp reads as 40px, and 40 / 2 gives 20. The default 16 * sp comes back as 16.
        tv_size = Math.round(typedArray.getDimension(R.styleable.MyTabLayout_tv_size, 16 * sp) / sp);
        tv_select_size = Math.round(typedArray.getDimension(R.styleable.MyTabLayout_tv_select_size, 18 * sp) / sp);
        def_color = typedArray.getColor(R.styleable.MyTabLayout_def_color, 0xff999999);
        cur_color = typedArray.getColor(R.styleable.MyTabLayout_cur_color, 0xffa6d02f);
        // getDimension returns pixels, which are truncated to int; the defaults are 80dp wide and
        // 44dp high, converted with dp2px.
        default_width = (int) typedArray.getDimension(R.styleable.MyTabLayout_default_width, ScreenUtils.dp2px(80));
        default_height = (int) typedArray.getDimension(R.styleable.MyTabLayout_default_height, ScreenUtils.dp2px(44));
        select_width = (int) typedArray.getDimension(R.styleable.MyTabLayout_select_width, ScreenUtils.dp2px(80));
        select_height = (int) typedArray.getDimension(R.styleable.MyTabLayout_select_height, ScreenUtils.dp2px(44));
        // titles is still null at this point, so init returns at once; the tabs are only built
        // when setTabs is called.
        init();
    }


    public void setItemClickListener(MyTabLayoutItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public void init() {
        if (titles == null) return;
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        // The spacer is default_width times the number of tabs wide, so 3 tabs at 80dp give 240dp.
        // It is added first, so the tab row is drawn above it.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(default_width * titles.length, default_height);
        relativeLayout.setLayoutParams(params);
        addView(relativeLayout);

        linearLayout = new LinearLayout(mContext);
        for (int i = 0; i < titles.length; i++) {
            TextView textView = new TextView(mContext);
            textView.setText(titles[i]);
            textView.setTextSize(tv_size);
            textView.setGravity(Gravity.CENTER);
            if (i == 0) {
                LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(select_width, select_height);
                textView.setLayoutParams(tabParams);
                textView.setBackground(null);
                textView.setTextColor(cur_color);
                textView.setTextSize(tv_select_size);
            } else {
                // Unselected tabs use default_width but still use select_height, so every tab in
                // the row has the same height.
                LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(default_width, select_height);
                textView.setLayoutParams(tabParams);
                textView.setTextColor(def_color);
            }
            int finalI = i;
            // finalI is an effectively final copy of i, which lets the lambda report the index of
            // its own tab.
            textView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.tabLayoutItemClickListener(MyTabLayout.this, finalI);
                }
            });
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.addView(textView);
            tabs.add(textView);
        }
        addView(linearLayout);
    }

    public MyTabLayout setTabs(String[] titles) {
        this.titles = titles;
        init();
        return this;
    }

    /**
     * Only relabels the TextViews that already exist; the new array must have no more entries than
     * there are tabs, or tabs.get throws.
     */
    public MyTabLayout refreshTabs(String[] titles) {
        this.titles = titles;
        for (int i = 0; i < this.titles.length; i++) {
            tabs.get(i).setText(this.titles[i]);
        }
        return this;
    }


    public String getSelectTitle(int index) {
        return titles[index];
    }

    public void setTextBold() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).getPaint().setFakeBoldText(true);
        }
    }


    /**
     * Returns early when index equals last_index. Because last_index starts at 0, setPosSelect(0)
     * right after init changes nothing, and tab 0 is already styled as selected. Otherwise every
     * tab is restyled.
     */
    public void setPosSelect(int index) {
        if (index == last_index) return;
        for (int i = 0; i < tabs.size(); i++) {
            if (i == index) {
                LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(select_width, select_height);
                tabs.get(i).setLayoutParams(tabParams);
                tabs.get(i).setTextColor(cur_color);
                tabs.get(i).setTextSize(tv_select_size);
                tabs.get(i).setBackground(null);
            } else {
                LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(default_width, select_height);
                tabs.get(i).setLayoutParams(tabParams);
                tabs.get(i).setTextColor(def_color);
                tabs.get(i).setTextSize(tv_size);
                // Unselected tabs get the transparent colour resource as their background, while
                // the selected tab's background is cleared to null.
                tabs.get(i).setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
        last_index = index;
    }


    public interface MyTabLayoutItemClickListener {
        void tabLayoutItemClickListener(MyTabLayout tabLayout, int index);
    }


}
