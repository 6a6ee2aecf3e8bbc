/*
 * Stacks three children. The target fills the padding box, the header is laid out just above the
 * top and the footer just below the bottom, and every movement is done with translationY set by
 * applyOffsets rather than by layout. onInterceptTouchEvent watches touches going to the content
 * and takes the gesture once a mostly vertical move past the touch slop starts where the content
 * cannot scroll further that way. onTouchEvent then turns finger distance into pullOffset or
 * pushOffset. On release it either opens to the header or footer height and calls the listener, or
 * animates back to 0. Both drags and ValueAnimators go through setPullOffset and setPushOffset,
 * which also report distance and threshold changes.
 */
package com.galbelix.splan.coustom.view.swiperefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.galbelix.splan.utils.ScreenUtils;

/**
 * Wraps one scrolling child (the first child from XML). Pulling down while the child is at its top
 * shows the header view and, released past the header height, starts a refresh. Pushing up while
 * the child is at its bottom shows the footer view and, released past the footer height, starts
 * loading more. Both stay open until setRefreshing(false) / setLoadMore(false). Pull needs a header
 * and push needs a footer; a disabled layout does neither.
 */
public class SuperSwipeRefreshLayout extends ViewGroup {
    /**
     * Finger movement is halved, so the content follows at half speed.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Length in ms of each open or close animation.
     */
    private static final int ANIM_DURATION = 200;

    /**
     * The first child in child order that is neither header nor footer.
     */
    private View target;
    private View headerView;
    private View footerView;
    private OnPullRefreshListener onPullRefreshListener;
    private OnPushLoadMoreListener onPushLoadMoreListener;

