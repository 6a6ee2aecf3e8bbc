package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galbelix.splan.bean.ChildBean;
import com.galbelix.splan.utils.ScreenUtils;
import com.galbelix.splan.utils.Utils;

import java.util.List;

/**
 * One CheckBox per ChildBean, created in list order, so getChildAt(i) is the label of entry i. The
 * box shows getName(), follows isChecked() and writes every change back with setChecked.
 * Labels are laid out in rows of `columns`, each `widthPercent`% of the width wide and
 * `heightDp` high (setChildWidthHeight); with setDifferent_size(true) a label grows to fit its
 * text and rows fill up as space allows. Multi-choice by default; setChildCheckTogether(false)
 * makes checking one label uncheck the others.
 */
public class LabelLayout extends ViewGroup {
    private boolean different_size = false;
    private int widthPercent = 45;
    private int columns = 2;
    private int childHeight = ScreenUtils.dp2px(44);
    private int rowGap = ScreenUtils.dp2px(12);
    private boolean checkTogether = true;
    private List<ChildBean> labels;
    private OnCheckChangeListener onCheckChangeListener;

    public LabelLayout(Context context) {
        super(context);
    }

    public LabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LabelLayout setDifferent_size(boolean different_size) {
        this.different_size = different_size;
        requestLayout();
        return this;
    }

    /**
     * @param widthPercent label width in percent of this layout's width
     * @param columns      labels per row
     * @param heightDp     label height in dp
     */
    public LabelLayout setChildWidthHeight(int widthPercent, int columns, int heightDp) {
        this.widthPercent = widthPercent;
        this.columns = Math.max(1, columns);
        this.childHeight = ScreenUtils.dp2px(heightDp);
        requestLayout();
        return this;
    }

    public LabelLayout setChildCheckTogether(boolean checkTogether) {
        this.checkTogether = checkTogether;
        return this;
    }

    public void setOnCheckChangedListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    /**
     * Like setLabels; for the "equip_type" group each label also gets the group's icon for its
     * pos (unselected, pressed, selected) above the text.
     */
    public void setMoreItemsLabels(String key, List<ChildBean> labels) {
        if ("equip_type".equals(key) && labels != null) {
            for (ChildBean bean : labels) {
                if (bean.getDefault_res() == 0) {
                    int[] res = Utils.matchDefaultIvRes(key, bean.getPos());
                    bean.setDefault_res(res[0]);
                    bean.setClick_res(res[1]);
                    bean.setSelect_res(res[2]);
                }
            }
        }
        setLabels(labels);
    }

    /**
     * Rebuilds every label from the list; null clears the layout. No listener call is made.
     */
    public void setLabels(List<ChildBean> labels) {
        this.labels = labels;
        removeAllViews();
        if (labels == null) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            addView(createLabel(i, labels.get(i)));
        }
    }

    /**
     * Sets the label at index; a change is reported like a tap.
     */
    public void setChildCheck(int index, boolean checked) {
        if (index >= 0 && index < getChildCount()) {
            ((CheckBox) getChildAt(index)).setChecked(checked);
        }
    }

    private CheckBox createLabel(int index, ChildBean bean) {
        CheckBox box = new CheckBox(getContext());
        box.setButtonDrawable(null);
        box.setGravity(Gravity.CENTER);
        box.setText(bean.getName());
        box.setTextSize(14);
        box.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{0xFFFFFFFF, 0xFF232323}));
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_checked}, roundRect(0xFFA6D02F));
        bg.addState(new int[]{}, roundRect(0xFFF5F5F5));
        box.setBackground(bg);
        int padding = ScreenUtils.dp2px(8);
        box.setPadding(padding, 0, padding, 0);
        if (bean.getDefault_res() != 0) {
            StateListDrawable icon = new StateListDrawable();
            icon.addState(new int[]{android.R.attr.state_checked}, getIcon(bean.getSelect_res(), bean.getDefault_res()));
            icon.addState(new int[]{android.R.attr.state_pressed}, getIcon(bean.getClick_res(), bean.getDefault_res()));
            icon.addState(new int[]{}, getIcon(bean.getDefault_res(), bean.getDefault_res()));
            box.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
        box.setEnabled(!bean.isIs_forbidden());
        box.setChecked(bean.isChecked());
        box.setOnCheckedChangeListener((buttonView, isChecked) -> onLabelChecked(index, isChecked));
        return box;
    }

    private Drawable getIcon(int res, int fallback) {
        return getResources().getDrawable(res != 0 ? res : fallback);
    }

    private GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(ScreenUtils.dp2px(4));
        return drawable;
    }

    private void onLabelChecked(int index, boolean isChecked) {
        if (labels == null || index >= labels.size()) {
            return;
        }
        ChildBean bean = labels.get(index);
        bean.setChecked(isChecked);
        if (isChecked && !checkTogether) {
            for (int i = 0; i < getChildCount(); i++) {
                if (i != index) {
                    ((CompoundButton) getChildAt(i)).setChecked(false);
                }
            }
        }
        if (onCheckChangeListener != null) {
            onCheckChangeListener.onCheckChanged(bean, isChecked);
            onCheckChangeListener.onCommonCheckListener(index, isChecked, bean);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int height = layoutChildren(contentWidth, true) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren(r - l - getPaddingLeft() - getPaddingRight(), false);
    }

    /**
     * Measures (measure true) or places the labels; returns the height they take.
     */
    private int layoutChildren(int contentWidth, boolean measure) {
        int labelWidth = contentWidth * widthPercent / 100;
        int gap = columns > 1 ? Math.max(0, (contentWidth - labelWidth * columns) / (columns - 1)) : 0;
        int x = 0, y = 0, inRow = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (measure) {
                int widthSpec = different_size
                        ? MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST)
                        : MeasureSpec.makeMeasureSpec(labelWidth, MeasureSpec.EXACTLY);
                child.measure(widthSpec, MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            }
            int w = different_size ? Math.max(labelWidth, child.getMeasuredWidth()) : labelWidth;
            boolean full = different_size ? (inRow > 0 && x + w > contentWidth) : inRow == columns;
            if (full) {
                x = 0;
                y += childHeight + rowGap;
                inRow = 0;
            }
            if (measure && different_size && w != child.getMeasuredWidth()) {
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            }
            if (!measure) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + childHeight);
            }
            x += w + gap;
            inRow++;
        }
        return getChildCount() == 0 ? 0 : y + childHeight;
    }

    /**
     * Every method has an empty default, so a listener overrides only what it needs.
     * onCheckChanged and onCommonCheckListener (index = the label's position) are called on each
     * change. No check limit is set, so onBeyondMaxCheckCount is not called from here.
     */
    public interface OnCheckChangeListener {
        default void onCheckChanged(ChildBean bean, boolean isChecked) {
        }

        default void onBeyondMaxCheckCount() {
        }

        default void onCommonCheckListener(int index, boolean isChecked, ChildBean bean) {
        }
    }
}
