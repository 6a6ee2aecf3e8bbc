/*
 * A tab bar with a marker view that slides between tabs. init adds a background RelativeLayout
 * about one tab-width per title wide, then the marker topView at select_width by select_height,
 * then a row of TextViews. Tapping a different tab notifies the listener. curTabScroll then moves
 * the marker by a whole number of tab widths, by giving it new margins, and recolours the text.
 * last_index is the shared selection state, and setPosSelect reuses the same tap path through
 * performClick.
 */
package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galbelix.splan.R;
import com.galbelix.splan.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MyTabLayoutFinal extends RelativeLayout {
    private View topView;
    private MyTabLayoutItemClickListener itemClickListener;
    private Context mContext;
    private String[] titles;
    private List<TextView> textViews = new ArrayList<>();
    private List<TextView> tabs = new ArrayList<>();
    private LinearLayout linearLayout;
    private int def_color, cur_color;
    private int default_width, default_height,
     select_width, select_height;
    /**
     * Kept as a float, so unlike MyTabLayout a fractional sp size is not rounded away.
     */
    private float tv_size = 14;
    int last_index = 0;

    public MyTabLayoutFinal(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyTabLayout);
        // Text sizes set in the layout arrive in pixels; setTextSize takes sp.
        float sp = ScreenUtils.sp2px(context.getResources(), 1);
        // For example, 15px on a screen with 2px per sp gives 7.5sp.
        tv_size = typedArray.getDimension(R.styleable.MyTabLayout_tv_size,14 * sp) / sp;
        def_color = typedArray.getColor(R.styleable.MyTabLayout_def_color, 0xff666666);
        cur_color = typedArray.getColor(R.styleable.MyTabLayout_cur_color, 0xffffffff);
        default_width = (int) typedArray.getDimension(R.styleable.MyTabLayout_default_width, ScreenUtils.dp2px(65));
        default_height = (int) typedArray.getDimension(R.styleable.MyTabLayout_default_height, ScreenUtils.dp2px(40));
        select_width = (int) typedArray.getDimension(R.styleable.MyTabLayout_select_width, ScreenUtils.dp2px(75));
        select_height = (int) typedArray.getDimension(R.styleable.MyTabLayout_select_height, ScreenUtils.dp2px(40));
        init();
    }


    public void setItemClickListener(MyTabLayoutItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public void init() {
        if (titles == null) return;
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        // For 4 tabs at 65dp this is 260dp plus 10dp, so 270dp wide.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(default_width * titles.length + ScreenUtils.dp2px(10), default_height);
        relativeLayout.setLayoutParams(params);
        relativeLayout.setBackgroundResource(R.drawable.view_default);
        addView(relativeLayout);

        topView = new View(mContext);
        topView.setBackground(null);
        ViewGroup.LayoutParams markerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        topView.setLayoutParams(markerParams);
        // The width and height passed here override the MATCH_PARENT params set just above, so the
        // marker is select_width by select_height.
        addView(topView, select_width, select_height);

        linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.leftMargin = ScreenUtils.dp2px(5);
        linearLayout.setLayoutParams(rowParams);
        for (int i = 0; i < titles.length; i++) {
            TextView textView = new TextView(mContext);
            ViewGroup.LayoutParams tabParams =
                    new ViewGroup.LayoutParams(default_width, default_height);
            textView.setLayoutParams(tabParams);
            textView.setText(titles[i]);
            textView.setTextSize(tv_size);
            textView.setTextColor(i == 0 ? cur_color : def_color);
            textView.setGravity(Gravity.CENTER);
            int finalI = i;
            textView.setOnClickListener(v -> {
                // The listener is skipped when the tapped tab is already current. curTabScroll is
                // still called, but it returns early in that case.
                if (itemClickListener != null && finalI != last_index) {
                    itemClickListener.tabLayoutItemClickListener(MyTabLayoutFinal.this, finalI);
                }
                // This runs after the listener, so during the callback getCurPos still returns the
                // previous tab.
                curTabScroll(finalI);
            });
            textViews.add(textView);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.addView(textView);
            tabs.add(textView);
        }
        addView(linearLayout);
    }


    private void curTabScroll(int index) {
        if (index == last_index) return;
        // The marker moves one default_width per tab. Going from tab 1 to tab 3 at 65dp moves it
        // 130dp right, and going back gives -130dp.
        int offset = default_width * (index - last_index);
        // These are the marker's current laid-out bounds; the View accessors return 0 before the
        // first layout.
        int top = topView.getTop();
        int left = topView.getLeft();
        int bottom = topView.getBottom();
        int right = topView.getRight();
        setRelativeViewLocation(topView, left + offset, top, right + offset, bottom);
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(index==i?cur_color:def_color);
        }
        last_index = index;
    }

    public MyTabLayoutFinal setTabs(String[] titles) {
        this.titles = titles;
        init();
        return this;
    }

    public MyTabLayoutFinal setTabs(String[] titles, int defIndex) {
        this.titles = titles;
        init();
        // The 300 ms delay gives the new views time to be laid out, because curTabScroll reads the
        // marker's bounds and setRelativeViewLocation reads the parent's size.
        new Handler().postDelayed(() -> {
            setPosSelect(defIndex);
        },300);
        return this;
    }


    public MyTabLayoutFinal refreshTabs(String[] titles) {
        this.titles = titles;
        for (int i = 0; i < this.titles.length; i++) {
            tabs.get(i).setText(this.titles[i]);
        }
        return this;
    }



    /**
     * Goes through performClick so the listener, the marker and the text colours update exactly as
     * on a real tap; index must be in range, because get throws rather than returning null.
     */
    public void setPosSelect(int index) {
        if (textViews.get(index) != null) {
            textViews.get(index).performClick();
        }
    }




    public int getCurPos() {
        return last_index;
    }

    public String getCurTitle() {
        // Returns an empty string when no titles have been set; otherwise it returns the title at
        // last_index.
        if (titles == null) return "";
        return titles[last_index];
    }

    /**
     * Pins all four edges to the parent and places the view through margins. For a 270px-wide
     * parent and a span from left 65 to right 140, the right margin is 270 - 140 = 130. The width
     * is set to right minus left as well.
     */
    private void setRelativeViewLocation(View view, int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(right - left, bottom - top);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        View father = ((View) view.getParent());
        layoutParams.setMargins(left, top, father.getWidth() - right, father.getHeight() - bottom);
        view.setLayoutParams(layoutParams);
    }


    public interface MyTabLayoutItemClickListener {
        void tabLayoutItemClickListener(MyTabLayoutFinal tabLayout, int index);
    }

}
