/*
 * Wraps a ViewPager2 in a frame and applies an axis test to every touch passing through to it. The
 * pager keeps horizontal drags, while a scrolling parent may take vertical ones. The constructors
 * create the inner pager and add it as a child that fills the frame. The adapter and offscreen
 * limit are forwarded to it, and any other setting is reached through getVp. The only state shared
 * between touch events is the last raw position, and each move also writes a log line naming the
 * chosen direction.
 */
package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 *   强制获取焦点ViewPager2
 */

public class StrongFocusViewPager2 extends FrameLayout {

    /**
     * Last raw screen position seen on a down or a move.
     */
    int lastX =-1,lastY=-1;

    /**
     * The wrapped pager, created by every constructor.
     */
    ViewPager2 viewPager2;

    public StrongFocusViewPager2(@NonNull Context context) {
        this(context, null);
    }

    public StrongFocusViewPager2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so exactly one inner pager is created per instance. It
     * can take focus even in touch mode.
     */
    public StrongFocusViewPager2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager2=new ViewPager2(context);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        viewPager2.setLayoutParams(params);
        viewPager2.setFocusable(true);
        viewPager2.setFocusableInTouchMode(true);
        addView(viewPager2);
    }

    /**
     * Gives callers the inner pager for any configuration this class does not forward.
     */
    public ViewPager2 getVp(){
        return viewPager2;
    }

    public void setAdapter(RecyclerView.Adapter adapter){
        this.viewPager2.setAdapter(adapter);
    }

    public void setOffscreenPageLimit(int limit){
        this.viewPager2.setOffscreenPageLimit(limit);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Raw screen coordinates keep the deltas independent of where this frame sits.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        // A down event always blocks the parent first, so the parent cannot take the gesture
        // before the first move is tested.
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


                // Zero or equal movement counts as horizontal: a move from (50,80) to (50,80)
                // gives absX 0 and absY 0, so the parent stays blocked.
                if (absX >= absY) {
                    //横向不让父容器拦截事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                    Log.i("RR", "dispatchTouchEvent: ----> 横向");

                } else {//竖向允许父容器拦截
                    getParent().requestDisallowInterceptTouchEvent(false);
                    Log.i("RR", "dispatchTouchEvent: ----> 竖向");

                }
                // Updating after every move makes the next comparison use only the newest step.
                lastY = y;
                lastX = x;
                break;
        }
        // The event always reaches the frame's normal dispatch, and through it the inner pager,
        // whichever way interception was set.
        return super.dispatchTouchEvent(ev);
    }
}
