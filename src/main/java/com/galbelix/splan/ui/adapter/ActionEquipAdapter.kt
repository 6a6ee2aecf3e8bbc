/*
 * Binds equipment type icons, picking each image from the three-entry array that
 * `Utils.matchDefaultIvRes` returns for the item's position. Entry 0 is shown when the item is
 * unselected, entry 1 while it is pressed and entry 2 when it is selected. A touch listener swaps
 * images during a press, and taps are reported as child clicks on the icon.
 */
package com.galbelix.splan.ui.adapter

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbelix.splan.R
import com.galbelix.splan.bean.ActSearchBean
import com.galbelix.splan.utils.Utils

class ActionEquipAdapter(layoutResId: Int) : BaseQuickAdapter<ActSearchBean.EquipTypesBean, BaseViewHolder>(layoutResId) {
    init {
        addChildClickViewIds(R.id.iv_item_action_equip)
    }
    @SuppressLint("ClickableViewAccessibility")
    override fun convert(holder: BaseViewHolder, item: ActSearchBean.EquipTypesBean) {
        // Index 2 is used for the selected state and index 0 for the unselected state.
        holder.setImageResource(R.id.iv_item_action_equip, if(item.isSelect()) Utils.matchDefaultIvRes("equip_type", item.getEquip_pos())[2] else Utils.matchDefaultIvRes("equip_type", item.getEquip_pos())[0])
        val image = holder.getView<ImageView>(R.id.iv_item_action_equip)
        image.setOnTouchListener(object : View.OnTouchListener{
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when(event?.action) {
                    // Pressing shows the image at index 1.
                    MotionEvent.ACTION_DOWN -> image.setImageResource(Utils.matchDefaultIvRes("equip_type", item.getEquip_pos())[1])
                    // On release, the image for the opposite of the current selection is shown,
                    // which previews the state after the click toggles it.
                    MotionEvent.ACTION_UP -> image.setImageResource(if(item.isSelect()) Utils.matchDefaultIvRes("equip_type", item.getEquip_pos())[0] else Utils.matchDefaultIvRes("equip_type", item.getEquip_pos())[2])
                    MotionEvent.ACTION_CANCEL -> {
                        // A cancelled touch restores the image for the current selection.
                        image.setImageResource(if(item.isSelect()) Utils.matchDefaultIvRes("equip_type", item.getEquip_pos())[2] else Utils.matchDefaultIvRes("equip_type", item.getEquip_pos())[0])
                    }
                }
                // Returning false leaves the event unconsumed, so the registered child click still
                // fires.
                return false
            }
        })
    }
}
