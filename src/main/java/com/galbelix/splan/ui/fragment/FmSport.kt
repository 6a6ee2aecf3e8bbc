/*
 * Runs the sport screen: a header shows the user's record title, strength, target, avatar and role
 * icon above a container that holds one FmSportChart per period tab (day, week, month, year,
 * total). Tab clicks swap the chart inside fl_sport, and pull-to-refresh or push-to-load-more on
 * srl_sport is passed to whichever chart is current. Each chart calls back into this fragment:
 * onKjChangeListener fills the header, loadFinallyListener stops the spinners and sets the bottom
 * padding, and onVpStateChangeListener locks outer scrolling and refresh while the chart's pager
 * is dragged. Header taps open explanation dialogs, the scan icon opens a QR scanner or a risk
 * evaluation, and the share button passes the current chart's images on.
 */
package com.galbelix.splan.ui.fragment

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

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
import com.galbelix.splan.utils.StatusBarUtils
import com.galbelix.splan.utils.permission.PermissionListener
import com.galbelix.splan.utils.permission.PermissionsUtil
import com.yzq.zxinglibrary.bean.ZxingConfig

/**
 * Implements the chart callback interfaces so that every FmSportChart it creates can report its
 * load state, record changes and pager drags back to this fragment.
 */
class FmSport : BaseFragment(), IFragmentGenerator, OnLoadFinallyListener, RankListTabLayout.RankListTabClickListener,
    OnKjChangeListener, OnVpStateChangeListener {
    /**
     * Emptied on each pull refresh before the current chart is asked to reload.
     */
    var behaviors: MutableList<SimpleBean> = ArrayList()
    /**
     * Each chart field holds the most recent instance created for its tab and is replaced whenever
     * onCreateFragmentWithTag builds that tab again.
     */
    private var weekFragment: FmSportChart? = null
    private var dayFragment: FmSportChart? = null
    private var monthFragment: FmSportChart? = null
    private var yearFragment: FmSportChart? = null
    private var totalFragment: FmSportChart? = null
    /**
     * Position of the last clicked tab, passed to the share screen; it starts at 0 because the day
     * tab is shown first.
     */
    var last_index = 0
    /**
     * True while a chart's pager is being dragged; the touch listener on sv_sport returns it, so
     * true consumes touches on the outer scroll view.
     */
    var CAN_SCROLL = false
    var sport_query: String? = null
    var tag_query: String? = null
    /**
     * Every tag goes into the same fl_sport container, so only one chart is on screen at a time.
     */
    override fun getFragmentContainerId(tag: String?): Int {
        return R.id.fl_sport
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sport
    }

    /**
     * Latest record reported by a chart, or null until the first onKjChangeListener call; the
     * share button passes it on as it is.
     */
    var recordBean: SportReportBean.RecordBean? = null
    protected override fun init(savedInstanceState: Bundle?) {
        if (activity != null && activity!!.window != null && activity!!.window
                .decorView != null
        ) {
            activity!!.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
        StatusBarUtils.setStatusBarLightMode(activity)
        StatusBarUtils.setSysStatusBarfit(activity, Color.BLACK)
        // onCreateFragmentWithTag matches tags against these localized strings, so tabs is filled
        // before the first switch; array order sets tab positions 0 to 4.
        tabs = arrayOf(
            getString(R.string.day),
            getString(R.string.week),
            getString(R.string.month),
            getString(R.string.year),
            getString(R.string.total)
        )
        sport_query = getString(R.string.sport_query_explain)
        tag_query = getString(R.string.tag_query_explain)
        tryAutoConfigFragmentGenerator()
        // Opens the day tab, which matches last_index starting at 0.
        doSwitchFragmentWithTag(tabs?.get(0))
        requireView().findViewById<RankListTabLayout>(R.id.rtl_sport).setTabs(
            tabs
        )
        requireView().findViewById<RankListTabLayout>(R.id.rtl_sport).setTabClickListener(
            this
        )
        if (requireView().findViewById<View>(R.id.tv_sport_query) != null) {
            requireView().findViewById<TextView>(R.id.tv_sport_query).setOnClickListener {
                // Single-button variant: the only button just closes the dialog. The text is set
                // after show() returns.
                val dg =
                    DgCheckUpgrade(activity!!, 0)
                dg.show()
                dg.setTitle(getString(R.string.data_explain))
                    .setContents(sport_query)
                    .setSingleBtnText(getString(R.string.sure))
                    .setOnUpgradeListener { dg.dismiss() }
            }
        }
        requireView().findViewById<View>(R.id.cl_sport_top)
            .setOnClickListener(View.OnClickListener {
                val dg: DgCheckUpgrade = DgCheckUpgrade(
                    activity!!,
                    1
                )
                dg.show()
                // Two-button variant: the left button opens AcEvaluate with "tag" = 1 while the
                // dialog stays open, and the right button closes it before opening AcSportSet.
                dg.setTitle(getString(R.string.explain)).setContents(tag_query)
                    .setLeftBtnText(getString(R.string.evaluate_again))
                    .setRightBtnText(getString(R.string.to_amend))
                    .setOnNegativeListener { launch(AcEvaluate::class.java, "tag", 1) }
                    .setOnUpgradeListener {
                        dg.dismiss()
                        launch(AcSportSet::class.java)
                    }.showCloseIv()
            })
        requireView().findViewById<View>(R.id.iv_sport_scan).setOnClickListener(View.OnClickListener {
            val user: SpCon.User = SpCon.user()
            // Scanning is only offered after the high-risk assessment is done. Otherwise the user
            // is sent to AcRiskEvaluate first.
            if (user.getIsHighRiskAssess()) {
                PermissionsUtil.requestPermission(
                    activity,
                    object : PermissionListener {
                        override     fun permissionGranted(permission: Array<String?>) {
                            val intent = Intent(activity, AcCapture::class.java)
                            val config: ZxingConfig = ZxingConfig()
                            // Barcode decoding is turned off, and the frame and scan line take the
                            // app's main color.
                            config.setDecodeBarCode(false)
                            config.setReactColor(R.color.main_color)
                            config.setScanLineColor(R.color.main_color)
                            intent.putExtra("zxingConfig", config)
                            // Started from the host activity with request code 2, so the scan
                            // result reaches the activity's onActivityResult, not this fragment.
                            activity!!.startActivityForResult(intent, 2)
                        }

                        // A refused camera permission does nothing, and no message is shown.
                        override     fun permissionDenied(permission: Array<String?>) {}
                    },
                    Manifest.permission.CAMERA
                )
            } else {
                launch(AcRiskEvaluate::class.java)
            }
        })
        requireView().findViewById<View>(R.id.mib_sport_share)
            .setOnClickListener(View.OnClickListener {
                // The current child is assumed to be an FmSportChart, and its images at index 0
                // and 1 go to the share screen along with the tab position and record.
                val chart = getmCurFragment() as FmSportChart
                AcSportShare.launch(
                    activity,
                    last_index,
                    recordBean,
                    chart.getChartBitmap(0),
                    chart.getChartBitmap(1)
                )
            })

        // Block the outer scroll while the chart pager is being dragged
        requireView().findViewById<View>(R.id.sv_sport).setOnTouchListener { v, event ->
            CAN_SCROLL
        }
    }

    /**
     * Builds a fresh chart for the tab whose label equals tag, passing the chart its period code
     * and registering this fragment for its callbacks. An unknown tag, or tabs still null, returns
     * null.
     */
    override fun onCreateFragmentWithTag(tag: String?): Fragment? {
        if (tag == tabs?.get(0)) {
            dayFragment = FmSportChart(1)
            dayFragment!!.setOnKclChangeListener(this)
            dayFragment!!.setOnLoadFinallyListener(this)
            dayFragment!!.setOnVpStateChangeListener(this)
            return dayFragment
        } else if (tag == tabs?.get(1)) {
            weekFragment = FmSportChart(2)
            weekFragment!!.setOnKclChangeListener(this)
            weekFragment!!.setOnLoadFinallyListener(this)
            weekFragment!!.setOnVpStateChangeListener(this)
            return weekFragment
        } else if (tag == tabs?.get(2)) {
            monthFragment = FmSportChart(3)
            monthFragment!!.setOnKclChangeListener(this)
            monthFragment!!.setOnLoadFinallyListener(this)
            monthFragment!!.setOnVpStateChangeListener(this)
            return monthFragment
        } else if (tag == tabs?.get(3)) {
            yearFragment = FmSportChart(5)
            yearFragment!!.setOnKclChangeListener(this)
            yearFragment!!.setOnLoadFinallyListener(this)
            yearFragment!!.setOnVpStateChangeListener(this)
            return yearFragment
        } else if (tag == tabs?.get(4)) {
            // The total chart gets no pager state listener, so it never changes CAN_SCROLL or the
            // refresh lock.
            totalFragment = FmSportChart(4)
            totalFragment!!.setOnKclChangeListener(this)
            totalFragment!!.setOnLoadFinallyListener(this)
            return totalFragment
        }
        return null
    }

    /**
     * Runs the base setup first, then adds header and footer views and refresh listeners to
     * srl_sport.
     */
    override fun someRefreshAndLoad() {
        super.someRefreshAndLoad()
        requireView().findViewById<ChildSuperSwipeRefreshLayout>(R.id.srl_sport).setHeader(
            createHeaderView()
        )
        requireView().findViewById<ChildSuperSwipeRefreshLayout>(R.id.srl_sport).setFooter(
            createFooterView()
        )
        requireView().findViewById<ChildSuperSwipeRefreshLayout>(R.id.srl_sport).setOnPullRefreshListener(
            object : SuperSwipeRefreshLayout.OnPullRefreshListener {
                override     fun onRefresh() {
                    behaviors.clear()
                    if (getmCurFragment() != null) (getmCurFragment() as FmSportChart).setRefreshing()
                }

                override     fun onPullDistance(distance: Int) {}
                // enable reports whether the pull has passed the refresh threshold. Falling back
                // below it resets the header to its default state.
                override     fun onPullEnable(enable: Boolean) {
                    requireView().findViewById<ChildSuperSwipeRefreshLayout>(R.id.srl_sport).REFRESH_ANIM_START = enable
                    if (!enable) headerDefaultRefresh()
                }
            })
        requireView().findViewById<ChildSuperSwipeRefreshLayout>(R.id.srl_sport).setOnPushLoadMoreListener(
            object : SuperSwipeRefreshLayout.OnPushLoadMoreListener {
                override     fun onLoadMore() {
                    if (getmCurFragment() != null) (getmCurFragment() as FmSportChart).setLoadMore()
                }

                override     fun onPushDistance(distance: Int) {}
                // Shows the load view. Past the threshold the footer shows loading, and below it
                // the header is reset instead.
                override     fun onPushEnable(enable: Boolean) {
                    loadViewVisible()
                    if (!enable) headerDefaultRefresh() else viewLoading(footerView)
                }
            })
    }

    /**
     * Stores the clicked position for sharing before switching to the chart for that tab label.
     */
    override fun rankListTabClickListener(tabLayout: RankListTabLayout?, pos: Int) {
        last_index = pos
        doSwitchFragmentWithTag(tabs!![pos])
    }

    /**
     * index is not read here. Both spinners stop whatever the result is.
     */
    override fun loadFinallyListener(index: Int, load_finally: Boolean) {
        LOAD_FINAL = load_finally
        requireView().findViewById<ChildSuperSwipeRefreshLayout>(R.id.srl_sport).setRefreshing(false)
        requireView().findViewById<ChildSuperSwipeRefreshLayout>(R.id.srl_sport).setLoadMore(false)
        viewRefreshLoadStop()
        // When loading reports it is final, 260 dp of bottom padding (converted to pixels by
        // ScreenUtils.dp2px) is added; otherwise the padding goes back to 0.
        requireView().findViewById<View>(R.id.cl_sport_sv_root).setPadding(
            0,
            0,
            0,
            if (LOAD_FINAL) ScreenUtils.dp2px(260) else 0
        )
    }


    /**
     * Called when a chart shows a new record. It keeps the record for sharing and fills the header
     * from the record and user.
     */
    override fun onKjChangeListener(recordBean: SportReportBean.RecordBean, user: User.UserinfoBean) {
        this.recordBean = recordBean
        requireView().findViewById<TextView>(R.id.tv_sport_tag).setText(
            recordBean.title
        )
        requireView().findViewById<ChartNumTextView>(R.id.tv_sport_strength_level).setText(
            user.user_strength_name
        )
        requireView().findViewById<STextView>(R.id.tv_sport_target).setText(
            user.target_name
        )
        GlideUtils.loadHeadImage(
            activity,
            user.headimgurl,
            requireView().findViewById<ImageView>(R.id.iv_sport_head)
        )
        val iv_sport_role: ImageView? =
            requireView().findViewById<ImageView>(R.id.iv_sport_role)
        // Role 0 and any unknown value hide the icon. Roles 1 to 3 each show their own small icon.
        iv_sport_role?.setVisibility(View.VISIBLE)
        // The VISIBLE reset just above runs on every call, so after a role 0 record hid the icon,
        // a following role 2 record shows it again.
        when (user.role_type) {
            0 -> iv_sport_role?.setVisibility(View.GONE)
            1 -> iv_sport_role?.setImageResource(R.mipmap.ic_role_official_small)
            2 -> iv_sport_role?.setImageResource(R.mipmap.ic_role_expert_small)
            3 -> iv_sport_role?.setImageResource(R.mipmap.ic_role_train_small)
            else -> iv_sport_role?.setVisibility(View.GONE)
        }
    }

    /**
     * Updates only the target and strength texts, leaving the record title, avatar and role icon
     * as they are.
     */
    fun refreshTarget(strength: String, target_str: String) {
        requireView().findViewById<STextView>(R.id.tv_sport_target).setText(
            target_str
        )
        requireView().findViewById<ChartNumTextView>(R.id.tv_sport_strength_level).setText(
            strength
        )
    }

    /**
     * Example: a drag sets scroll true, so the outer scroll view swallows touches and
     * pull-to-refresh is disabled; when the drag ends with false, both work again.
     */
    override fun onVpStateChangeListener(scroll: Boolean) {
        CAN_SCROLL = scroll
        requireView().findViewById<ChildSuperSwipeRefreshLayout>(R.id.srl_sport).setEnabled(!scroll)
    }

    companion object {
        /**
         * Static and shared by every FmSport instance; each init call overwrites it with the
         * current locale's labels.
         */
        @JvmField
        var tabs: Array<String>? = null
    }
}
