/*
 * A horizontally scrolling chart: a RecyclerView shows one item per record, and an item decoration
 * draws two polylines over the items, one for each record's time value and one for its weight
 * value, with a marker drawable at the selected record. setData copies the records and scale
 * maxima and hands them to the adapter; resetData and notifyData recheck whether any record has
 * non-zero values and attach the decoration only then. Item clicks come back from the adapter and
 * are forwarded to an OnKjItemClick listener, and reaching scroll offset zero asks a
 * LoadPreviousPageListener for more. The decoration reads the shared list and maxima at draw time,
 * so they must be set before the view draws.
 */
package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelix.splan.R;
import com.galbelix.splan.bean.SportReportBean;
import com.galbelix.splan.ui.adapter.KjLinkedViewAdapterC;
import com.galbelix.splan.utils.Cnv;
import com.galbelix.splan.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class KjLinkedView extends LinearLayoutCompat implements KjLinkedViewAdapterC.OnKjLinkedItemClickListener {
    public RecyclerView mRecyclerView;
    private KjLinkedViewAdapterC mAdapter;
    private LinkedViewDecoration mDecoration;
    /**
     * setData replaces zero or negative maxima with 100, so maxTime and maxWeight always give
     * getPointY a positive divisor.
     */
    private float maxTime, maxKj, maxWeight;
    private int maxHeight = 0;
    /**
     * Shared with the decoration, which indexes it by each child's layout position, so it must
     * match the list the adapter shows.
     */
    private List<SportReportBean.RecordBean> data = new ArrayList<>();

    /**
     * True when any record has a non-zero value; it gates all drawing in the decoration.
     */
    private boolean DRAW_LINE = false;
    private int tag;
    private Drawable drawableOne;
    private Drawable drawableTwo;
    private int nodeGap;
    /**
     * When false, onInterceptTouchEvent takes every touch, so items never see clicks.
     */
    private boolean mClickable;
    private int lineOneColor, lineTwoColor;

    public KjLinkedView(Context context) {
        this(context, null);
    }

    public KjLinkedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KjLinkedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.KclLinkedView);
        mClickable = t.getBoolean(R.styleable.KclLinkedView_is_clickable, true);
        lineOneColor = t.getColor(R.styleable.KclLinkedView_line_one_color, 0xFFF4F74D);
        lineTwoColor = t.getColor(R.styleable.KclLinkedView_line_two_color, 0xFF6BA800);
        drawableOne = t.getDrawable(R.styleable.KclLinkedView_drawable_one);
        drawableTwo = t.getDrawable(R.styleable.KclLinkedView_drawable_two);
        // getDimension returns pixels, so the default is converted with dp2px to match.
        nodeGap = (int) t.getDimension(R.styleable.KclLinkedView_node_gap, ScreenUtils.dp2px(50));
        t.recycle();
        initView();
    }

    /**
     * Optional; while null, item clicks are not forwarded.
     */
    private OnKjItemClick onKjItemClick;

    public void setOnKjItemClick(OnKjItemClick onKjItemClick) {
        this.onKjItemClick = onKjItemClick;
    }

    public void setData(int tag, float maxTime, float maxKj, float maxWeight, int nodeGap, int maxHeight, List<SportReportBean.RecordBean> data) {
        this.maxTime = maxTime > 0 ? maxTime : 100;
        this.maxKj = maxKj > 0 ? maxKj : 100;
        this.maxWeight = maxWeight > 0 ? maxWeight : 100;
        this.maxHeight = maxHeight;
        this.tag = tag;
        // When the caller passes this view's own list, clearing it first would wipe the source, so
        // that case copies through a temporary list before clearing.
        if (data != this.data) {
            this.data.clear();
            if (data != null)
                this.data.addAll(data);
        } else {
            if (data != null) {
                List<SportReportBean.RecordBean> temp = new ArrayList<>(data);
                this.data.clear();
                this.data.addAll(temp);
            } else {
                this.data.clear();
            }
        }
        // nodeGap arrives as a total and is split evenly per record (an empty list keeps it whole).
        this.nodeGap = nodeGap / Math.max(1, this.data.size());
        mAdapter.setMaxHeight(this.maxHeight);
        mAdapter.setMaxKj(this.maxKj);
        // The adapter gets the internal list that the decoration also reads, keeping positions in
        // step.
        mAdapter.setList(this.data);
    }

    private void initView() {
        // Created in code as this view's only child; onMeasure relies on it being child 0.
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setClipToPadding(false);
        LinearLayoutCompat.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(mRecyclerView, lp);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Reverse layout in a horizontal list places position 0 at the right edge, so later
        // records extend leftward.
        layoutManager.setReverseLayout(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new KjLinkedViewAdapterC(R.layout.item_sport_chart);
        mAdapter.setKclViewClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Created once and reused; resetData and notifyData attach or remove it depending on
        // DRAW_LINE.
        mDecoration = new LinkedViewDecoration();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires only when the content is wider than the view, so a list that fits never
                // asks for more; it fires on every scroll callback while the offset is zero, so
                // the listener may be called repeatedly.
                if (recyclerView.computeHorizontalScrollRange() > recyclerView.computeHorizontalScrollExtent()) {
                    if (recyclerView.computeHorizontalScrollOffset() == 0) {
                        if (mLoadPreviousPageListener != null) {
                            mLoadPreviousPageListener.onLoad();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is taken from the RecyclerView's own measurement, so this view wraps the
        // chart height while keeping the width from the parent spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View child = getChildAt(0);
        if (child != null) {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childHeight = child.getMeasuredHeight();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), childHeight);
        }
    }

    /**
     * Selects the last record whose not_yet_due is false (index 0 if there is none) and clears
     * every other selection. Example: flags false, false, true select index 1. DRAW_LINE is true
     * when any weight or time value is not "0" by Cnv.equals.
     */
    public void resetData() {
        int pos = 0;
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setSelect(false);
            if (!data.get(i).isNot_yet_due()) {
                pos = Math.max(pos, i);
            }
            // The rebuild runs inside the loop on its final pass, so an empty list skips it and
            // leaves the decoration as it was.
            if (i == data.size() - 1) {
                data.get(pos).setSelect(true);
                DRAW_LINE = false;
                for (int j = 0; j < data.size(); j++) {
                    if (!Cnv.equals(data.get(j).getWeight().getVal(), "0") || !Cnv.equals(data.get(j).getTime().getVal(), "0")) {
                        DRAW_LINE = true;
                    }
                }
                // Removing first keeps the decoration from being added twice when this runs again.
                mRecyclerView.removeItemDecoration(mDecoration);
                if (DRAW_LINE) {
                    mRecyclerView.addItemDecoration(mDecoration);
                }
                mAdapter.setList(data);
            }
        }
        // findViewByPosition returns only attached views; with no item laid out at pos (an empty
        // list, or no layout yet) there is nothing to click.
        View item = mRecyclerView.getLayoutManager().findViewByPosition(pos);
        if (item != null) item.performClick();
    }

    /**
     * Unlike setData, this keeps the caller's list object itself, so later changes to that list
     * are seen by the decoration; no selection is changed.
     */
    public void notifyData(List<SportReportBean.RecordBean> data) {
        this.data = data;
        DRAW_LINE = false;
        for (int i = 0; i < this.data.size(); i++) {
            if (!Cnv.equals(this.data.get(i).getWeight().getVal(), "0") || !Cnv.equals(this.data.get(i).getTime().getVal(), "0")) {
                DRAW_LINE = true;
            }
        }
        mRecyclerView.removeItemDecoration(mDecoration);
        if (DRAW_LINE) {
            mRecyclerView.addItemDecoration(mDecoration);
        }
        mAdapter.setList(this.data);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When not clickable, every touch is intercepted, so neither the RecyclerView nor its
        // items receive it, scrolling included.
        return !mClickable || super.onInterceptTouchEvent(ev);
    }

    private LoadPreviousPageListener mLoadPreviousPageListener;

    public void setLoadPreviousPageListener(LoadPreviousPageListener loadPreviousPageListener) {
        mLoadPreviousPageListener = loadPreviousPageListener;
    }

    @Override
    public void onKjLinkedItemClickListener(List<SportReportBean.RecordBean> data, int pos) {
        DRAW_LINE = false;
        for (int i = 0; i < data.size(); i++) {
            if (!Cnv.emptys(data.get(i).getWeight().getVal()) || !Cnv.emptys(data.get(i).getTime().getVal())) {
                DRAW_LINE = true;
            }
        }
        if (onKjItemClick != null) {
            onKjItemClick.onKjItemClick(pos);
        }
        mDecoration.onDrawOver(new Canvas(), mRecyclerView, new RecyclerView.State());
    }

    /**
     * Draws over the items after they render, using the enclosing view's data, maxima, colors and
     * drawables.
     */
    private class LinkedViewDecoration extends RecyclerView.ItemDecoration {
        private Paint paint;

        LinkedViewDecoration() {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(ScreenUtils.dp2px(1));
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            // DRAW_LINE is read on each draw, so a later change takes effect at the next redraw.
            if (DRAW_LINE) {
                drawTimeChart(c, parent);
                drawWeightChart(c, parent);
            }
        }

        /**
         * Walks the attached children in child order, taking each child's horizontal center and a
         * height from getPointY. The path starts at the first child, joins later children only
         * when their record is due, and is stroked once at the last child, so a single visible
         * child draws no line; the markers follow.
         */
        private void drawTimeChart(Canvas c, RecyclerView parent) {
            int childCount = parent.getChildCount();
            int parentHeight = parent.getHeight();
            paint.setColor(lineTwoColor);
            Path path = new Path();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                // Float.parseFloat needs each time value to be a numeric string; anything else
                // throws NumberFormatException while drawing.
                SportReportBean.RecordBean recordBean = data.get(parent.getChildLayoutPosition(child));
                float width = child.getWidth() / 2f;
                float drawRight = child.getRight() - width;
                // Y is measured up from the child's bottom edge, so larger values sit higher.
                float drawHeight = child.getBottom() - getPointY(parentHeight, Float.parseFloat(recordBean.getTime().getVal()), maxTime);
                if (i == 0) {
                    path.moveTo(drawRight, drawHeight);
                } else if (i == childCount - 1) { //最后一个view
                    if (!recordBean.isNot_yet_due())
                        path.lineTo(drawRight, drawHeight);
                    // The shadow layer stays on the shared paint for every later draw with it.
                    paint.setShadowLayer(ScreenUtils.dp2px(3), 0, 0, 0x40000000);
                    c.drawPath(path, paint);
                } else {
                    if (!recordBean.isNot_yet_due())
                        path.lineTo(drawRight, drawHeight);
                }
            }
            drawPoint(c, parent, false);
        }

        /**
         * The same walk as drawTimeChart, but for weight against maxWeight in lineOneColor; it
         * runs after the time line, so the weight line and its marker draw on top.
         */
        private void drawWeightChart(Canvas c, RecyclerView parent) {
            int childCount = parent.getChildCount();
            int parentHeight = parent.getHeight();
            Path path = new Path();
            paint.setColor(lineOneColor);
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                SportReportBean.RecordBean recordBean = data.get(parent.getChildLayoutPosition(child));
                float width = child.getWidth() / 2f;
                float drawRight = child.getRight() - width;
                float drawHeight = child.getBottom() - getPointY(parentHeight, Float.parseFloat(recordBean.getWeight().getVal()), maxWeight);
                if (i == 0) {
                    path.moveTo(drawRight, drawHeight);
                } else if (i == childCount - 1) { //最后一个view
                    if (!recordBean.isNot_yet_due())
                        path.lineTo(drawRight, drawHeight);
                    paint.setShadowLayer(ScreenUtils.dp2px(3), 0, 0, 0x40000000);
                    c.drawPath(path, paint);
                } else {
                    if (!recordBean.isNot_yet_due())
                        path.lineTo(drawRight, drawHeight);
                }
            }
            drawPoint(c, parent, true);
        }

        /**
         * Draws a marker only at the selected record: drawableOne on the weight line, drawableTwo
         * on the time line. Its half-size is the drawable's intrinsic half-size capped at half the
         * child's size, and the bounds get one extra dp on the right. Example: a 40 px wide
         * drawable in a 30 px wide child gives w = min(20, 15) = 15.
         */
        private void drawPoint(Canvas c, RecyclerView parent, boolean is_weight) {
            int childCount = parent.getChildCount();
            int parentHeight = parent.getHeight();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                SportReportBean.RecordBean recordBean = data.get(parent.getChildLayoutPosition(child));
                float width = child.getWidth() / 2f;
                float height = child.getHeight() / 2f;
                float drawRight = child.getRight() - width;
                float drawHeight = child.getBottom() - getPointY(parentHeight, Float.parseFloat(is_weight ? recordBean.getWeight().getVal() : recordBean.getTime().getVal()), is_weight ? maxWeight : maxTime);
                if (recordBean.isSelect()) {
                    float w = is_weight ? (drawableOne.getIntrinsicWidth() / 2) > width ? width : (drawableOne.getIntrinsicWidth() / 2) :
                            (drawableTwo.getIntrinsicWidth() / 2) > width ? width : (drawableTwo.getIntrinsicWidth() / 2);
                    float h = is_weight ? (drawableOne.getIntrinsicHeight() / 2) > height ? height : (drawableOne.getIntrinsicHeight() / 2) :
                            (drawableTwo.getIntrinsicHeight() / 2) > height ? height : (drawableTwo.getIntrinsicHeight() / 2);
                    if (is_weight) {
                        drawableOne.setBounds((int) (drawRight - w), (int) (drawHeight - h), (int) (drawRight + w) + ScreenUtils.dp2px(1), (int) (drawHeight + h));
                        drawableOne.draw(c);
                    } else {
                        drawableTwo.setBounds((int) (drawRight - w), (int) (drawHeight - h), (int) (drawRight + w) + ScreenUtils.dp2px(1), (int) (drawHeight + h));
                        drawableTwo.draw(c);
                    }
                }
            }
        }
    }

    /**
     * Returns the height above the bottom for value: its share of maxValue scaled to 88.5% of
     * parentHeight, plus 23dp when that height is under 23dp (zero included) and 11dp otherwise.
     * Example with parentHeight 400 px and 1 dp = 1 px: 50 of 100 gives ratio 0.4425, 177 px, plus
     * 11 = 188.
     */
    public float getPointY(int parentHeight, float value, float maxValue) {
        float ratio = value / maxValue * 0.885f;
        if (ratio == 0) {
            return parentHeight * ratio + ScreenUtils.dp2px(23);
        } else {
            return parentHeight * ratio + (parentHeight * ratio < ScreenUtils.dp2px(23) ? ScreenUtils.dp2px(23) : ScreenUtils.dp2px(11));
        }
    }

    /**
     * Receives the clicked position exactly as the adapter reported it.
     */
    public interface OnKjItemClick {
        void onKjItemClick(int pos);
    }

    /**
     * Called from the scroll listener each time the offset is zero while the content is wider than
     * the view.
     */
    public interface LoadPreviousPageListener {
        void onLoad();
    }
}
