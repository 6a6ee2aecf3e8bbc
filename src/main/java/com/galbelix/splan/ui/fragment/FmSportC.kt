/*
 * Runs a sports report screen where a tab strip switches among five chart fragments (day, week,
 * month, year, total), each built by onCreateFragmentWithTag and placed in one container. Each
 * chart reports back through listener callbacks. A data change refreshes the header user info, a
 * finished load stops the swipe layout and sets the bottom padding, and a paging state change
 * toggles outer scrolling and pull-to-refresh. Pull-to-refresh and load-more on the swipe layout
 * are forwarded to whichever chart is current. init must run first, because it fills tabs, which
 * the generator and tab clicks both index into.
 */
package com.galbelix.splan.ui.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.galbelix.splan.R
import com.galbelix.splan.bean.SimpleBean
import com.galbelix.splan.bean.SportReportBean
import com.galbelix.splan.bean.User
import com.galbelix.splan.coustom.view.ChartNumTextView
import com.galbelix.splan.coustom.view.RankListTabLayout
import com.galbelix.splan.coustom.view.STextView
import com.galbelix.splan.coustom.view.swiperefreshlayout.ChildSuperSwipeRefreshLayout
import com.galbelix.splan.coustom.view.swiperefreshlayout.SuperSwipeRefreshLayout
import com.galbelix.splan.dbsp.SpCon
import com.galbelix.splan.ui.activity.AcCapture
import com.galbelix.splan.ui.activity.AcEvaluate
import com.galbelix.splan.ui.activity.AcRiskEvaluate
import com.galbelix.splan.ui.activity.AcSportSet
import com.galbelix.splan.ui.activity.AcSportShare
import com.galbelix.splan.ui.dialog.DgCheckUpgrade
import com.galbelix.splan.utils.GlideUtils
import com.galbelix.splan.utils.ScreenUtils
import com.galbelix.splan.utils.permission.PermissionListener
import com.galbelix.splan.utils.permission.PermissionsUtil
import com.yzq.zxinglibrary.bean.ZxingConfig
import java.util.ArrayList

/**
 * Acts as the fragment generator for its own chart children and as the single listener that every
 * chart it creates reports to.
 */
class FmSportC: BaseFragment(), IFragmentGenerator,OnLoadFinallyListener,RankListTabLayout.RankListTabClickListener,OnKjChangeListener,OnVpStateChangeListener {

    companion object {
        /**
         * Lives in the companion, so it is shared by all instances, and each init overwrites it.
         * It stays null until the first init, and while it is null no tag matches in
         * onCreateFragmentWithTag.
         */
        @JvmField
        var tabs: Array<String>? = null
    }
    //----------------Fragments----------------
    private var dayFragment:FmSportChart? = null
    private var weekFragment:FmSportChart? = null
    private var monthFragment:FmSportChart? = null
    private var yearFragment:FmSportChart? = null
    private var totalFragment:FmSportChart? = null
    /**
     * Holds the explanation texts shown by the two header dialogs, loaded from resources in init.
     */
    var sport_query: String? = null
    var tag_query: String? = null
    /**
     * Cleared on every pull refresh.
     */
    var behaviors: MutableList<SimpleBean> = ArrayList()
    /**
     * Holds the last record passed to onKjChangeListener and handed to the share screen; it is
     * null until the first chart callback.
     */
    var recordBean: SportReportBean.RecordBean? = null
    /**
     * Holds the tab position from the last tab click. Its default of 0 matches the day tab that
     * init shows first, and it is passed to the share screen.
     */
    var last_index = 0
    /**
     * Returned by the outer scroll view's touch listener, so true consumes touches and stops that
     * view from scrolling itself.
     */
    var CAN_SCROLL = false

