/*
 * A page that draws one chart of sport records into a KjLinkedView and reports taps on its items
 * together with the page's parent position. The four-argument constructor sets the fields and
 * copies them into the arguments. When the page is restored, onCreate reads the fields back from
 * those arguments. init then finds the largest time, weight and kj values and hands them, with the
 * view's width and maxHeight, to the chart. notifyData selects one record and redraws.
 */
package com.galbelix.splan.ui.fragment

import android.os.Bundle
import com.galbelix.splan.R
import com.galbelix.splan.bean.SportReportBean
import com.galbelix.splan.coustom.view.KjLinkedView

class FmSportVp : BaseFragment {
    var maxHeight: Int = 0
    var data: List<SportReportBean.RecordBean>
    var tag: Int = 0
    var parent_pos: Int = 0

    var onFmChartClickListener: OnFmChartClickListener? = null

    fun setOnChartItemClickListener(onFmChartClickListener: OnFmChartClickListener?) {
        this.onFmChartClickListener = onFmChartClickListener
    }

    /** For the system, which re-creates the page from its arguments. */
    constructor() : this(0, 0, 0, ArrayList())

    constructor(
        maxHeight: Int,
        tag: Int,
        parent_pos: Int,
        data: List<SportReportBean.RecordBean>,
    ) {
        this.maxHeight = maxHeight
        this.parent_pos = parent_pos
        this.tag = tag
        this.data = data
        // The arguments hold the same values so the no-argument constructor plus onCreate can
        // rebuild the page. The list is copied into an ArrayList so it can be stored as a
        // Serializable.
        arguments = Bundle().apply {
            putInt("maxHeight", maxHeight)
            putInt("tag", tag)
            putInt("parent_pos", parent_pos)
            putSerializable("data", ArrayList(data))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_sport_chart_vp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation the constructor has already set the fields. Only a restored page,
        // built with the empty constructor, reads them back.
        if (savedInstanceState == null) return // built by its adapter with these values already
        maxHeight = requireArguments().getInt("maxHeight")
        tag = requireArguments().getInt("tag")
        parent_pos = requireArguments().getInt("parent_pos")
        @Suppress("UNCHECKED_CAST")
        data = requireArguments().getSerializable("data") as List<SportReportBean.RecordBean>
    }

    override fun init(savedInstanceState: Bundle?) {
        var max_time = 0.0f
        var max_weight = 0.0f
        var max_kj = 0.0f
        // Each maximum starts at zero, so values at or below zero never raise it. The chart is set
        // up inside the loop at the last index, so an empty list leaves the chart without data or
        // a click listener.
        for (position in 0 until data.size) {
            if (data[position].time.`val`.toFloat() > max_time) {
                max_time = data[position].time.`val`.toFloat()
            }
            if (data[position].weight.`val`.toFloat() > max_weight) {
                max_weight = data[position].weight.`val`.toFloat()
            }
            if (data[position].kj.`val`.toFloat() > max_kj) {
                max_kj = data[position].kj.`val`.toFloat()
            }
            if (position == data.size - 1) {
                view!!.findViewById<KjLinkedView>(R.id.klv_item_sport_vp).setData(
                    tag,
                    max_time,
                    max_kj,
                    max_weight,
                    view!!.findViewById<KjLinkedView>(R.id.klv_item_sport_vp).width,
                    maxHeight,
                    data
                )
                view!!.findViewById<KjLinkedView>(R.id.klv_item_sport_vp)
                    .setOnKjItemClick(object : KjLinkedView.OnKjItemClick {
                        // This position is the chart item's index, sent along with parent_pos.
                        override fun onKjItemClick(position: Int) {
                            if (onFmChartClickListener != null) {
                                onFmChartClickListener!!.onFmChartClickListener(
                                    parent_pos,
                                    position
                                )
                            }
                        }
                    })
            }
        }
    }

    // Selects the last entry that is already due and redraws the chart.
    fun notifyData() {
        if (view!!.findViewById<KjLinkedView?>(R.id.klv_item_sport_vp) != null) {
            // This ends as the highest index that is not yet-due. For flags not_yet_due [false,
            // false, true] it is 1. If every record is yet-due, index 0 is still selected.
            var last_select = 0
            for (position in 0 until data.size) {
                data[position].select = false
                if (!data[position].isNot_yet_due) {
                    last_select = last_select.coerceAtLeast(position)
                }
                if (position == data.size - 1) {
                    data[last_select].select = true
                    view!!.findViewById<KjLinkedView>(R.id.klv_item_sport_vp).notifyData(data)
                }
            }
        }
    }
}
