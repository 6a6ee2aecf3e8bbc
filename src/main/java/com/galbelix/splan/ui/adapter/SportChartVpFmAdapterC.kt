/*
 * Shows sport records as swipeable pages, each page one list of records drawn by a KjLinkedView.
 * setData replaces all pages and the height cap, and addData appends one page at the end. When a
 * page is bound, its largest time, weight and kj are passed with the view width and maxHeight so
 * the chart can scale. Taps on the chart reach onFmChartClickListener as page position and record
 * index.
 */
package com.galbelix.splan.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galbelix.splan.R
import com.galbelix.splan.bean.SportReportBean
import com.galbelix.splan.coustom.view.KjLinkedView
import com.galbelix.splan.ui.fragment.OnFmChartClickListener

/**
 * 运动图表ViewPager的适配器
 */
class SportChartVpFmAdapterC(var mTag: Int) :
    RecyclerView.Adapter<SportChartVpFmAdapterC.VH>() {
    /**
     * 监听回调
     */
    var onFmChartClickListener: OnFmChartClickListener? = null

    /**
     * 每个item的具体数据
     */
    var mData: MutableList<List<SportReportBean.RecordBean>>? = null

    /**
     * Overwritten on every bind, so it holds only the most recently bound page.
     */
    var childData: List<SportReportBean.RecordBean>? = null

    /**
     * 每个item的最大高度
     */
    var maxHeight: Int? = 0

    fun setOnChartItemClickListener(onFmChartClickListener: OnFmChartClickListener?) {
        this.onFmChartClickListener = onFmChartClickListener
    }

    fun setData(max_height: Int, data: MutableList<List<SportReportBean.RecordBean>>) {
        this.maxHeight = max_height
        this.mData = data
        notifyDataSetChanged()
    }

    /**
     * 通知第一页中第一个选中的item
     */
    fun setDefaultSelect() {
        // Needs setData with at least one page first; only page 0 is searched, and the listener
        // fires once for its first isSelect record, or not at all.
        val size = mData!![0].size
        for (i in 0 until size) {
            if (mData!![0][i].isSelect) {
                onFmChartClickListener?.onFmChartClickListener(0, i)
                return
            }
        }
    }

    fun addData(data: List<SportReportBean.RecordBean>) {
        mData?.add(data)
        notifyItemInserted(mData!!.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(parent.context).inflate(R.layout.item_sport_chart_vp, parent, false))
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val itemView = holder.itemView
        // Maxima start at 0, so a page whose values are all zero or negative reports 0 for that
        // measure.
        var maxTime = 0f
        var maxWeight = 0f
        var maxKj = 0f
        childData = mData!![position]
        if (childData == null) return
        for (i in childData!!.indices) {
            val record = childData!![i]
            if (record.time.`val`.toFloat() > maxTime) {
                maxTime = record.time.`val`.toFloat()
            }
            if (record.weight.`val`.toFloat() > maxWeight) {
                maxWeight = record.weight.`val`.toFloat()
            }
            if (record.kj.`val`.toFloat() > maxKj) {
                maxKj = record.kj.`val`.toFloat()
            }
            // The chart is filled only after the last record, so the maxima cover the whole page;
            // e.g. times 30, 45, 20 give maxTime 45. An empty page skips this and gets neither
            // data nor a click handler.
            if (i == childData!!.size - 1) {
                itemView.findViewById<KjLinkedView>(R.id.klv_item_sport_vp).setData(
                    mTag,
                    maxTime, maxKj, maxWeight,
                    itemView.findViewById<KjLinkedView>(R.id.klv_item_sport_vp).width, maxHeight!!,
                    childData!!
                )
                // The bound position is captured here and sent with the tapped index i.
                itemView.findViewById<KjLinkedView>(R.id.klv_item_sport_vp)
                    .setOnKjItemClick { i -> if (onFmChartClickListener != null) onFmChartClickListener!!.onFmChartClickListener(position, i) }
            }
        }
    }

    override fun getItemCount(): Int {
        return if (mData == null) 0 else mData!!.size
    }


    class VH(itemView: View) : RecyclerView.ViewHolder(itemView)
}