    override fun init(savedInstanceState: Bundle?) {
        tabs = arrayOf(
            getString(R.string.day),
            getString(R.string.week),
            getString(R.string.month),
            getString(R.string.year),
            getString(R.string.total))
        sport_query = getString(R.string.sport_query_explain)
        tag_query = getString(R.string.tag_query_explain)
        // The generator is configured before the first switch, and tabs is already filled, so the
        // day tag can be matched.
        tryAutoConfigFragmentGenerator()
        doSwitchFragmentWithTag(tabs?.get(0))
        requireView().findViewById<RankListTabLayout>(R.id.rtl_sport).setTabs(tabs)
        requireView().findViewById<RankListTabLayout>(R.id.rtl_sport).setTabClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_sport_query)?.let {
            it.setOnClickListener{
                // Mode 0 gives a single-button dialog, which only dismisses itself.
                val dg = DgCheckUpgrade(activity!!, 0)
                dg.show()
                 dg.setTitle(getString(R.string.data_explain))
                    .setContents(sport_query)
                    .setSingleBtnText(getString(R.string.sure))
                    .setOnUpgradeListener { dg.dismiss() }
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_sport_top).setOnClickListener {
            // Mode 1 gives a two-button dialog. The left button opens re-evaluation with extra
            // "tag" = 1 without dismissing, and the right button dismisses and then opens the
            // settings.
            val dg = DgCheckUpgrade(activity!!, 1)
            dg.show()
            dg.setTitle(getString(R.string.explain))
                .setContents(tag_query)
                .setLeftBtnText(getString(R.string.evaluate_again))
                .setRightBtnText(getString(R.string.to_amend))
                .setOnNegativeListener {
                    //重新评估
                    launch(AcEvaluate::class.java, "tag", 1)
                }
                .setOnUpgradeListener {
                    //去修改
                    dg.dismiss()
                    launch(AcSportSet::class.java)
                }.showCloseIv()
        }


        requireView().findViewById<ImageView>(R.id.iv_sport_scan).setOnClickListener {
            val user = SpCon.user()
            // Scanning is offered only after the high-risk assessment flag is set on the stored
            // user; otherwise the risk evaluation screen opens.
            if (user.getIsHighRiskAssess()) {
                PermissionsUtil.requestPermission(activity, object : PermissionListener {
                    override fun permissionGranted(permission: Array<String>) {
                        val intent = Intent(activity, AcCapture::class.java)
                        val config = ZxingConfig()
                        config.isDecodeBarCode = false
                        // Both colors are set as resource ids, not resolved color values.
                        config.reactColor = R.color.main_color
                        config.scanLineColor = R.color.main_color
                        intent.putExtra("zxingConfig", config)
                        // Started through the host activity with request code 2, so the scan
                        // result arrives in the activity's onActivityResult, not in this fragment.
                        activity!!.startActivityForResult(intent, 2)
                    }

                    // If camera permission is denied, nothing happens.
                    override fun permissionDenied(permission: Array<String>) {}
                }, Manifest.permission.CAMERA)
            } else {
                launch(AcRiskEvaluate::class.java)
            }
        }
        requireView().findViewById<ImageView>(R.id.mib_sport_share).setOnClickListener {
            // Sharing requires the current child to be a chart, and it sends the tab index, the
            // last record, and two chart bitmaps taken at indexes 0 and 1.
            val fragment = mCurFragment as FmSportChart?
            AcSportShare.launch(activity, last_index, recordBean, fragment!!.getChartBitmap(0), fragment.getChartBitmap(
                1
            ))
        }
        requireView().findViewById<NestedScrollView>(R.id.sv_sport)
            .setOnTouchListener { v, event -> CAN_SCROLL }


        // post defers the work until after layout, so getLocationInWindow returns real positions.
        // The block only logs the vertical positions of the two tab layouts.
        requireView().findViewById<ScrollView>(R.id.nsv_sport).post(Runnable {
            val location = IntArray(2)
            requireView().findViewById<RankListTabLayout>(R.id.rtl_sport)
                .getLocationInWindow(location)
            val barLocation = IntArray(2)
            requireView().findViewById<RankListTabLayout>(R.id.rtl_sport_bar)
                .getLocationInWindow(barLocation)
            Log.i("RR", "onScrollChange: --> " + location[1] + " bar ----> " + barLocation[1])
        })
    }


