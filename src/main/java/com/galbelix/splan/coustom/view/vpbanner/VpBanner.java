package com.galbelix.splan.coustom.view.vpbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager that loops endlessly over its items and can turn pages by itself. Page positions
 * it reports are raw pager positions; position % item count is the item.
 */
public class VpBanner extends ViewPager {
    private int loopInterval = 0;
    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                // At the far end of an endless adapter it jumps back to the middle, which shows
                // the same item.
                if (next >= adapter.getCount() && adapter instanceof InfiPageAdapter) {
                    setCurrentItem(((InfiPageAdapter<?>) adapter).getStartPosition(), false);
                } else {
                    setCurrentItem(next, true);
                }
            }
            postDelayed(this, loopInterval);
        }
    };

    public VpBanner(@NonNull Context context) {
        super(context);
    }

    public VpBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An InfiPageAdapter starts in the middle of its range, on its first item, so the user can
     * swipe either way.
     */
    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof InfiPageAdapter) {
            setCurrentItem(((InfiPageAdapter<?>) adapter).getStartPosition(), false);
        }
    }

    /**
     * Turns to the next page every intervalMs; paused while a finger is down and while detached.
     */
    public void startAutoLoop(int intervalMs) {
        loopInterval = intervalMs;
        removeCallbacks(loopRunnable);
        postDelayed(loopRunnable, loopInterval);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (loopInterval > 0) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(loopRunnable);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(loopRunnable);
                postDelayed(loopRunnable, loopInterval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loopInterval > 0) {
            removeCallbacks(loopRunnable);
            postDelayed(loopRunnable, loopInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(loopRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Endless adapter: with more than one item there are LOOP_TIMES rounds of pages and each page
     * shows item position % size. The count stays bounded because ViewPager walks every position
     * between two pages when it jumps.
     */
    public abstract static class InfiPageAdapter<T> extends PagerAdapter {
        private static final int LOOP_TIMES = 1000;
        private List<T> data;

        public InfiPageAdapter(List<T> data) {
            this.data = data == null ? new ArrayList<>() : data;
        }

        public abstract View onCreateItemView(ViewGroup container);

        public abstract void onSet(ViewGroup container, View target, T item, int position);

        @Override
        public int getCount() {
            return data.size() > 1 ? data.size() * LOOP_TIMES : data.size();
        }

        int getStartPosition() {
            if (data.size() <= 1) {
                return 0;
            }
            return data.size() * (LOOP_TIMES / 2);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = onCreateItemView(container);
            int realPosition = position % data.size();
            onSet(container, view, data.get(realPosition), realPosition);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
