/*
 * Binds muscle group rows: a selected item shows its marker image and the main color on its title,
 * and an unselected one hides the marker and greys the title. Taps on the row root are reported as
 * child clicks.
 */
package com.galbelix.splan.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbelix.splan.R
import com.galbelix.splan.bean.ActSearchBean

class ActionPartAdapter(layoutResId: Int) : BaseQuickAdapter<ActSearchBean.MuscleGroupsBean, BaseViewHolder>(layoutResId) {
    init {
        addChildClickViewIds(R.id.cl_item_action_part_root)
    }

    override fun convert(holder: BaseViewHolder, item: ActSearchBean.MuscleGroupsBean) {
        // INVISIBLE hides the marker but keeps its space, so the layout does not shift.
        holder.getView<View>(R.id.iv_item_action_part).visibility = if (item.isSelect) View.VISIBLE else View.INVISIBLE
        holder.setText(R.id.tv_item_action_part_title, item.name)
            .setTextColor(R.id.tv_item_action_part_title, context.resources.getColor(if (item.isSelect) R.color.main_color else R.color.c_999999))
    }
}