    /**
     * Maps each tab label to a chart type code: day 1, week 2, month 3, year 5, total 4. Matching
     * compares the tag with tabs entries, so a tag that is not in tabs returns null.
     */
    override fun onCreateFragmentWithTag(tag: String?): Fragment? {

        if (tag == tabs?.get(0)) {
            dayFragment =  FmSportChart(1)
            dayFragment!!.setOnKclChangeListener(this)
            dayFragment!!.setOnLoadFinallyListener(this)
            dayFragment!!.setOnVpStateChangeListener(this)
            return dayFragment
        }
        if (tag == tabs?.get(1)) {
            weekFragment =  FmSportChart(2)
            weekFragment!!.setOnKclChangeListener(this)
            weekFragment!!.setOnLoadFinallyListener(this)
            weekFragment!!.setOnVpStateChangeListener(this)
            return weekFragment
        }
        if (tag == tabs?.get(2)) {
            monthFragment =  FmSportChart(3)
            monthFragment!!.setOnKclChangeListener(this)
            monthFragment!!.setOnLoadFinallyListener(this)
            monthFragment!!.setOnVpStateChangeListener(this)
            return monthFragment
        }
        if (tag == tabs?.get(3)) {
            yearFragment = FmSportChart(5)
            yearFragment!!.setOnKclChangeListener(this)
            yearFragment!!.setOnLoadFinallyListener(this)
            yearFragment!!.setOnVpStateChangeListener(this)
            return yearFragment
        }
        // The total chart gets no paging-state listener, so while it is shown, CAN_SCROLL and the
        // refresh enablement keep whatever value the previous chart left.
        if (tag == tabs?.get(4)) {
            totalFragment =  FmSportChart(4)
            totalFragment!!.setOnKclChangeListener(this)
            totalFragment!!.setOnLoadFinallyListener(this)
            return totalFragment
        }
        return null

    }

    /**
     * Calls the base setup first, then gives the swipe layout its header and footer views and
     * wires its pull and push events to the current chart.
     */
    override fun someRefreshAndLoad() {
        super.someRefreshAndLoad()
        requireView().findViewById<ChildSuperSwipeRefreshLayout>(R.id.srl_sport).setHeader(createHeaderView())
        requireView().findViewById<ChildSuperSwipeRefreshLayout>(R.id.srl_sport).setFooter(createFooterView())
        requireView().findViewById<ChildSuperSwipeRefreshLayout>(R.id.srl_sport).setOnPullRefreshListener(object : SuperSwipeRefreshLayout.OnPullRefreshListener {
            override fun onRefresh() {
                // Clears behaviors, then asks the current chart to reload. With no current chart,
                // only the clear happens.
                behaviors.clear()
                if (mCurFragment != null) {
                    val fragment = mCurFragment as FmSportChart?
                    fragment!!.setRefreshing()
                }
            }

            override fun onPullDistance(distance: Int) {}
            override fun onPullEnable(enable: Boolean) {
                // The layout's animation flag mirrors whether the pull has passed the refresh
                // threshold, and dropping back below it resets the header.
                requireView().findViewById<ChildSuperSwipeRefreshLayout>(R.id.srl_sport).REFRESH_ANIM_START = enable
                if (!enable) headerDefaultRefresh()
            }
        })
        requireView().findViewById<ChildSuperSwipeRefreshLayout>(R.id.srl_sport).setOnPushLoadMoreListener(object : SuperSwipeRefreshLayout.OnPushLoadMoreListener {
            override fun onLoadMore() {
                if (mCurFragment != null) {
                    val fragment = mCurFragment as FmSportChart?
                    fragment!!.setLoadMore()
                }
            }

            override fun onPushDistance(distance: Int) {}
            override fun onPushEnable(enable: Boolean) {
                // The footer view is shown while the threshold is reached and reset when the push
                // falls back.
                loadViewVisible()
                if (!enable) headerDefaultRefresh() else viewLoading(footerView)
            }
        })
    }

