/*
 * A single bar of a bar chart, with a label below it and a dotted line shown only while selected.
 * The constructor reads the bar base size, label color and size and the selected background from
 * XML, then inflates the layout and applies them. Callers configure it through chained setters:
 * setSelect combines the selected flag with the not-yet-due flag to choose background, alpha and
 * label color, and setViewHeight scales the bar from a ratio. setNoYetDue only stores its flag, so
 * it takes effect at the next setSelect call.
 */
package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galbelix.splan.R;
import com.galbelix.splan.utils.ScreenUtils;

public class KclView extends FrameLayout {
    private TextView bottomTv;
    private View view;
    private DottedLineView kjDlv;
    private Context mContext;
    private ViewGroup.LayoutParams viewLp;
    private Typeface defaultTypeface;
    private Typeface numTypeface;

    /**
     * initLayout reads this during construction while it is still false, so a new bar starts with
     * the dotted line hidden and at 0.4 alpha.
     */
    protected boolean selected = false;
    /**
     * Starts true; setSelect reads it to choose the gray background and the label color.
     */
    private boolean not_yet_due = true;

    /**
     * 柱子基本高度
     */
    private int BASE_HEIGHT = ScreenUtils.dp2px(2);
    /**
     * 柱子基本宽度
     */
    private int BASE_WIDTH = ScreenUtils.dp2px(25);
    /**
     * Zero means no maximum has been set; setViewHeight then scales from BASE_HEIGHT instead.
     */
    private int MAX_HEIGHT = 0;

    private float VIEW_KJ = 0;

    private int top_text_size, top_text_color, bottom_text_size, bottom_text_color, view_select_color, view_select_bg, view_default_color;
    private boolean top_text_show = false;

    public KclView(Context context) {
        this(context, null);
    }

    public KclView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KclView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.KclView);
        // getDimension already returns pixels, so the defaults are converted with dp2px to match.
        BASE_WIDTH = (int) t.getDimension(R.styleable.KclView_kcl_k_base_width, ScreenUtils.dp2px(25));
        BASE_HEIGHT = (int) t.getDimension(R.styleable.KclView_kcl_j_base_height, ScreenUtils.dp2px(2));
        top_text_show = t.getBoolean(R.styleable.KclView_kcl_h_top_text_show, false);
        bottom_text_color = t.getColor(R.styleable.KclView_kcl_a_bottom_text_color, 0xFF232323);
        // Text sizes set in the layout arrive in pixels; setTextSize takes sp.
        float sp = ScreenUtils.sp2px(context.getResources(), 1);
        // Example: at 3 px per sp, a 36 px attribute gives round(36 / 3) = 12 sp; the default
        // works out to 12 sp at any density.
        bottom_text_size = Math.round(t.getDimension(R.styleable.KclView_kcl_b_bottom_text_size, 12 * sp) / sp);
        // Kept as a resource id rather than a drawable so setSelect can reapply it with
        // setBackgroundResource.
        view_select_bg = t.getResourceId(R.styleable.KclView_kcl_e_select_bg, R.drawable.view_kcl_green_bg);
        initLayout();
    }

    private void initLayout() {
        // Inflating with this view as root attaches the children the lookups below need; it runs
        // after the attributes are read because it applies them.
        LayoutInflater.from(mContext).inflate(R.layout.layout_kcl_view, this);
        bottomTv = findViewById(R.id.tv_kjview_bottom);
        view = findViewById(R.id.view_kjview);
        kjDlv = findViewById(R.id.dlv_kj);
        bottomTv.setTextColor(bottom_text_color);
        bottomTv.setTextSize(bottom_text_size);
        view.setBackgroundResource(view_select_bg);
        defaultTypeface = bottomTv.getTypeface();
        numTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DIN-Condensed-Bold.ttf");
        // viewLp is kept and reused: setViewHeight changes only its height and reapplies it, so
        // the width set here stays.
        viewLp = view.getLayoutParams();
        viewLp.width = BASE_WIDTH;
        view.setLayoutParams(viewLp);
        kjDlv.setVisibility(selected ? VISIBLE : GONE);
        if (selected) {
            view.setAlpha(1f);
        } else {
            view.setAlpha(0.4f);
        }
    }

    public KclView setMaxHeight(int maxHeight) {
        this.MAX_HEIGHT = maxHeight;
        return this;
    }

    /**
     * Selected: full alpha, main label color, and the gray background if not yet due, else the
     * configured one. Unselected: not-yet-due bars keep full alpha, the gray background and a dark
     * label, while past bars fade to 0.4 alpha with the configured background and a gray label.
     */
    public KclView setSelect(boolean select) {
        selected = select;
        kjDlv.setVisibility(selected ? VISIBLE : GONE);
        if (selected) {
            view.setAlpha(1f);
            view.setBackgroundResource(not_yet_due ? R.drawable.view_kcl_gray_bg : view_select_bg);
            bottomTv.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            bottomTv.setTextColor(not_yet_due ? getResources().getColor(R.color.c_232323) : getResources().getColor(R.color.c_999999));
            view.setAlpha(not_yet_due ? 1f : 0.4f);
            view.setBackgroundResource(not_yet_due ? R.drawable.view_kcl_gray_bg : view_select_bg);
        }
        return this;
    }

    public boolean isSelect() {
        return selected;
    }

    /**
     * Only stores the flag; call setSelect afterwards for it to change the look.
     */
    public KclView setNoYetDue(boolean notYetDue) {
        not_yet_due = notYetDue;
        return this;
    }

    public boolean isNot_yet_due() {
        return not_yet_due;
    }

    public KclView setKj(float kj) {
        this.VIEW_KJ = kj;
        return this;
    }

    public KclView setBottomTv(String text) {
        if (bottomTv == null) return this;
        bottomTv.setText(text);
        return this;
    }

    /**
     * kj is a ratio against MAX_HEIGHT. Example: kj 0.5 with MAX_HEIGHT 200 gives (int)(0.5 * 200
     * * 0.85) = 85 px, and results below BASE_HEIGHT are lifted to it. Zero always gives
     * BASE_HEIGHT. Without a MAX_HEIGHT, kj multiplies BASE_HEIGHT with no floor.
     */
    public KclView setViewHeight(float kj) {
        if (view == null) return this;
        if (kj == 0) {
            viewLp.height = BASE_HEIGHT;
        } else if (MAX_HEIGHT != 0) {
            int temp = (int) (kj * MAX_HEIGHT * 0.85);
            if (temp < BASE_HEIGHT) {
                temp = BASE_HEIGHT;
            }
            viewLp.height = temp;
        } else {
            viewLp.height = (int) (kj * BASE_HEIGHT);
        }
        view.setLayoutParams(viewLp);
        return this;
    }
}
