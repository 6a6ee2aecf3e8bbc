/*
 * Halts the app bar's running fling or scroll animation as soon as a new touch goes down, so the
 * bar doesn't keep moving under the finger. It reaches the scroller by reading a private field two
 * class levels up via reflection, then hands every event on to the parent behaviour unchanged.
 */
package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

//这是AppBarLayout的Behavior的子类，因此直接在布局中使用就行
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    private static final String TAG = "AppBarLayoutBehavior";
    public FixAppBarLayoutBehavior() {
    }
    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * 按下时通过反射取得父类的mScroller并停止其滚动动画
     */
    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // Only ACTION_DOWN stops the animation; moves and ups pass straight through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Object scroller = getSuperSuperField(this, "mScroller");
            // The instanceof check also rejects null, which is what comes back when the reflective
            // lookup fails.
            if (scroller instanceof OverScroller) {
                ((OverScroller) scroller).abortAnimation();
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }
    private Object getSuperSuperField(Object object, String fieldName) {
        Field field = null;
        Object retObj = null;
        try {
            // The lookup starts from the runtime class, so on an instance of this class it
            // searches the superclass of AppBarLayout.Behavior. Any exception is printed and null
            // is returned.
            field = object.getClass().getSuperclass().getSuperclass().getDeclaredField(fieldName);
            field.setAccessible(true);
            retObj = field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retObj;
    }
}
