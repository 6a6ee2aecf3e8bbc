/*
 * Keeps a horizontal pager in control of sideways swipes when it sits inside a vertically
 * scrolling parent. On a down event it asks the parent not to intercept. On each move it compares
 * the travel along each axis since the last event, then blocks interception or allows it again, so
 * the parent can still claim a mostly vertical drag.
 */
package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 *   强制获取焦点ViewPager
 */

public class StrongFocusViewPager extends ViewPager {

    /**
     * Last raw screen position seen on a down or a move.
     */
    int lastX =-1,lastY=-1;

    public StrongFocusViewPager(@NonNull Context context) {
        super(context);
    }

    public StrongFocusViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Raw coordinates are relative to the screen, so scrolling or moving this pager does not
        // change the deltas.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //通知父容器不要拦截它的事件
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = y;
                lastX = x;
                break;

            case MotionEvent.ACTION_MOVE:

                //X方向移动距离
                int absX = Math.abs(x - lastX);
                //  Y
                int absY = Math.abs(y - lastY);


                // Equal travel counts as horizontal: a move from (100,200) to (110,210) gives absX
                // 10 and absY 10, so the parent stays blocked.
                if (absX >= absY) {
                    //横向不让父容器拦截事件
                    getParent().requestDisallowInterceptTouchEvent(true);

                } else {//竖向允许父容器拦截
                    getParent().requestDisallowInterceptTouchEvent(false);

                }
                // The position is saved after every move, so each test covers only the latest step
                // and not the whole drag.
                lastY = y;
                lastX = x;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
