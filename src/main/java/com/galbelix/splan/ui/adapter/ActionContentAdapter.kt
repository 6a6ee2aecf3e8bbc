/*
 * Binds action list rows: each row gets an image, a title, length and weight, a unit label and an
 * add icon. In search mode the title highlights the search key. Taps on the row root and on the
 * add icon are reported as separate child clicks.
 */
package com.galbelix.splan.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbelix.splan.R
import com.galbelix.splan.bean.ActListBean
import com.galbelix.splan.utils.GlideUtils
import com.galbelix.splan.utils.Utils

class ActionContentAdapter(layoutResId: Int) : BaseQuickAdapter<ActListBean.ItemsBean, BaseViewHolder>(layoutResId) {
    init {
        // Registering both ids lets the click listener tell a tap on the row apart from a tap on
        // the add icon.
        addChildClickViewIds(R.id.cl_item_action_content_root)
        addChildClickViewIds(R.id.iv_item_action_content_add)
    }

    var IS_SEARCH = false
    var key_str = ""

    /**
     * No refresh is triggered here, so new values only show on rows bound afterwards.
     */
    fun setParams(is_search: Boolean, key : String) {
        IS_SEARCH = is_search
        key_str = key
    }

    override fun convert(holder: BaseViewHolder, item: ActListBean.ItemsBean) {

        GlideUtils.loadImage(context, item.act_img, holder.getView(R.id.iv_item_action_content))
        if (IS_SEARCH) {
            // The part of the name that matches `key_str` is colored #a6d02f.
            Utils.setSpannableTextColor(holder.getView(R.id.tv_item_action_content_title), item.act_name, key_str, "#a6d02f")
        } else holder.setText(R.id.tv_item_action_content_title, item.act_name)
        // Length and weight are shown only when `use_mirror` is 1, otherwise a dash. The shown
        // length is `rope_length` divided by 10.
        holder.setText(R.id.tv_item_action_content_length, if (item.use_mirror == 1) (item.rope_length/10).toString() else "-")
        holder.setText(R.id.tv_item_action_content_weight, if (item.use_mirror == 1) item.weight.toString() else "-")
        // Only weight_unit 1 shows kg; any other value shows lbs.
        holder.setText(R.id.tv_item_action_content_weight_unit, if (item.weight_unit == 1) context.getString(R.string.kg) else context.getString(R.string.lbs))
        // The add icon shows the selected image when the item is in the action pack.
        holder.setImageResource(R.id.iv_item_action_content_add , if (item.isIs_actpack) R.mipmap.ic_action_add_select else R.mipmap.ic_action_add_default)
    }
}