    /**
     * Every tag uses the same container, so switching tabs replaces the visible chart in place.
     */
    override fun getFragmentContainerId(tag: String?) = R.id.fl_sport

    override fun getLayoutId() = R.layout.fragment_sport_c

    override fun rankListTabClickListener(
        tabLayout: RankListTabLayout,
        pos: Int
    ) {
        last_index = pos
        // pos indexes tabs directly, so the tab layout's positions must line up with the five
        // labels set in init.
        doSwitchFragmentWithTag(tabs!![pos])
    }

    override fun loadFinallyListener(index: Int, load_finally: Boolean) {
        // Stores the chart's finished-loading flag, then stops both the refresh and load-more
        // indicators.
        LOAD_FINAL = load_finally
        requireView().findViewById<ChildSuperSwipeRefreshLayout>(R.id.srl_sport).isRefreshing = false
        requireView().findViewById<ChildSuperSwipeRefreshLayout>(R.id.srl_sport).setLoadMore(false)
        viewRefreshLoadStop()
        //动态设置底部padding
        requireView().findViewById<ConstraintLayout>(R.id.cl_sport_sv_root).setPadding(0,0,0,if(LOAD_FINAL) ScreenUtils.dp2px(260) else 0)
    }

    //图表数据变化时刷新顶部的用户信息和角色图标
    override fun onKjChangeListener(
        recordBean: SportReportBean.RecordBean,
        user: User.UserinfoBean
    ) {
        // Keeps the record for sharing, then fills the header title, strength, target and avatar
        // from the chart's data.
        this.recordBean = recordBean
        requireView().findViewById<TextView>(R.id.tv_sport_tag).text = recordBean.title
        requireView().findViewById<ChartNumTextView>(R.id.tv_sport_strength_level).setText(user.getUser_strength_name())
        requireView().findViewById<STextView>(R.id.tv_sport_target).text = user.getTarget_name()
        GlideUtils.loadHeadImage(activity, user.getHeadimgurl(), requireView().findViewById(
            R.id.iv_sport_head
        ))
        // Shown first, so types 1 to 3 bring the icon back after a 0 or unknown type hid it.
        requireView().findViewById<ImageView>(R.id.iv_sport_role)?.visibility = View.VISIBLE
        // Role 1 shows the official icon, 2 the expert icon and 3 the training icon. Role 0 and
        // any other value hide the icon.
        when (user.getRole_type()) {
            0 ->requireView().findViewById<ImageView>(R.id.iv_sport_role)?.visibility = View.GONE
            1 ->requireView().findViewById<ImageView>(R.id.iv_sport_role)?.setImageResource(R.mipmap.ic_role_official_small)
            2 -> requireView().findViewById<ImageView>(R.id.iv_sport_role)?.setImageResource(R.mipmap.ic_role_expert_small)
            3 -> requireView().findViewById<ImageView>(R.id.iv_sport_role)?.setImageResource(R.mipmap.ic_role_train_small)
            else -> requireView().findViewById<ImageView>(R.id.iv_sport_role)?.visibility = View.GONE
        }
    }

    /**
     * While a chart reports scrolling, the outer scroll view is blocked and pull-to-refresh is
     * disabled, so a horizontal page drag is not taken as a vertical pull. false reverses both.
     */
    override fun onVpStateChangeListener(scroll: Boolean) {
        CAN_SCROLL = scroll
        requireView().findViewById<ChildSuperSwipeRefreshLayout>(R.id.srl_sport).isEnabled = !scroll
    }

    //刷新目标和强度显示
    fun refreshTarget(strength: String, target_str: String) {
        requireView().findViewById<STextView>(R.id.tv_sport_target).setText(target_str)
        requireView().findViewById<ChartNumTextView>(R.id.tv_sport_strength_level).setText(strength)
    }
}
