/*
 * A ScrollView that measures its content with a huge AT_MOST height, so it takes the full height
 * of what it holds. On every touch it calls requestDisallowInterceptTouchEvent(false) on an
 * ancestor, which lets that ancestor intercept the gesture again. It does this on the direct
 * parent for moves and on the grandparent for down and up events.
 */
package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private int maxY;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Integer.MAX_VALUE >> 2 is the largest size that fits, because MeasureSpec keeps the size in
     * the low 30 bits and the mode in the top two.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with an effectively unbounded height so the content is fully laid out
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only move, down and up are handled, and every other action passes straight through. In
        // each case the event still goes to ScrollView's own dispatch afterwards.
        switch (ev.getAction()){
            case  MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_DOWN:
                getParent().getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                getParent().getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


}
