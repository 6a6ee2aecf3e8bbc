/*
 * Base for main screens: it sets the layout, makes the bars translucent with dark status bar
 * content, binds views and runs init. It has the same slide transitions, tagged fragment switching
 * and scroll-linked shadow as the other base activity, but no refresh or list helpers and no
 * post-init hook. Here setStatusBarTrans runs after init rather than before it. Fragment switching
 * does nothing until a generator is configured.
 */
package com.galbelix.splan.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galbelix.splan.R;
import com.galbelix.splan.ui.fragment.IFragmentGenerator;
import com.galbelix.splan.utils.ScreenUtils;
import com.galbelix.splan.utils.StatusBarUtils;

public abstract class AcUiMain
        extends AcBase {
    protected Unbinder unbinder;
    private IFragmentGenerator mFragmentGenerator;
    private Fragment mCurFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.right_in_anim, R.anim.left_out_anim);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Bar styling comes after setContentView and before binding, so init sees both the styled
        // window and the bound fields.
        ScreenUtils.setTranslucentBar(this);
        StatusBarUtils.setStatusBarDarkMode(this);
        unbinder = ButterKnife.bind(this);
        init(savedInstanceState);
        // Runs after init, so it can override any bar change made in init.
        if (STATUS_BAR_TRANS) setStatusBarTrans();
    }

    /**
     * Returning false stops tryAutoConfigFragmentGenerator from making this activity the
     * generator.
     */
    protected boolean isAutoConfigFragmentGenerator() {
        return true;
    }

    protected abstract void init(Bundle state);

    protected abstract int getLayoutId();

    /**
     * Hides the current fragment, then shows the one tagged tag or, if none exists, creates it
     * through the generator and adds it to that tag's container. Example: going from A to B with
     * no B yet gives a hide transaction and an add; going back to A gives a hide and a show. Each
     * commit allows state loss.
     */
    protected void doSwitchFragmentWithTag(String tag) {
        if (mFragmentGenerator == null) return;
        FragmentManager fm = this.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        // After the activity is recreated, the restored fragment still shown in the container is
        // the current one.
        if (mCurFragment == null) {
            for (Fragment f : fm.getFragments()) {
                // With several shown fragments in the container, the last one listed becomes
                // current.
                if (f.getId() == mFragmentGenerator.getFragmentContainerId(tag) && !f.isHidden()) mCurFragment = f;
            }
        }
        if (mCurFragment != null) {
            fm.beginTransaction().hide(mCurFragment).commitAllowingStateLoss();
        }
        // Switching to the tag that is already current hides the fragment and then shows it again.
        mCurFragment = fragment;
        if (fragment == null) {
            mCurFragment = mFragmentGenerator.onCreateFragmentWithTag(tag);
            fm.beginTransaction().add(mFragmentGenerator.getFragmentContainerId(tag), mCurFragment, tag)
                    .commitAllowingStateLoss();
        } else {
            fm.beginTransaction().show(mCurFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Not called from onCreate; the subclass must call it after deciding
     * isAutoConfigFragmentGenerator.
     */
    public void tryAutoConfigFragmentGenerator() {
        if (IFragmentGenerator.class.isInstance(this) && isAutoConfigFragmentGenerator())
            configFragmentGenerator((IFragmentGenerator) this);
    }

    protected void configFragmentGenerator(IFragmentGenerator fragmentGenerator) {
        this.mFragmentGenerator = fragmentGenerator;
    }

    /**
     * Null before the first switch.
     */
    public Fragment getCurFragment() {
        return mCurFragment;
    }
    /**
     * For a RecyclerView the shadow shows on drag and hides at rest at the top; for ScrollView and
     * NestedScrollView it hides at offset 0 and shows otherwise, only from API 23. Other objects
     * are ignored.
     */
    public void shadowFollowScroll(Object o, View shadow) {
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
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        if (shadow.getVisibility() == View.GONE) shadow.setVisibility(View.VISIBLE);
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE && !rv.canScrollVertically(-1)) {
                        if (shadow.getVisibility() == View.VISIBLE) shadow.setVisibility(View.GONE);
                    }
                }
            });
        } else if (o instanceof ScrollView) {
            ScrollView sv = (ScrollView) o;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                sv.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if (scrollY == 0) {
                            if (shadow.getVisibility() != View.GONE) shadow.setVisibility(View.GONE);
                        } else
                            if (shadow.getVisibility() != View.VISIBLE) shadow.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else if (o instanceof NestedScrollView) {
            NestedScrollView sv = (NestedScrollView) o;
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
     * onResume and onPause pass straight through to the superclass with no added behaviour.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // Requested after super.finish so the exit mirrors the opening transition.
        overridePendingTransition(R.anim.left_in_anim, R.anim.right_out_anim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if onCreate never reached binding; unbind clears the bound fields.
        if (unbinder != null) unbinder.unbind();
    }
}
