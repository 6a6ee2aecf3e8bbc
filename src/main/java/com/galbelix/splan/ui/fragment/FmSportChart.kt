/*
 * Shows one tab of a sport chart: a ViewPager2 of period charts for day, week, month or year, or a
 * summary for the total type, plus a list of trained body parts. init wires the pager and the part
 * list, then notifyData fetches the report; notifyChart splits the records into pager pages, and
 * older pages are appended when the user reaches the last page and the response gave a date_pre.
 * Tapping a chart item calls onFmChartClickListener, which fills the detail figures and body
 * overlay and reloads the part list for that item's date through getSportListNet. The paging
 * fields page, total_page, chosen_date and load_more are shared by getSportListNet, setLoadMore,
 * setRefreshing and the click handler. The host learns of the selected record, of finished loads
 * and of pager drag state through three listeners.
 */
package com.galbelix.splan.ui.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONException
import com.google.gson.internal.LinkedTreeMap
import com.galbelix.splan.R
import com.galbelix.splan.bean.SportListBean
import com.galbelix.splan.bean.SportReportBean
import com.galbelix.splan.bean.SportTotalBean
import com.galbelix.splan.bean.User
import com.galbelix.splan.coustom.view.ChartNumTextView
import com.galbelix.splan.coustom.view.KjLinkedView
import com.galbelix.splan.dbsp.SpCon
import com.galbelix.splan.network.RequestUtils
import com.galbelix.splan.network.http.BaseException
import com.galbelix.splan.network.http.BaseObserver
import com.galbelix.splan.network.http.MyObserver
import com.galbelix.splan.ui.adapter.ChartPartAdapter
import com.galbelix.splan.ui.adapter.SportChartVpFmAdapterC
import com.galbelix.splan.utils.Cnv
import com.galbelix.splan.utils.ScreenUtils
import com.galbelix.splan.utils.TimeStampUtils
import com.galbelix.splan.utils.ToastUtils
import com.galbelix.splan.utils.Utils

class FmSportChart(var index: Int = 0) : BaseFragment(), OnFmChartClickListener {
    init {
        // The system re-creates the tab with no arguments to its constructor; onCreate takes the
        // index back from here.
        arguments = Bundle().apply { putInt("index", index) }
    }

    /**
     * Values of index: notifyData and notifyChart branch on SPORT_TOTAL, SPORT_DAY and SPORT_YEAR,
     * and index 0 makes notifyData do nothing.
     */
    val SPORT_DAY = 1
    val SPORT_WEEK = 2
    val SPORT_MONTH = 3
    val SPORT_TOTAL = 4
    val SPORT_YEAR = 5
    /**
     * Taken from the last report or total response, and passed with every record sent to
     * onKjChangeListener.
     */
    var user: User.UserinfoBean? = null
    /**
     * Pixel offset from the last onPageScrolled call; a non-zero value keeps the reported drag
     * state true even when the pager is idle.
     */
    var offsetPixels = 0f
    /**
     * Counts onPageScrolled calls made while the pager is on its last page; the no-more-data toast
     * shows from the second call on.
     */
    var counterPageScroll = 0
    var vpAdapter: SportChartVpFmAdapterC? = null

    var partAdapter: ChartPartAdapter? = null
    var onKjChangeListener: OnKjChangeListener? = null
    var loadFinallyListener: OnLoadFinallyListener? = null
    var vpStateChangeListener: OnVpStateChangeListener? = null

    fun setOnKclChangeListener(onKjChangeListener: OnKjChangeListener?) {
        this.onKjChangeListener = onKjChangeListener
    }

    fun setOnLoadFinallyListener(loadFinallyListener: OnLoadFinallyListener?) {
        this.loadFinallyListener = loadFinallyListener
    }

    fun setOnVpStateChangeListener(vpStateChangeListener: OnVpStateChangeListener?) {
        this.vpStateChangeListener = vpStateChangeListener
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sport_chart
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        index = requireArguments().getInt("index")
    }

