package com.galbelix.splan.coustom.view.swiperefreshlayout;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbelix.splan.R;

/**
 * The layout the screens use. It keeps the header and footer given by setHeader/setFooter, plays
 * R.drawable.refresh_anim in the header's iv_refresh_header while a refresh runs (when the host set
 * REFRESH_ANIM_START from onPullEnable), and treats the content as scrollable when any view under
 * the finger can still scroll, so nested lists work too.
 */
public class ChildSuperSwipeRefreshLayout extends SuperSwipeRefreshLayout {
    /**
     * Set by the hosts from onPullEnable: true once the pull has gone far enough to refresh.
     */
    public boolean REFRESH_ANIM_START = false;

    private View header;
    private View footer;
    private AnimationDrawable refreshAnim;
    private final Rect hitRect = new Rect();

    public ChildSuperSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ChildSuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeader(View header) {
        this.header = header;
        setHeaderView(header);
    }

    public void setFooter(View footer) {
        this.footer = footer;
        setFooterView(footer);
    }

    @Override
    protected void onRefreshStart() {
        if (!REFRESH_ANIM_START || header == null) {
            return;
        }
        ImageView iv = header.findViewById(R.id.iv_refresh_header);
        if (iv != null) {
            refreshAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.refresh_anim);
            iv.setImageDrawable(refreshAnim);
            refreshAnim.start();
        }
    }

    @Override
    protected void onRefreshStop() {
        if (refreshAnim != null) {
            refreshAnim.stop();
            refreshAnim = null;
        }
    }

    @Override
    protected boolean canTargetScroll(int direction, float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer && canScrollAt(child, direction, x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * x and y are in the coordinates of view's parent.
     */
    private boolean canScrollAt(View view, int direction, float x, float y) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        view.getHitRect(hitRect);
        if (!hitRect.contains((int) x, (int) y)) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            float cx = x - view.getLeft() + view.getScrollX();
            float cy = y - view.getTop() + view.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (canScrollAt(group.getChildAt(i), direction, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }
}