    private final int touchSlop;
    /**
     * downY is reset to where a drag starts, so the offset grows from 0 instead of jumping by the
     * slop.
     */
    private float downX, downY;
    /**
     * 0 none, 1 pulling down, 2 pushing up.
     */
    private int dragMode = 0;
    /**
     * How far in px the header and footer are shown. Both also move the target.
     */
    private float pullOffset = 0, pushOffset = 0;
    /**
     * The threshold state last sent to onPullEnable and onPushEnable, so listeners hear only
     * changes.
     */
    private boolean pullEnable = false, pushEnable = false;
    /**
     * While either flag is true, the layout ignores touches and the content gets them all.
     */
    private boolean refreshing = false, loadingMore = false;
    /**
     * Kept so a new animation can cancel the running one before they fight over the same offset.
     */
    private ValueAnimator pullAnimator, pushAnimator;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View child) {
        if (headerView != null) {
            // A replaced header is removed, so only one header is ever a child.
            removeView(headerView);
        }
        headerView = child;
        if (child != null) {
            addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * null removes the footer, which turns push to load off.
     */
    public void setFooterView(View child) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = child;
        if (child != null) {
            addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.onPullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        this.onPushLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * true holds the header open without calling onRefresh; false closes it.
     */
    public void setRefreshing(boolean refreshing) {
        // Repeat calls are ignored, so onRefreshStart and onRefreshStop each run once per change.
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            onRefreshStart();
            // Before the header is measured, this opens to the 50 dp fallback height.
            animatePull(headerHeight());
        } else {
            onRefreshStop();
            animatePull(0);
        }
    }

    public void setLoadMore(boolean loadMore) {
        if (this.loadingMore == loadMore) {
            return;
        }
        this.loadingMore = loadMore;
        // Unlike setRefreshing, this calls no hook.
        animatePush(loadMore ? footerHeight() : 0);
    }

    /**
     * Called when a refresh starts and when it ends; subclasses hook the header animation here.
     */
    protected void onRefreshStart() {
    }

    /**
     * Called when setRefreshing(false) closes the header.
     */
    protected void onRefreshStop() {
    }

    /**
     * Whether the content under the finger can still scroll in direction (-1 up, 1 down).
     */
    protected boolean canTargetScroll(int direction, float x, float y) {
        // The default ignores the touch point and checks only the target.
        return target != null && target.canScrollVertically(direction);
    }

    private void ensureTarget() {
        // A target removed from this layout is replaced by the next one found.
        if (target != null && target.getParent() == this) {
            return;
        }
        target = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                target = child;
                break;
            }
        }
    }

    private int headerHeight() {
        // Falls back to 50 dp when there is no header or it measured 0 high. The same value is the
        // refresh threshold and the open height.
        return headerView != null && headerView.getMeasuredHeight() > 0 ? headerView.getMeasuredHeight() : ScreenUtils.dp2px(50);
    }

    private int footerHeight() {
        return footerView != null && footerView.getMeasuredHeight() > 0 ? footerView.getMeasuredHeight() : ScreenUtils.dp2px(50);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // View's default measure takes the size the parent offers, so wrap_content fills the
        // available space here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (target != null) {
            // The target exactly fills the padding box.
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // The header and footer get the full width and any height they ask for.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (headerView != null) {
            headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), unspecified);
        }
        if (footerView != null) {
            footerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), unspecified);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        if (target != null) {
            target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
        // The header sits just above the top edge and the footer just below the bottom edge;
        // translations bring them in.
        if (headerView != null) {
            headerView.layout(left, top - headerView.getMeasuredHeight(), left + headerView.getMeasuredWidth(), top);
        }
        if (footerView != null) {
            footerView.layout(left, bottom, left + footerView.getMeasuredWidth(), bottom + footerView.getMeasuredHeight());
        }
        // Layout resets nothing, but translations are applied again so an open header or footer
        // stays in place.
        applyOffsets();
    }

    private void applyOffsets() {
        if (target != null) {
            // For example, pullOffset 80 moves both header and target down 80 px, so the header's
            // bottom meets the target's top.
            target.setTranslationY(pullOffset - pushOffset);
        }
        if (headerView != null) {
            headerView.setTranslationY(pullOffset);
        }
        if (footerView != null) {
            footerView.setTranslationY(-pushOffset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        // Returning false leaves the whole gesture to the content.
        if (!isEnabled() || refreshing || loadingMore || target == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Each new gesture starts with no drag mode.
                dragMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 0) {
                    startDragIfNeeded(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = 0;
                break;
        }
        // Once a mode is set, returning true takes the rest of the gesture from the content.
        return dragMode != 0;
    }

    private void startDragIfNeeded(MotionEvent ev) {
        float dy = ev.getY() - downY;
        // Moves within the slop, or more sideways than vertical, start nothing. For example, dy 20
        // with dx 30 is ignored.
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(ev.getX() - downX)) {
            return;
        }
        // Both checks use the down point. Direction -1 asks whether the content can still scroll
        // toward its top, so a pull starts only when it cannot.
        if (dy > 0 && headerView != null && !canTargetScroll(-1, downX, downY)) {
            dragMode = 1;
            downY = ev.getY();
        } else if (dy < 0 && footerView != null && !canTargetScroll(1, downX, downY)) {
            dragMode = 2;
            downY = ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This is reached after interception or when no child took the down event. Returning true
        // on down keeps the rest of the gesture coming here.
        if (!isEnabled() || refreshing || loadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragMode = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 0) {
                    startDragIfNeeded(ev);
                }
                if (dragMode == 1) {
                    // For example, a finger 200 px below the drag start gives pullOffset 100.
                    // Moving back above the start holds it at 0.
                    setPullOffset(Math.max(0, (ev.getY() - downY) * DRAG_RATE));
                } else if (dragMode == 2) {
                    setPushOffset(Math.max(0, (downY - ev.getY()) * DRAG_RATE));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragMode == 1) {
                    // refreshing is set first, so touches are ignored while the header animates
                    // open. onRefreshStart runs before the listener's onRefresh.
                    if (pullOffset >= headerHeight()) {
                        refreshing = true;
                        animatePull(headerHeight());
                        onRefreshStart();
                        if (onPullRefreshListener != null) {
                            onPullRefreshListener.onRefresh();
                        }
                    } else {
                        // Released short of the threshold, the header slides back closed with no
                        // callback.
                        animatePull(0);
                    }
                } else if (dragMode == 2) {
                    if (pushOffset >= footerHeight()) {
                        loadingMore = true;
                        animatePush(footerHeight());
                        if (onPushLoadMoreListener != null) {
                            onPushLoadMoreListener.onLoadMore();
                        }
                    } else {
                        animatePush(0);
                    }
                }
                // The drag ends whatever the outcome.
                dragMode = 0;
                return true;
        }
        return true;
    }

    private void setPullOffset(float offset) {
        pullOffset = offset;
        applyOffsets();
        if (onPullRefreshListener != null) {
            onPullRefreshListener.onPullDistance((int) offset);
        }
        // Called for every drag step and animation frame. It reports onPullEnable in both
        // directions, so closing animations also report false once below the header height.
        boolean enable = offset >= headerHeight();
        if (enable != pullEnable) {
            pullEnable = enable;
            if (onPullRefreshListener != null) {
                onPullRefreshListener.onPullEnable(enable);
            }
        }
    }

    private void setPushOffset(float offset) {
        pushOffset = offset;
        applyOffsets();
        if (onPushLoadMoreListener != null) {
            onPushLoadMoreListener.onPushDistance((int) offset);
        }
        boolean enable = offset >= footerHeight();
        if (enable != pushEnable) {
            pushEnable = enable;
            if (onPushLoadMoreListener != null) {
                onPushLoadMoreListener.onPushEnable(enable);
            }
        }
    }

    private void animatePull(float to) {
        if (pullAnimator != null) {
            pullAnimator.cancel();
        }
        // Starting from the current offset lets an interrupted animation continue without a jump.
        pullAnimator = startAnim(pullOffset, to, true);
    }

    private void animatePush(float to) {
        if (pushAnimator != null) {
            pushAnimator.cancel();
        }
        pushAnimator = startAnim(pushOffset, to, false);
    }

    /**
     * The pull flag chooses which setter each frame calls, so animated frames produce the same
     * listener callbacks as dragging.
     */
    private ValueAnimator startAnim(float from, float to, boolean pull) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            if (pull) {
                setPullOffset(value);
            } else {
                setPushOffset(value);
            }
        });
        animator.start();
        return animator;
    }

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }
}