    override fun init(savedInstanceState: Bundle?) {

        // The footer text comes from the all_action_to_load string.
        setFooterView(R.layout.footer_course_no_more).setListFooterViewTitle(
            R.id.tv_course_no_more,
            getString(R.string.all_action_to_load)
        )

        vpAdapter = SportChartVpFmAdapterC(index)
        vpAdapter!!.setOnChartItemClickListener(this)

        // The pager is looked up again on each use; it is the same view for the whole life of this
        // view.
        requireView().findViewById<ViewPager2>(R.id.vp_sport_chart_show).adapter = vpAdapter

        // A limit of 20 keeps up to 20 pages on each side bound, so loaded chart pages are not
        // rebuilt while swiping.
        requireView().findViewById<ViewPager2>(R.id.vp_sport_chart_show).offscreenPageLimit = 20
        requireView().findViewById<ViewPager2>(R.id.vp_sport_chart_show)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // reset the linked view of the selected page; on the last page load older data
                    cur_vp_pos = position
                    // ViewPager2 keeps its pages in an inner RecyclerView, its first child, so the
                    // page view is found through that RecyclerView's layout manager; a page that
                    // is not laid out yields null and is skipped.
                    val child =
                        requireView().findViewById<ViewPager2>(R.id.vp_sport_chart_show).getChildAt(
                            0
                        )
                    (child as? RecyclerView)?.let {
                        val viewHolder = it.layoutManager?.findViewByPosition(position)
                        viewHolder?.findViewById<KjLinkedView>(R.id.klv_item_sport_vp)?.resetData()
                    }

                    // Reaching the last page fetches the next older period only when the previous
                    // response named one; notifyChart then appends those records because that
                    // response carries a date_next.
                    if (position == vpAdapter!!.mData!!.size - 1 && !Cnv.emptys(date_pre)) {
                        date_start = date_pre
                        notifyData()
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    // Reports true while dragging or settling, or while the last scroll offset was
                    // not zero, so the host can hold back its own gestures during a swipe.
                    if (vpStateChangeListener != null) vpStateChangeListener!!.onVpStateChangeListener(
                        state == ViewPager2.SCROLL_STATE_DRAGGING || state == ViewPager2.SCROLL_STATE_SETTLING || offsetPixels != 0f
                    )
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    // Kept for onPageScrollStateChanged.
                    offsetPixels = positionOffsetPixels.toFloat()
                    // Each scroll callback on the last page adds one; the first is silent, so a
                    // single settle onto the last page does not toast, while further dragging past
                    // it does. Leaving the last page resets the count.
                    if (position == vpAdapter!!.mData!!.size - 1) {
                        if (counterPageScroll != 0) ToastUtils.show(activity, getString(R.string.no_more_data))
                        counterPageScroll++

                    } else counterPageScroll = 0
                }
            })

        // The part list starts with no data; getSportListNet fills it later with setList or
        // addData.
        partAdapter = ChartPartAdapter(R.layout.item_chart_part, null, index)
        requireView().findViewById<RecyclerView>(R.id.rv_sport_chart_part).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_sport_chart_part).adapter = partAdapter
        // This layout manager is not given to any view here.
        linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager!!.orientation = LinearLayoutManager.HORIZONTAL
        Utils.Vp2ResponseRate(
            requireView().findViewById<ViewPager2>(R.id.vp_sport_chart_show),
            20
        )
        // First fetch, with date_start still empty.
        notifyData()
    }

    /**
     * When the tab is shown again, the host gets the current record back: the total tab builds one
     * from sportTotalBean, the same way notifyChart does; the other tabs go back to page 0.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (index == SPORT_TOTAL) {
                if (onKjChangeListener != null && sportTotalBean != null) {
                    onKjChangeListener!!.onKjChangeListener(
                        SportReportBean.RecordBean(
                            getString(R.string.sport_chart_train_record),
                            sportTotalBean!!.share_title,
                            (System.currentTimeMillis() / 1000).toString(),
                            sportTotalBean!!.sport_time,
                            sportTotalBean!!.draw_num,
                            sportTotalBean!!.total_day,
                            sportTotalBean!!.sport_day,
                            sportTotalBean!!.reg_time,
                            sportTotalBean!!.total_kj,
                            sportTotalBean!!.total_kcal,
                            sportTotalBean!!.weight_total,
                            sportTotalBean!!.weight_unit
                        ),
                        user
                    )
                }
            } else {
                // On page 0 no page change happens, so onPageSelected will not reset the linked
                // view; it is reset by hand. On any other page setCurrentItem(0) leads to
                // onPageSelected, which resets it.
                if (requireView().findViewById<ViewPager2>(R.id.vp_sport_chart_show).currentItem == 0) {
                    val child =
                        requireView().findViewById<ViewPager2>(R.id.vp_sport_chart_show).getChildAt(
                            0
                        )
                    (child as? RecyclerView)?.let {
                        val viewHolder = it.layoutManager?.findViewByPosition(0)
                        viewHolder?.findViewById<KjLinkedView>(R.id.klv_item_sport_vp)?.resetData()
                    }
                } else requireView().findViewById<ViewPager2>(R.id.vp_sport_chart_show)
                    .setCurrentItem(0)
            }
        }
    }

    /**
     * Fetches the report for index: the period report for date_start, or the totals together with
     * the first page of the part list. The response decides which header, pager and body views are
     * shown.
     */
    private fun notifyData() {
        if (index == 0) return
        if (index != SPORT_TOTAL) {
                // date_start is empty on the first load and after setRefreshing, and holds
                // date_pre when an older period is being fetched.
                RequestUtils.getSportReport(
                    activity,
                    index,
                    date_start!!,
                    object : MyObserver<SportReportBean>(
                        activity, firstNet
                    ) {
                        override fun onSuccessData(reportBean: SportReportBean?) {
                            // A null report leaves the views as they were.
                            if (reportBean != null) {
                                firstNet = false
                                weight_unit = reportBean.weight_unit
                                requireView().findViewById<ConstraintLayout>(R.id.cl_sport_chart_top).visibility =
                                    View.VISIBLE
                                requireView().findViewById<ConstraintLayout>(R.id.cl_sport_chart_top_total).visibility =
                                    View.GONE
                                requireView().findViewById<ViewPager2>(R.id.vp_sport_chart_show).visibility =
                                    View.VISIBLE


                                requireView().findViewById<LinearLayout>(R.id.ll_sport_chart_tag).visibility =
                                    View.VISIBLE
                                requireView().findViewById<ConstraintLayout>(R.id.cl_sport_chart_body)
                                    .setPadding(0, 0, 0, 0)

                                // date_pre and date_next steer the later paging: onPageSelected
                                // uses date_pre, and notifyChart checks date_next to choose
                                // between replacing and appending.
                                date_pre = reportBean.date_pre
                                date_next = reportBean.date_next
                                user = reportBean.userinfo
                                // A report with no records shows the period header but leaves the
                                // pager unchanged.
                                if (reportBean.record != null && reportBean.record.size > 0) {
                                    notifyChart(reportBean)
                                }
                            }
                        }
                    })
        } else {
            RequestUtils.getSportReportTotal(
                activity,
                index,
                object : MyObserver<SportTotalBean>(activity, false) {
                    override fun onSuccessData(totalBean: SportTotalBean) {
                        sportTotalBean = totalBean
                        firstNet = false
                        weight_unit = totalBean.weight_unit
                        // The total header replaces the period header; the period header stays
                        // INVISIBLE, not GONE.
                        requireView().findViewById<ConstraintLayout>(R.id.cl_sport_chart_top).visibility =
                            View.INVISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.cl_sport_chart_top_total).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ll_sport_chart_tag).visibility =
                            View.GONE
                        requireView().findViewById<ViewPager2>(R.id.vp_sport_chart_show).visibility =
                            View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.cl_sport_chart_body)
                            .setPadding(0, ScreenUtils.dp2px(20), 0, 0)
                        requireView().findViewById<ChartNumTextView>(R.id.cntv_sport_chart_total_time).text =
                            Utils.numTransform(
                                TimeStampUtils.getSecondsToOther(totalBean.sport_time, 60)
                            )
                        requireView().findViewById<ChartNumTextView>(R.id.cntv_sport_chart_total_join).text =
                            Utils.numTransform(totalBean.total_day)
                        requireView().findViewById<ChartNumTextView>(R.id.cntv_sport_chart_total_train).text =
                            Utils.numTransform(totalBean.sport_day)
                        requireView().findViewById<ChartNumTextView>(R.id.cntv_sport_chart_total_kj).text =
                            Utils.numTransform(totalBean.total_kj)
                        requireView().findViewById<ChartNumTextView>(R.id.cntv_sport_chart_total_kcl).text =
                            Utils.numTransform(totalBean.total_kcal)
                        requireView().findViewById<ChartNumTextView>(R.id.cntv_sport_chart_total_weight).text =
                            Utils.numTransform(totalBean.weight_total)
                        // weight_unit 1 shows KG; every other value shows LBS.
                        requireView().findViewById<ChartNumTextView>(R.id.tv_sport_chart_total_weight_unit).text =
                            if (weight_unit == 1) "KG" else "LBS"
                        // Each trained part adds one overlay image to the body view on top of what
                        // it already holds. The mipmap name is built from pos and mix: pos 3 with
                        // mix 2 gives ic_sport_body_pos_3_mix_2. getIdentifier returns 0 when no
                        // such resource exists.
                        if (totalBean.all_part != null && totalBean.all_part.size > 0) {
                            totalBean.all_part.forEach {
                                val resId = resources.getIdentifier(
                                    "ic_sport_body_pos_" + it.pos.toString() + "_mix_" + it.mix,
                                    "mipmap",
                                    activity!!.packageName
                                )
                                val iv = ImageView(activity)
                                iv.setImageResource(resId)
                                requireView().findViewById<RelativeLayout>(R.id.rl_sport_chart_body)
                                    .addView(iv)
                            }
                        }
                        user = totalBean.userinfo
                        // With a null bean notifyChart only sends the total record to
                        // onKjChangeListener.
                        notifyChart(null)
                    }
                })
            // Date 0 requests the part list for no chosen date; it is sent right away and does not
            // wait for the totals response.
            getSportListNet(index, 0)
        }

    }

    /**
     * Set by setLoadMore so the next response is appended to the list, and cleared once the
     * response is handled or a page-1 load starts.
     */
    var load_more = false

    /**
     * Called by the host when the part list scrolls to its end. At the last page it shows the
     * no-more-data label if the list has rows and reports the final state; otherwise it asks for
     * the next page for chosen_date.
     */
    fun setLoadMore() {
        requireView().findViewById<TextView>(R.id.tv_sport_chart_no_more_data).visibility =
            if (total_page == page && partAdapter!!.data.size > 0) View.VISIBLE else View.GONE
        if (total_page == page) {
            if (loadFinallyListener != null) loadFinallyListener!!.loadFinallyListener(
                index,
                true
            )
            // LOAD_FINAL is not set anywhere else in this class.
            LOAD_FINAL = true
        } else {
            load_more = true
            // page and total_page are Doubles because the response parser yields total_page as a
            // Double; the last page is reached when the two compare equal.
            page++
            getSportListNet(index, chosen_date)
        }
    }

    /**
     * Turns a period report into pager pages, each a list of records. A null reportBean is read
     * only on the total tab.
     */
    fun notifyChart(reportBean: SportReportBean?) {
        val beanList: MutableList<List<SportReportBean.RecordBean>> = ArrayList()
        if (index != SPORT_TOTAL) {
            if (Cnv.emptys(date_next)) {
                // newest page: mark records that lie in the future
                if (index == SPORT_DAY) reportBean!!.record.forEach {
                    it.isNot_yet_due =
                        it.date.toLong() > TimeStampUtils.getDayStartStamp(SpCon.user().userTimezone)
                }
                else if (index == SPORT_YEAR) {
                    val yearBegin = TimeStampUtils.getYearBegin()
                    reportBean!!.record.forEach {
                        it.isNot_yet_due = it.date.toLong() > yearBegin
                    }
                }
                // A list longer than seven is paged with its tail first: 14 records give items 7
                // to 13 as page 0 and items 0 to 6 as page 1. Seven or fewer records make one
                // page.
                if (reportBean!!.record.size > 7) {
                    beanList.add(reportBean.record.subList(7, reportBean.record.size))
                    beanList.add(reportBean.record.subList(0, reportBean.record.size - 7))
                } else beanList.add(reportBean.record)

                // When the new pages match what the pager already holds, nothing is redrawn; the
                // host is only told that loading finished, and the default selection is set again.
                if (Utils.childSame(vpAdapter?.mData, beanList)) {
                    if (loadFinallyListener != null) loadFinallyListener!!.loadFinallyListener(
                        index,
                        total_page == page
                    )
                    vpAdapter!!.setDefaultSelect()
                } else {
                    // The pager is first emptied, and the new pages are set 100 ms later. The
                    // pager height is read again when the delayed block runs; the fragment's
                    // handler drops the block once the fragment is destroyed.
                    vpAdapter!!.setData(
                        requireView().findViewById<ViewPager2>(R.id.vp_sport_chart_show).height,
                        ArrayList()
                    )
                    staticPost(100) {
                        vpAdapter!!.setData(
                            requireView().findViewById<ViewPager2>(R.id.vp_sport_chart_show).height,
                            beanList
                        )
                    }
                }
            } else if (reportBean!!.record.size > 7) {
                vpAdapter!!.addData(reportBean.record.subList(7, reportBean.record.size))
                vpAdapter!!.addData(reportBean.record.subList(0, reportBean.record.size - 7))
            } else vpAdapter!!.addData(reportBean.record)

        } else if (onKjChangeListener != null) {
            onKjChangeListener!!.onKjChangeListener(
                SportReportBean.RecordBean(
                    getString(R.string.sport_chart_train_record),
                    sportTotalBean!!.share_title,
                    (System.currentTimeMillis() / 1000).toString(),
                    sportTotalBean!!.sport_time,
                    sportTotalBean!!.draw_num,
                    sportTotalBean!!.total_day,
                    sportTotalBean!!.sport_day,
                    sportTotalBean!!.reg_time,
                    sportTotalBean!!.total_kj,
                    sportTotalBean!!.total_kcal,
                    sportTotalBean!!.weight_total,
                    sportTotalBean!!.weight_unit
                ),
                user
            )
        }

    }

    /**
     * Part-list paging: page is the next page to show, total_page comes from the last response,
     * and chosen_date is the record date the list belongs to, 0 when no item has been tapped.
     */
    var total_page = 1.0
    var page = 1.0
    var chosen_date = 0

    /**
     * Every group received for chosen_date, across pages; cleared when the date changes or on
     * refresh.
     */
    var listBeans: MutableList<SportListBean> =
        ArrayList()

    /**
     * Loads one page of 20 part-list groups for type and date, then replaces or extends the
     * adapter's list. The res_date returned by each response is sent with the next request.
     */
    private fun getSportListNet(type: Int, date: Int) {
        // The list is cleared only when date differs from chosen_date; this method never changes
        // chosen_date.
        if (chosen_date != date) listBeans.clear()
        // A page-1 load replaces the list, even when a failed load-more left the flag set.
        if (page == 1.0) load_more = false
        RequestUtils.getSportList(
            activity,
            page.toInt(),
            20,
            type,
            date,
            res_date!!,
            object : BaseObserver<Any>() {

                // The response is a map holding total_page, res_date and items, where items maps a
                // date tag to that date's entries.
                override fun onSuccessBean(bean: Any) {
                    super.onSuccessBean(bean)
                    try {
                        val resultMap = bean as Map<*, *>?
                        total_page = resultMap!!["total_page"] as Double
                        res_date = resultMap["res_date"] as String?
                        val itemsMap = resultMap["items"] as LinkedTreeMap<*, *>?

                        val sportListBeans: MutableList<SportListBean> =
                            ArrayList()
                        for (key in itemsMap!!.keys) {
                            val date = key.toString()
                            val entity = SportListBean()
                            entity.tag = date
                            // Each date's raw value is written back to JSON and parsed as a list
                            // of SingleBean.
                            val singleBeans = JSONArray.parseArray(
                                JSONArray.toJSONString(
                                    itemsMap[key.toString()]
                                ), SportListBean.SingleBean::class.java
                            )

                            // A date can run over two pages. When appending, if the last group
                            // already shown has the same tag, say T, the new entries join that
                            // group and its row is refreshed, so T is not listed twice.
                            if (load_more && partAdapter?.data!!.size > 0 && partAdapter?.data!![partAdapter?.data!!.size - 1].tag == date) {
                                partAdapter?.data!![partAdapter?.data!!.size - 1].singleBeans.addAll(
                                    singleBeans
                                )
                                partAdapter!!.notifyItemChanged(partAdapter!!.data.size - 1)
                            } else {
                                entity.singleBeans = singleBeans
                                sportListBeans.add(entity)
                            }
                        }
                        // listBeans is extended even when the response only merged into an
                        // existing group.
                        listBeans.addAll(sportListBeans)
                        if (load_more) {
                            partAdapter!!.addData(sportListBeans)
                            load_more = false
                        } else partAdapter!!.setList(sportListBeans)
                        // Same rule as in setLoadMore: the no-more-data label shows only on the
                        // last page and only when the list has rows.
                        requireView().findViewById<TextView>(R.id.tv_sport_chart_no_more_data).visibility =
                            if (total_page == page && partAdapter!!.data.size > 0) View.VISIBLE else View.GONE
                        if (loadFinallyListener != null) loadFinallyListener!!.loadFinallyListener(
                            index,
                            total_page == page
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                // A failed page reports not-final, so the host may try again; load_more and page
                // keep the values they had.
                override fun doOnError(e: BaseException) {
                    super.doOnError(e)
                    if (loadFinallyListener != null) loadFinallyListener!!.loadFinallyListener(
                        index,
                        false
                    )
                }
            })
    }

    var linearLayoutManager: LinearLayoutManager? = null
    var date_pre: String? = null
    var date_next: String? = null

    var cur_vp_pos = 0
    var date_start: String? = ""
    /**
     * Starts over from the newest period: clears the part groups, goes back to page 1 and empties
     * all three date cursors, so notifyData requests the report with an empty date_start.
     */
    fun setRefreshing() {
        listBeans.clear()
        firstNet = false
        page = 1.0
        date_start = ""
        date_next = ""
        date_pre = ""
        notifyData()
    }

    var sportTotalBean: SportTotalBean? = null

    // bitmap of the top chart area (local == 0) or of the body view
    fun getChartBitmap(local: Int): Bitmap {
        return Utils.createViewBitmap(if (local == 0) requireView().findViewById<ConstraintLayout>(R.id.cl_sport_chart_main_top) else requireView().findViewById<RelativeLayout>(
            R.id.rl_sport_chart_body
        ))
    }

    /**
     * The chart item last tapped; its figures fill the detail area.
     */
    var curRecordBean: SportReportBean.RecordBean? = null
    /**
     * Empty on the first part-list request, then taken from each response.
     */
    var res_date: String? = ""
    /**
     * 1 shows KG, any other value LBS; set from each report or total response.
     */
    var weight_unit = 1
    /**
     * parent_pos is the pager page and child_pos the record within it, both as indexes into
     * vpAdapter.mData.
     */
    override fun onFmChartClickListener(parent_pos: Int, child_pos: Int) {
        //update person body data
        chosen_date = vpAdapter!!.mData!![parent_pos][child_pos].date.toInt()

        curRecordBean = vpAdapter!!.mData!![parent_pos][child_pos]
        // The body view is rebuilt: the plain body image comes first and each part overlay is
        // stacked above it in list order, with names built as on the total tab.
        requireView().findViewById<RelativeLayout>(R.id.rl_sport_chart_body).removeAllViews()
        val iv = ImageView(activity)
        iv.setImageResource(R.mipmap.ic_sport_body)
        requireView().findViewById<RelativeLayout>(R.id.rl_sport_chart_body).addView(iv)
        if (curRecordBean!!.part != null && curRecordBean!!.part.size > 0) {
            val parts = curRecordBean!!.part
            var partIndex = 0
            while (partIndex < parts.size) {
                val bean = parts[partIndex]
                val resId = resources.getIdentifier(
                    "ic_sport_body_pos_" + bean.pos.toString() + "_mix_" + bean.mix,
                    "mipmap",
                    activity!!.packageName
                )
                val iv = ImageView(activity)
                iv.setImageResource(resId)
                requireView().findViewById<RelativeLayout>(R.id.rl_sport_chart_body).addView(iv)
                partIndex++
            }
        }
        // The record time is passed to getSecondsToOther with 60, the same way as the total sport
        // time.
        requireView().findViewById<ChartNumTextView>(R.id.cntv_sport_chart_time).text =
            Utils.numTransform(
                TimeStampUtils.getSecondsToOther(
                    curRecordBean!!.time.`val`,
                    60
                )
            )

        Utils.setChartData(
            requireView().findViewById<ChartNumTextView>(R.id.tv_sport_chart_time_stamp),
            curRecordBean!!.time.type,
            if (curRecordBean!!.time.type_val == "--") curRecordBean!!.time.type_val
            else TimeStampUtils.getSecondsToOther(curRecordBean!!.time.type_val, 60).toString()
        )
        requireView().findViewById<ChartNumTextView>(R.id.cntv_sport_chart_kcl).text =
            Utils.numTransform(curRecordBean!!.kcal.`val`)
        Utils.setChartData(
            requireView().findViewById<ChartNumTextView>(R.id.tv_sport_chart_kcl_stamp),
            curRecordBean!!.kcal.type,
            curRecordBean!!.kcal.type_val
        )
        requireView().findViewById<ChartNumTextView>(R.id.cntv_sport_chart_kj).text =
            Utils.numTransform(curRecordBean!!.kj.`val`)
        Utils.setChartData(
            requireView().findViewById<ChartNumTextView>(R.id.tv_sport_chart_kj_stamp),
            curRecordBean!!.kj.type,
            curRecordBean!!.kj.type_val
        )
        requireView().findViewById<ChartNumTextView>(R.id.cntv_sport_chart_weight).text =
            Utils.numTransform(curRecordBean!!.weight.`val`)
        requireView().findViewById<ChartNumTextView>(R.id.tv_sport_chart_weight_unit).text =
            if (weight_unit == 1) "KG" else "LBS"
        Utils.setChartData(
            requireView().findViewById<ChartNumTextView>(R.id.tv_sport_chart_weight_stamp),
            curRecordBean!!.weight.type,
            curRecordBean!!.weight.type_val
        )
        if (onKjChangeListener != null)
            onKjChangeListener!!.onKjChangeListener(curRecordBean, user)
        // Going back to page 1 makes getSportListNet clear load_more, so the tapped date's list
        // replaces the current one and is not appended to it.
        page = 1.0
        getSportListNet(index, chosen_date)
    }
}
