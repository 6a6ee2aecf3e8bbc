/*
 * Keeps one float, scrollX, as the pixel offset of the strip, where item i sits in the middle when
 * scrollX equals i times a third of the width. A drag changes scrollX directly. On release the
 * code either hands off to an OverScroller, which computeScroll steps each frame and then snaps to
 * the nearest item once a fling stops, or snaps at once. settleTo is the one place where the
 * selection changes, so the ChildBean flags, the row label and the listener are all updated
 * together there. setDatas and onSizeChanged both rebuild scrollX from selectedIndex, because the
 * item width follows the current view width.
 */
package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.OverScroller;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbelix.splan.R;
import com.galbelix.splan.bean.ChildBean;
import com.galbelix.splan.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of options (ChildBean names), three in view. Drag, fling or tap and it settles
 * with one item in the middle; that item becomes the only checked ChildBean, its name goes into
 * the row's tv_horizontal_selected_select, and its index in the list is reported. Without a
 * preselected child the strip starts on the first item, drawn as not chosen.
 */
public class HorizontalSelectedView extends View {
    private static final int VISIBLE_COUNT = 3;

    private List<ChildBean> datas = new ArrayList<>();
    private boolean hasChecked = false;
    private int selectedIndex = 0;
    private float scrollX = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private final float selectTextSize;

    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float downX, lastX;
    private boolean flinging = false;
    private OnScrollListener onScrollListener;

    public HorizontalSelectedView(Context context) {
        this(context, null);
    }

    public HorizontalSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        selectTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * hasChecked: whether a child of items is already checked; the last checked one is shown.
     */
    public void setDatas(List<ChildBean> items, boolean hasChecked) {
        this.datas = items == null ? new ArrayList<>() : items;
        this.hasChecked = hasChecked;
        selectedIndex = 0;
        // The last checked entry wins when several are checked; with none checked the strip stays
        // on index 0.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isChecked()) {
                selectedIndex = i;
            }
        }
        scroller.forceFinished(true);
        flinging = false;
        // Before layout getWidth() is 0, so this gives 0 and onSizeChanged sets the real offset
        // later; with width 300 and index 2 it is 2 * 100 = 200.
        scrollX = selectedIndex * itemWidth();
        invalidate();
    }

    private float itemWidth() {
        return getWidth() / (float) VISIBLE_COUNT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(ScreenUtils.dp2px(50), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scrollX = selectedIndex * itemWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = itemWidth();
        if (datas.isEmpty() || w == 0) {
            return;
        }
        // The item drawn as chosen follows the live offset, not selectedIndex: with w 100, scrollX
        // 149 rounds to 1 and 151 rounds to 2.
        int center = Math.round(scrollX / w);
        for (int i = 0; i < datas.size(); i++) {
            // With width 300, w 100 and scrollX 100, item 1 is centred at 150 and items 0 and 2 at
            // 50 and 250.
            float cx = getWidth() / 2f + i * w - scrollX;
            // Items more than one width past either edge cannot be seen, so their text is not
            // measured or drawn.
            if (cx < -w || cx > getWidth() + w) {
                continue;
            }
            boolean chosen = hasChecked && i == center;
            paint.setTextSize(chosen ? selectTextSize : textSize);
            paint.setColor(chosen ? 0xFFA6D02F : 0xFF999999);
            paint.setFakeBoldText(chosen);
            String text = datas.get(i).getName() == null ? "" : datas.get(i).getName();
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting the midpoint of ascent and descent centres the glyphs vertically on the
            // view's middle line.
            canvas.drawText(text, cx - paint.measureText(text) / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (datas.isEmpty() || getWidth() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                flinging = false;
                downX = lastX = event.getX();
                // Without this a scrolling parent could take the horizontal drag away mid-gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises scrollX, and the result is held between the first
                // and last item.
                scrollX = Math.max(0, Math.min(scrollX + lastX - event.getX(), maxScroll()));
                lastX = event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int vx = (int) velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Only an UP that stayed within the touch slop counts as a tap; a CANCEL never
                // selects by position.
                if (Math.abs(event.getX() - downX) < touchSlop && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap moves the tapped item to the middle.
                    int index = Math.round((scrollX + event.getX() - getWidth() / 2f) / itemWidth());
                    // With width 300, scrollX 0 and a tap at x 260, (0 + 260 - 150) / 100 = 1.1
                    // rounds to item 1.
                    settleTo(Math.max(0, Math.min(index, datas.size() - 1)));
                } else if (Math.abs(vx) > minFlingVelocity) {
                    flinging = true;
                    // The velocity is negated because scrollX grows opposite to the finger's
                    // motion, and the fling is bounded to the same range as a drag.
                    scroller.fling((int) scrollX, 0, -vx, 0, 0, (int) maxScroll(), 0, 0);
                    postInvalidateOnAnimation();
                } else {
                    settleTo(Math.round(scrollX / itemWidth()));
                }
                break;
        }
        return true;
    }

    private float maxScroll() {
        return (datas.size() - 1) * itemWidth();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollX = scroller.getCurrX();
            postInvalidateOnAnimation();
        } else if (flinging) {
            flinging = false;
            settleTo(Math.round(scrollX / itemWidth()));
        }
    }

    private void settleTo(int index) {
        // The snap starts before the early return, so the strip animates back into place even when
        // the item does not change.
        scroller.startScroll((int) scrollX, 0, (int) (index * itemWidth()) - (int) scrollX, 0, 200);
        postInvalidateOnAnimation();
        // Settling on the same item again reports nothing, but the first settle after an unchecked
        // start reports even index 0.
        if (index == selectedIndex && hasChecked) {
            return;
        }
        selectedIndex = index;
        hasChecked = true;
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).setChecked(i == index);
        }
        TextView label = findLabel();
        if (label != null) {
            label.setText(datas.get(index).getName());
        }
        if (onScrollListener != null) {
            onScrollListener.onScroll(index);
        }
    }

    /**
     * Looks for tv_horizontal_selected_select in the enclosing row, stopping at the list.
     */
    private TextView findLabel() {
        ViewParent parent = getParent();
        // Each ancestor's subtree is searched, so a label anywhere in the same row is found before
        // the search moves further out.
        while (parent instanceof View && !(parent instanceof RecyclerView)) {
            View found = ((View) parent).findViewById(R.id.tv_horizontal_selected_select);
            if (found instanceof TextView) {
                return (TextView) found;
            }
            // The view directly under the RecyclerView is the last one searched, which keeps the
            // search from reaching labels in other rows.
            if (parent.getParent() instanceof RecyclerView) {
                break;
            }
            parent = parent.getParent();
        }
        return null;
    }

    public interface OnScrollListener {
        void onScroll(int position);
    }
}
