/*
 * Keeps the wheel position as scrollY in pixels. Drawing maps the rows around the nearest index to
 * vertical offsets from scrollY, wrapping indices modulo the item count when looping. A drag
 * changes scrollY directly. On release, a fast enough swipe starts an OverScroller fling, which
 * computeScroll polls each frame. A slower release, or the end of a fling, calls settle, which
 * snaps to the nearest item with a short scroll and reports a changed index. itemHeight comes from
 * the view height, so scroll positions set before layout are recomputed in onSizeChanged.
 */
package com.galbelix.splan.coustom.view.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. Drag or fling it and it settles on one item, which is drawn in the middle
 * between two lines; when the settled index differs from the last one the listener gets it. By
 * default the items repeat endlessly; setNotLoop stops at the first and last item.
 */
public class LoopView extends View {
    /**
     * Number of rows that fit in the height. It drives both the wanted height and itemHeight.
     */
    private static final int VISIBLE_COUNT = 7;

    private List<String> items = new ArrayList<>();
    private boolean loop = true;
    /**
     * Index of the item the wheel rests on, and the last one reported.
     */
    private int selectedIndex = 0;
    /**
     * Scroll distance in px; item i is centred when it equals i * itemHeight.
     */
    private float scrollY = 0;
    /**
     * Stays 0 until the first size change, and drawing and touch do nothing while it is 0.
     */
    private int itemHeight = 0;
    private float textSize;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float lastY;
    /**
     * Marks that the running scroll is a fling, so computeScroll settles once when it ends.
     * Without it, settle's own snap scroll would trigger another settle.
     */
    private boolean flinging = false;
    private OnItemSelectedListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        centerPaint.setColor(0xFF232323);
        outerPaint.setColor(0xFFAFAFAF);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        setTextSize(20);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The list is kept, not copied, so passing the same list again after changing it shows the
     * change. A selection past the new end moves to the last item and is reported.
     */
    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<>() : items;
        // A fling still running would otherwise settle against the new list.
        scroller.forceFinished(true);
        flinging = false;
        if (this.items.size() > 0 && selectedIndex >= this.items.size()) {
            selectedIndex = this.items.size() - 1;
            if (listener != null) {
                listener.onItemSelected(selectedIndex);
            }
        }
        // Before layout itemHeight is 0, so this gives 0 and onSizeChanged sets the real value.
        scrollY = selectedIndex * itemHeight;
        invalidate();
    }

    /**
     * Shows the item at position without reporting it. May be called before setItems.
     */
    public void setInitPosition(int position) {
        scroller.forceFinished(true);
        flinging = false;
        // For example, 9 with 5 items becomes 4 and -2 becomes 0. With no items, any non-negative
        // position is kept until setItems clamps it.
        selectedIndex = Math.max(0, items.size() > 0 ? Math.min(position, items.size() - 1) : position);
        scrollY = selectedIndex * itemHeight;
        invalidate();
    }

    public void setCurrentPosition(int position) {
        // Like setInitPosition, this does not call the listener.
        setInitPosition(position);
    }

    public void setNotLoop() {
        loop = false;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        centerPaint.setTypeface(typeface);
        outerPaint.setTypeface(typeface);
        invalidate();
    }

    /**
     * Size in sp.
     */
    public void setTextSize(float size) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        centerPaint.setTextSize(textSize);
        // Rows away from the centre use 85% of the centre text size.
        outerPaint.setTextSize(textSize * 0.85f);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is seven rows of 1.8 times the text size, and the width is five text
        // sizes. For example, 40 px text asks for 504 x 200 px, and resolveSize then applies the
        // parent's limits.
        int height = resolveSize((int) (VISIBLE_COUNT * textSize * 1.8f), heightMeasureSpec);
        int width = resolveSize((int) (textSize * 5), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // At least 1 px, so the divisions by itemHeight in drawing and settling never divide by
        // zero. For example, 504 / 7 gives 72 px rows.
        itemHeight = Math.max(1, h / VISIBLE_COUNT);
        scrollY = selectedIndex * itemHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = items.size();
        if (size == 0 || itemHeight == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int base = Math.round(scrollY / itemHeight);
        // k runs from -4 to 4, so the rows partly showing at the top and bottom edges are drawn
        // too.
        for (int k = -VISIBLE_COUNT / 2 - 1; k <= VISIBLE_COUNT / 2 + 1; k++) {
            int pos = base + k;
            if (!loop && (pos < 0 || pos >= size)) {
                continue;
            }
            // The double modulo maps negative positions into range. For example, pos -1 with 5
            // items gives (-1 + 5) % 5 = 4.
            String text = items.get(((pos % size) + size) % size);
            // For example, with 72 px rows and scrollY = 180, item 2 lies 36 px above the centre.
            float y = centerY + pos * itemHeight - scrollY;
            // Only the row within half a row of the centre uses the centre paint.
            Paint paint = Math.abs(y - centerY) < itemHeight / 2f ? centerPaint : outerPaint;
            float full = paint.getTextSize();
            float textWidth = paint.measureText(text);
            // Text wider than the wheel is shrunk to fit.
            if (textWidth > getWidth() && textWidth > 0) {
                paint.setTextSize(full * getWidth() / textWidth);
                textWidth = paint.measureText(text);
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs on y.
            canvas.drawText(text, (getWidth() - textWidth) / 2f, y - (fm.ascent + fm.descent) / 2f, paint);
            // The paint is shared by all rows, so any shrink is undone here.
            paint.setTextSize(full);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means the rest of that gesture never reaches this
        // view.
        if (!isEnabled() || items.isEmpty() || itemHeight == 0) {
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
                lastY = event.getY();
                // Keeps scrolling parents from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises scrollY and brings later items into the centre.
                scrollY = clamp(scrollY + lastY - event.getY());
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int vy = (int) velocityTracker.getYVelocity();
                // The tracker is freed at each gesture end and obtained again on the next event.
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(vy) > minFlingVelocity) {
                    // The velocity is negated because a finger moving up has negative vy but must
                    // raise scrollY. Looping uses half the int range as bounds, so the scroller's
                    // arithmetic has room. Without looping, the bounds are the first and last
                    // item.
                    int min = loop ? Integer.MIN_VALUE / 2 : 0;
                    int max = loop ? Integer.MAX_VALUE / 2 : (items.size() - 1) * itemHeight;
                    flinging = true;
                    scroller.fling(0, (int) scrollY, 0, -vy, 0, 0, min, max);
                    postInvalidateOnAnimation();
                } else {
                    settle();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, its position becomes scrollY.
        if (scroller.computeScrollOffset()) {
            scrollY = scroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (flinging) {
            flinging = false;
            settle();
        }
    }

    private float clamp(float y) {
        if (loop) {
            return y;
        }
        // Without looping, scrolling stops at the first and last item.
        return Math.max(0, Math.min(y, (items.size() - 1) * itemHeight));
    }

    /**
     * Scrolls to the nearest item and reports it when it changed.
     */
    private void settle() {
        // For example, with 72 px rows, 5 items and scrollY = 500, pos is 7, index is 2 and shift
        // is 360. scrollY becomes 140 and then snaps to 144. Without looping pos is already in
        // range, so shift is 0.
        int pos = Math.round(scrollY / itemHeight);
        int size = items.size();
        int index = ((pos % size) + size) % size;
        // Moving by whole turns of the loop draws the same items, so the scroll value is kept
        // small.
        float shift = (float) (pos - index) * itemHeight;
        scrollY -= shift;
        // A 150 ms scroll to the item. computeScroll runs it without settling again, because
        // flinging is false.
        scroller.startScroll(0, (int) scrollY, 0, index * itemHeight - (int) scrollY, 150);
        postInvalidateOnAnimation();
        // A full turn back to the same item reports nothing.
        if (index != selectedIndex) {
            selectedIndex = index;
            if (listener != null) {
                listener.onItemSelected(index);
            }
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }
}
