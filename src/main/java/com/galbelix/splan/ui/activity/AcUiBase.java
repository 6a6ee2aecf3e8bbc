/*
 * Base activity that sets the layout, binds views, plays slide transitions and runs a fixed start
 * sequence: layout, binding, optional status bar change, init, then someRefreshAndLoad. It also
 * offers shared helpers for switching tagged fragments, list header, footer and empty views,
 * pull-to-refresh header and footer animations, and scroll-linked shadows. Fragment switching
 * needs a generator, set through tryAutoConfigFragmentGenerator or configFragmentGenerator, before
 * it does anything. The refresh and load helpers share one animationDrawable and the LOAD_FINAL
 * flag, which loadFinally sets and loadViewVisible reads.
 */
package com.galbelix.splan.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.swiperefreshlayout.ChildSuperSwipeRefreshLayout;
import com.galbelix.splan.ui.fragment.IFragmentGenerator;
import com.galbelix.splan.utils.ScreenUtils;

public abstract class AcUiBase
        extends AcBase {
    protected Unbinder unbinder;
    /**
     * Stays null until configured; while it is null, doSwitchFragmentWithTag returns without doing
     * anything.
     */
    private IFragmentGenerator mFragmentGenerator;
    /**
     * The fragment treated as shown; the next switch hides it.
     */
    private Fragment mCurFragment;
    /**
     * The first three are list decorations inflated by setEmpty, setHeadView and setFooterView;
     * the last two are the pull-to-refresh header and footer from createHeaderView and
     * createFooterView.
     */
    private View emptyView, headView, footerView, refreshHeaderView, refreshFooterView;
    /**
     * Shared by viewRefreshing and viewLoading; each call replaces it, so viewRefreshLoadStop
     * stops only the animation started last.
     */
    private AnimationDrawable animationDrawable;
    public boolean firstNet = true;
    public boolean REFRESH_ANIM_START = false;
    /**
     * Set by loadFinally; when true, loadViewVisible hides the refresh footer.
     */
    public boolean LOAD_FINAL = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The right-in/left-out pair is requested on opening; finish requests the mirrored pair.
        overridePendingTransition(R.anim.right_in_anim, R.anim.left_out_anim);
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because binding looks up views in the content;
        // init then runs with the bound fields filled.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        if (STATUS_BAR_TRANS) setStatusBarTrans();
        init(savedInstanceState);
        // Hook for subclasses, run after init; the default does nothing.
        someRefreshAndLoad();
    }

    protected void someRefreshAndLoad() {
    }

    /**
     * Subclasses return false to stop tryAutoConfigFragmentGenerator from using this activity as
     * the generator.
     */
    protected boolean isAutoConfigFragmentGenerator() {
        return true;
    }

    protected abstract void init(Bundle state);

    protected abstract int getLayoutId();

    /**
     * Example: switching from tag A to tag B hides A, finds no fragment tagged B, asks the
     * generator for one and adds it under tag B in its container; switching back to A hides B and
     * shows the existing A. Each step is a separate transaction, committed with state loss allowed
     * so it does not throw after state is saved.
     */
    protected void doSwitchFragmentWithTag(String tag) {
        if (mFragmentGenerator == null) return;
        FragmentManager fm = this.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        // After the activity is recreated, the restored fragment still shown in the container is
        // the current one.
        if (mCurFragment == null) {
            for (Fragment f : fm.getFragments()) {
                // If several shown fragments sit in the container, the last one listed becomes
                // current.
                if (f.getId() == mFragmentGenerator.getFragmentContainerId(tag) && !f.isHidden()) mCurFragment = f;
            }
        }
        if (mCurFragment != null) {
            fm.beginTransaction().hide(mCurFragment).commitAllowingStateLoss();
        }
        // If the requested fragment was already current, it has just been hidden and is shown
        // again below.
        mCurFragment = fragment;
        if (fragment == null) {
            mCurFragment = mFragmentGenerator.onCreateFragmentWithTag(tag);
            fm.beginTransaction().add(mFragmentGenerator.getFragmentContainerId(tag), mCurFragment, tag)
                    .commitAllowingStateLoss();
        } else {
            fm.beginTransaction().show(mCurFragment).commitAllowingStateLoss();
        }
    }

    public void tryAutoConfigFragmentGenerator() {
        // Applies only when this activity itself implements IFragmentGenerator; otherwise call
        // configFragmentGenerator with another generator.
        if (IFragmentGenerator.class.isInstance(this) && isAutoConfigFragmentGenerator())
            configFragmentGenerator((IFragmentGenerator) this);
    }

    protected void configFragmentGenerator(IFragmentGenerator fragmentGenerator) {
        this.mFragmentGenerator = fragmentGenerator;
    }

    public Fragment getCurFragment() {
        return mCurFragment;
    }

    /**
     * Call when a refresh or load finishes; loadFinal marks that nothing more is to be loaded, and
     * loadViewVisible uses it to hide the footer.
     */
    protected void loadFinally(ChildSuperSwipeRefreshLayout swipeRefreshLayout, boolean loadFinal) {
        LOAD_FINAL = loadFinal;
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setLoadMore(false);
        viewRefreshLoadStop();
    }

    /**
     * ListView empty
     */
    public AcUiBase setEmpty(int id) {
        // Inflated with no parent, so the caller must attach the view; each call replaces the
        // previous empty view.
        emptyView = getLayoutInflater().inflate(id, null);
        return this;
    }

    public AcUiBase setFooterView(int id) {
        footerView = getLayoutInflater().inflate(id, null);
        return this;
    }

    public AcUiBase setHeadView(int id) {
        headView = getLayoutInflater().inflate(id, null);
        return this;
    }

    /**
     * Returns null until setEmpty has been called, and the empty-view helpers below need that call
     * first.
     */
    public View getListEmptyView() {
        if (emptyView != null) return emptyView;
        return null;
    }

    public View getListFooterView() {
        if (footerView != null) return footerView;
        return null;
    }

    public View getListHeadView() {
        if (headView != null) return headView;
        return null;
    }

    /**
     * Requires setFooterView first; with a null footer the lookup fails.
     */
    public void setListFooterViewTitle(int view, String title) {
        ((TextView) (getListFooterView().findViewById(view))).setText(title);
    }

    public AcUiBase setListEmptyViewTitle(int id, String content, int drawableID) {
        TextView tv = getListEmptyView().findViewById(id);
        tv.setText(content);
        Drawable drawable = getResources().getDrawable(drawableID);
        // The drawable goes above the text, with 20 passed through ScreenUtils.dp2px as the gap.
        tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tv.setCompoundDrawablePadding(ScreenUtils.dp2px(20));
        return this;
    }

    // 为空提示语
    public void setListEmptyViewTip(int id, String tip, boolean visibility) {
        TextView tv = getListEmptyView().findViewById(id);
        tv.setVisibility(visibility ? View.VISIBLE : View.GONE);
        tv.setText(tip);
    }

    // 消失提示语
    public void setListEmptyViewTipGone(int id) {
        getListEmptyView().findViewById(id).setVisibility(View.GONE);
    }

    // 显现提示语
    public void setListEmptyViewTipVisible(int id) {
        getListEmptyView().findViewById(id).setVisibility(View.VISIBLE);
    }

    // 设置　副材料　顶部
    public void setHeadText(String text, int viewId) {
        // Does nothing before setHeadView, unlike the empty-view helpers, which need their view to
        // exist.
        if (headView == null) return;
        TextView tv = headView.findViewById(viewId);
        tv.setText(text);
    }

    protected void setStatusNaviBarBackground(int id) {
        // Requires the content layout to contain navi_status_bar_bg.
        AcUiBase.this.findViewById(R.id.navi_status_bar_bg).setBackgroundResource(id);
    }

    protected void setStatusNaviBarBackgroundColor(int color) {
        AcUiBase.this.findViewById(R.id.navi_status_bar_bg).setBackgroundColor(color);
    }

    public void launch(Class<?> clz, String key, int value) {
        Intent intent = new Intent(this, clz);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    public View createFootView(int id) {
        return LayoutInflater.from(this).inflate(id, null);
    }

    // 创建顶部view，并且返回view
    public View createHeaderView() {
        // Each call inflates a new header and replaces the one the other header helpers work on.
        refreshHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_refresh_header, null, false);
        return refreshHeaderView;
    }

    public View getHeaderView() {
        if (refreshHeaderView != null) return refreshHeaderView;
        return null;
    }

    // 1. 默认刷新
    public void headerDefaultRefresh() {
        if (refreshHeaderView == null) return;
        // Sets the header back to the static ic_1 image, which also takes the place of any frame
        // animation shown on it.
        refreshHeaderView.clearAnimation();
        ImageView ivRefreshHeader = refreshHeaderView.findViewById(R.id.iv_refresh_header);
        ivRefreshHeader.setImageResource(R.mipmap.ic_1);
    }

    //正在刷新
    public void viewRefreshing(View headView) {
        ImageView ivRefreshHeader = headView.findViewById(R.id.iv_refresh_header);
        // A fresh animation is loaded, started and shown, and it is stored so viewRefreshLoadStop
        // can stop it.
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.refresh_anim);
        animationDrawable.start();
        ivRefreshHeader.setImageDrawable(animationDrawable);
    }

    // 底部加载view
    public View createFooterView() {
        refreshFooterView = LayoutInflater.from(this).inflate(R.layout.layout_refresh_footer, null, false);
        ImageView ivRefreshFooter = refreshFooterView.findViewById(R.id.iv_refresh_footer);
        // Unlike the header, the footer starts out showing the static image.
        ivRefreshFooter.setImageResource(R.mipmap.ic_1);
        return refreshFooterView;
    }

    //正在加载
    public void viewLoading(View footView) {
        ImageView ivRefreshFooter = footView.findViewById(R.id.iv_refresh_footer);
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.refresh_anim);
        animationDrawable.start();
        ivRefreshFooter.setImageDrawable(animationDrawable);
    }

    // 自定义view footer加载提示view是否显示
    public void loadViewVisible() {
        if (refreshFooterView == null) return;
        // Follows LOAD_FINAL from the latest loadFinally call; before any such call it is false,
        // so the footer shows.
        refreshFooterView.setVisibility(LOAD_FINAL ? View.GONE : View.VISIBLE);
    }

    public View getFooterView() {
        if (refreshFooterView != null) return refreshFooterView;
        return null;
    }

    // 2. 默认加载
    public void loadDefaultRefresh() {
        if (refreshFooterView == null) return;
        refreshFooterView.clearAnimation();
        ImageView ivRefreshFooter = refreshFooterView.findViewById(R.id.iv_refresh_footer);
        ivRefreshFooter.setImageResource(R.mipmap.ic_1);
    }

    // 2.1 停止加载动画
    public void viewRefreshLoadStop() {
        // Null until viewRefreshing or viewLoading has run.
        if (animationDrawable != null) animationDrawable.stop();
    }

    public void shadowFollowScroll(Object o, View shadow) {
        // Only RecyclerView, ScrollView and NestedScrollView get a listener; any other object is
        // ignored.
        if (o instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) o;
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The shadow appears when a drag starts and disappears once scrolling settles
                    // with the list at its top, where canScrollVertically(-1) is false.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        if (shadow.getVisibility() == View.GONE) shadow.setVisibility(View.VISIBLE);
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE && !rv.canScrollVertically(-1)) {
                        if (shadow.getVisibility() == View.VISIBLE) shadow.setVisibility(View.GONE);
                    }
                }
            });
        } else if (o instanceof ScrollView) {
            ScrollView sv = (ScrollView) o;
            // View.OnScrollChangeListener exists only from API 23, so older devices get no shadow
            // tracking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                sv.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // At scroll offset 0 the shadow is hidden, and any other offset shows it;
                        // the visibility checks skip redundant updates.
                        if (scrollY == 0) {
                            if (shadow.getVisibility() != View.GONE) shadow.setVisibility(View.GONE);
                        } else
                            if (shadow.getVisibility() != View.VISIBLE) shadow.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else if (o instanceof NestedScrollView) {
            NestedScrollView sv = (NestedScrollView) o;
            // Same rule as the ScrollView branch, using the View listener with its API 23
            // requirement.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                sv.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX,
                                               int oldScrollY) {
                        if (scrollY == 0) {
                            if (shadow.getVisibility() != View.GONE) shadow.setVisibility(View.GONE);
                        } else
                            if (shadow.getVisibility() != View.VISIBLE) shadow.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Works by id: each view's id is collected, then the views this activity finds by those ids
     * are hidden, which are not necessarily the objects passed in.
     */
    protected void vGone(View... views) {
        int[] ids = new int[views.length];
        for (int i = 0; i < views.length; i++) ids[i] = views[i].getId();
        vSet(new VSetter<View>(View.class) {
            @Override
            void onSet(View v) {
                v.setVisibility(View.GONE);
            }
        }, ids);
    }

    /**
     * Acts on the passed view directly and ignores null.
     */
    protected void vGone(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    /**
     * Despite its name, this makes the view visible; null is ignored.
     */
    protected void vGoneVisible(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    /**
     * View
     */
    private abstract class VSetter<T> {
        /**
         * Filters the views found by id; onSet only receives views of this type.
         */
        Class<T> cls;

        public VSetter(Class<T> cls, int... viewIds) {
            this.cls = cls;
        }

        /**
         * The lookup and change run inside staticPost; a null or wrongly typed result fails
         * isInstance and is skipped, which also keeps the cast to T matching.
         */
        void set(int... viewIds) {
            staticPost(() -> {
                for (int viewId : viewIds) {
                    View v = AcUiBase.this.findViewById(viewId);
                    if (cls.isInstance(v)) {
                        onSet((T) v);
                    }
                }
            });
        }

        abstract void onSet(T v);

    }

    private <T extends View> void vSet(VSetter<T> setter, int... viewIds) {
        setter.set(viewIds);
    }

    @Override
    public void finish() {
        super.finish();
        // Requested after super.finish so the closing uses the mirror of the opening transition.
        overridePendingTransition(R.anim.left_in_anim, R.anim.right_out_anim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate did not reach binding; unbind nulls the bound fields, so they cannot
        // be used afterwards.
        if (unbinder != null) unbinder.unbind();
    }
}
