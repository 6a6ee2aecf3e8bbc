/*
 * A row of bold text tabs added directly to this LinearLayout, where the selected tab uses the
 * larger size and cur_color. The constructor reads sizes and colours from the MyTabLayout
 * styleable. setTabs stores the titles, and init posts the build so the tabs can take this view's
 * height. A tap calls setPosSelect before notifying the listener. last_index is the selection that
 * setPosSelect and notifyColor share.
 */
package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galbelix.splan.R;
import com.galbelix.splan.dbsp.SpCon;
import com.galbelix.splan.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class RankListTabLayout extends LinearLayout {
    private RankListTabClickListener tabClickListener;
    private Context mContext;
    private String[] titles;
    private List<TextView> tabs = new ArrayList<>();
    private LinearLayout linearLayout;
    private int def_color, cur_color;
    private int default_width, default_height;
    private int tv_def_size, tv_cur_size;
    int last_index = 0;

    public RankListTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyTabLayout);
        // Text sizes set in the layout arrive in pixels; setTextSize takes sp.
        float sp = ScreenUtils.sp2px(context.getResources(), 1);
        // The sizes are stored as whole sp, with defaults of 17 and 24, using the same pixel-to-sp
        // conversion as MyTabLayout.
        tv_def_size = Math.round(typedArray.getDimension(R.styleable.MyTabLayout_tv_size, 17 * sp) / sp);
        tv_cur_size = Math.round(typedArray.getDimension(R.styleable.MyTabLayout_tv_select_size, 24 * sp) / sp);
        def_color = typedArray.getColor(R.styleable.MyTabLayout_def_color, 0x66000000);
        cur_color = typedArray.getColor(R.styleable.MyTabLayout_cur_color, 0xff232323);
        default_width = (int) typedArray.getDimension(R.styleable.MyTabLayout_default_width, ScreenUtils.dp2px(SpCon.app().getFinalLanguage().equals("en") ? 64 : 54));
        default_height = (int) typedArray.getDimension(R.styleable.MyTabLayout_default_height, ScreenUtils.dp2px(40));
    }


    public void setTabClickListener(RankListTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }


    public void init() {
        if (titles == null) return;
        // The build is posted to the message queue, so it runs after the current pass. Until it
        // runs, tabs is empty, and refreshTabs or setPosSelect would fail on tabs.get.
        post(new Runnable() {
            @Override
            public void run() {
                // Replaces the attribute value with this view's current height, so every tab
                // matches the height of the row.
                default_height = getHeight();
                for (int i = 0; i < titles.length; i++) {
                    STextView textView = new STextView(mContext);
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, default_height);
                    // The first tab gets a 15dp left margin. In English the later tabs get 7dp on
                    // each side, a 14dp gap between tabs; otherwise they get 15dp, a 30dp gap.
                    if (i==0) {
                        params.leftMargin = ScreenUtils.dp2px(15);
                    } else {
                        params.leftMargin = ScreenUtils.dp2px(SpCon.app().getFinalLanguage().equals("en") ? 7 : 15);
                    }
                    params.rightMargin = ScreenUtils.dp2px(SpCon.app().getFinalLanguage().equals("en") ? 7 : 15);
                    textView.setLayoutParams(params);
                    textView.setGravity(Gravity.CENTER);
                    textView.setText(titles[i]);
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    // The tab at last_index, which starts at 0, is built in the large size and
                    // current colour.
                    textView.setTextSize(last_index == i ? tv_cur_size : tv_def_size);
                    textView.setTextColor(last_index == i ? cur_color : def_color);
                    int finalI = i;
                    textView.setOnClickListener(v -> {
                        // The selection is updated first, so the listener already sees the new tab
                        // as current.
                        setPosSelect(finalI);
                        if (tabClickListener != null) {
                            tabClickListener.rankListTabClickListener(RankListTabLayout.this, finalI);
                        }
                    });
                    textView.setGravity(Gravity.CENTER);
                    addView(textView);
                    tabs.add(textView);
                }
            }
        });
    }

    public RankListTabLayout setTabs(String[] titles) {
        this.titles = titles;
        init();
        return this;
    }

    public RankListTabLayout refreshTabs(String[] titles) {
        this.titles = titles;
        for (int i = 0; i < this.titles.length; i++) {
            tabs.get(i).setText(this.titles[i]);
        }
        return this;
    }


    /**
     * The new colours are stored, so later setPosSelect calls use them as well.
     */
    public void notifyColor(int cur_color, int def_color) {
        this.cur_color = cur_color;
        this.def_color = def_color;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(last_index == i ? cur_color : def_color);
        }
    }


    public String getSelectTitle(int index) {
        return titles[index];
    }

    public int getCurColor() {
        return this.cur_color;
    }


    /**
     * Restyles only the previous and the new tab, not every tab; index must be within tabs.
     */
    public void setPosSelect(int index) {
        if (index == last_index) return;
        tabs.get(last_index).setTextSize(tv_def_size);
        tabs.get(last_index).setTextColor(def_color);
        tabs.get(index).setTextSize(tv_cur_size);
        tabs.get(index).setTextColor(cur_color);
        last_index = index;
    }


    public interface RankListTabClickListener {
        void rankListTabClickListener(RankListTabLayout rankListTabLayout, int index);
    }


}
