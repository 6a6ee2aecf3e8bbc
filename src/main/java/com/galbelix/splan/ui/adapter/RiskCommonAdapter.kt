package com.galbelix.splan.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galbelix.splan.R
import com.galbelix.splan.bean.ChildBean

class RiskCommonAdapter(
    var bodyBeans: List<ChildBean>?,
    var context: Context?
) : RecyclerView.Adapter<RiskCommonAdapter.RiskHolder>() {
    private var commonCheckListener: RiskCommonCheckListener?=null

    fun setCommonCheckListener(commonCheckListener: RiskCommonCheckListener?) {
        this.commonCheckListener = commonCheckListener
    }

    /**
     * Replaces the whole list and redraws every row; null yields an empty list.
     */
    public fun setNewDatas(bodyBeans : List<ChildBean>?){
        this.bodyBeans = bodyBeans
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RiskHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_risk_five,parent,false)
        return RiskHolder(view)
    }

    override fun onBindViewHolder(holder: RiskHolder, position: Int) {
        // A recycled row still carries its previous bind's listener, which must not hear this.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = bodyBeans!![position].isChecked
        // Numbering is 1-based, so position 0 shows "1." before the name.
        holder.titleTv.text = "${position+1}." + bodyBeans!![position].name
        // The bean keeps the state for the next bind, and the callback gets the bean at this
        // position. If no listener is set, check changes are not reported.
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            bodyBeans!![position].isChecked = isChecked
            commonCheckListener?.onCommonCheckListener(isChecked,bodyBeans!![position])
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as zero items, so onBindViewHolder is never reached with null
        // bodyBeans.
        return bodyBeans?.size ?: 0
    }

    class RiskHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleTv = itemView.findViewById(R.id.tv_item_risk_five_title) as TextView
        var checkBox = itemView.findViewById(R.id.cb_item_risk_five) as CheckBox
    }
    interface RiskCommonCheckListener{
        fun onCommonCheckListener(isChecked: Boolean, childBean: ChildBean?)
    }
}
