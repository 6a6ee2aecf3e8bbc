/*
 * Shows the detail of one action, chosen by the id string that launch puts into the "act_ids"
 * extra. init reads that id, requests the detail and, once a non-empty list arrives, fills the
 * views from its first bean: image, title, pack state, equipment icons, risk note, rope length and
 * weight, intro, body-part images and a horizontal strip of right and error example images. The
 * parameters dialog writes edits back into the same bean. It posts a "refresh_params" EventBus
 * event when the bean's string form no longer matches the snapshot taken at load. The add button
 * asks the server to change pack membership, restyles the button from the reply and posts
 * "action_add" or "action_cancel" with the pack counts.
 */
package com.galbelix.splan.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.splan.coustom.view.ExpandableTextView
import com.example.splan.coustom.view.RiskTextView
import com.galbelix.splan.R
import com.galbelix.splan.bean.ActDetailBean
import com.galbelix.splan.bean.EventBean
import com.galbelix.splan.coustom.view.ChartNumTextView
import com.galbelix.splan.coustom.view.MyIbClickListener
import com.galbelix.splan.coustom.view.MyImageButton
import com.galbelix.splan.coustom.view.STextView
import com.galbelix.splan.network.RequestUtils
import com.galbelix.splan.network.http.BaseException
import com.galbelix.splan.network.http.BaseObserver
import com.galbelix.splan.network.http.MyObserver
import com.galbelix.splan.ui.dialog.DgLengthSet
import com.galbelix.splan.utils.GlideUtils
import com.galbelix.splan.utils.ScreenUtils
import com.galbelix.splan.utils.ToastUtils
import com.galbelix.splan.utils.Utils

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class AcActionInfo : AcUiBase() {

    /**
     * Id taken from the intent extra; it is passed to toInt when building requests and events, so
     * those calls throw unless it holds a plain number.
     */
    var actIds: String? = ""
    /**
     * Adapter data: all right_img URLs first, then all error_img URLs.
     */
    var data: MutableList<String> = ArrayList()
    /**
     * Count of leading entries in data that are right images; ImgAdapter compares positions
     * against it.
     */
    var rightCount = 0

    var addedToPack = false

    /**
     * Stays null until the detail request returns a non-empty list; the dialog listener and
     * setLength write into this same object.
     */
    var bean: ActDetailBean? = null
    /**
     * Snapshot of bean.toString() taken at load; setLength compares against it to decide whether
     * to post a refresh.
     */
    var loadedState: String? = null

    /**
     * The request is asynchronous, so the click listeners below are set before any view is filled.
     */
    override fun init(savedInstanceState: Bundle?) {
        actIds = intent.getStringExtra("act_ids")
        // actIds!! throws if the activity was started without the "act_ids" extra.
        RequestUtils.getActDetail(this, actIds!!, object : MyObserver<MutableList<ActDetailBean>>(this, true) {
            override fun onSuccessData(t: MutableList<ActDetailBean>?) {
                super.onSuccessData(t)
                if (!t.isNullOrEmpty()) {
                    // Only the first element is used; an empty list leaves the screen unfilled.
                    bean = t[0]
                    loadedState = bean.toString()

                    GlideUtils.loadImage(this@AcActionInfo, bean!!.act_img, findViewById<ImageView>(R.id.iv_action_info))

                    addedToPack = bean!!.isIs_actpack
                    findViewById<STextView>(R.id.tv_action_info_title).text = bean!!.act_name
                    // isIs_actpack drives three views together: gray background, white icon and
                    // "already added" text when true, and green background, default icon and "add"
                    // text otherwise. addAction applies the same mapping to the reply's type.
                    findViewById<LinearLayout>(R.id.ll_action_info_add).setBackgroundResource(if (bean!!.isIs_actpack) R.mipmap.ic_action_info_gray_bg else R.mipmap.ic_action_info_green_bg)
                    findViewById<ImageView>(R.id.iv_action_info_add).setImageResource(if (bean!!.isIs_actpack) R.mipmap.ic_common_action_white else R.mipmap.ic_action_info_add_default)
                    findViewById<TextView>(R.id.tv_action_info_add).text = getString(if (bean!!.isIs_actpack) R.string.action_info_already_add_to_action else R.string.action_info_add_to_action)


                    // Old icons are cleared only when there is equipment to show. Each icon is
                    // 16dp square with a 14dp right margin, and its resource is the first entry
                    // that matchDefaultIvRes returns for the position.
                    if (bean!!.act_equip.size > 0) {
                        findViewById<LinearLayout>(R.id.ll_action_info_equip).removeAllViews()
                        for (equip in bean!!.act_equip) {
                            val imgView = ImageView( this@AcActionInfo)
                            val params = LinearLayout.LayoutParams(ScreenUtils.dp2px(16), ScreenUtils.dp2px(16))
                            params.rightMargin = ScreenUtils.dp2px(14)
                            imgView.layoutParams = params
                            imgView.setImageResource(Utils.matchDefaultIvRes("action_info_equip",equip.equip_pos)[0])
                            findViewById<LinearLayout>(R.id.ll_action_info_equip).addView(imgView)
                        }
                    }

                    // A non-empty risk text gets the notice drawable and three leading spaces; an
                    // empty one hides the view.
                    if (bean!!.act_risk.isNotEmpty()) {
                        findViewById<RiskTextView>(R.id.etv_action_info_risk).setDrawable(R.mipmap.ic_action_info_notice).setText("   "+bean!!.act_risk)
                    } else {
                        findViewById<RiskTextView>(R.id.etv_action_info_risk).visibility = View.GONE
                    }

                    // The length and weight block is visible only when use_mirror is 1, and the
                    // values below are written only in that case.
                    Utils.viewVisible(findViewById<ConstraintLayout>(R.id.cl_action_info_params) ,bean!!.use_mirror == 1)

                    findViewById<TextView>(R.id.tv_action_info_length_des).setText(getString(if(bean!!.rope_type == 1) R.string.power_length else R.string.custom_power_length))
                    findViewById<TextView>(R.id.tv_action_info_weight_suggest).setText(getString(if(bean!!.weight_type == 1) R.string.suggest_weight else R.string.custom_weight))

                    if(bean!!.use_mirror == 1) {
                        // rope_type 1 shows the default length and any other value shows the user
                        // length, each divided by 10; for example, 1250 displays as 125.
                        findViewById<ChartNumTextView>(R.id.tv_action_info_length).setText((if(bean!!.rope_type == 1) (bean!!.rope_length_default/10).toString() else (bean!!.rope_length/10).toString()))

                        findViewById<ChartNumTextView>(R.id.tv_action_info_weight).setText(bean!!.weight)
                        findViewById<ChartNumTextView>(R.id.tv_action_info_weight_unit).setText(getString(if(bean!!.weight_unit ==1) R.string.kg else R.string.lbs))

                        // For weight_type 1, the suggestion label becomes the user strength name,
                        // a space and the existing label text. fixType receives the range from 0
                        // to the name's length.
                        if(bean!!.weight_type ==1){
                            val userNameLength = bean!!.user_strength_name.length
                            Utils.fixType(findViewById(R.id.tv_action_info_weight_suggest), bean!!.user_strength_name+ " " + (findViewById<TextView>(R.id.tv_action_info_weight_suggest).text.toString()) , 0, userNameLength)
                        }
                    }

                    findViewById<ExpandableTextView>(R.id.etv_action_info_intro).text = bean!!.act_intro
                    // The intro view is hidden when the text is empty.
                    Utils.viewVisible(findViewById<ExpandableTextView>(R.id.etv_action_info_intro),bean!!.act_intro.isNotEmpty())

                    findViewById<LinearLayout>(R.id.ll_action_info_body).removeAllViews()
                    // Each body image is 51 by 125dp and center-cropped. The 18dp right margin
                    // goes only to items that are neither first nor last, so with four images
                    // indices 1 and 2 get it, and with two images neither does. indexOf returns
                    // the first match, so a repeated URL takes its first occurrence's position.
                    for (item in bean!!.part_img) {
                        val imgView = ImageView( this@AcActionInfo)
                        val params = LinearLayout.LayoutParams(ScreenUtils.dp2px(51), ScreenUtils.dp2px(125))
                        if (bean!!.part_img.indexOf(item) != 0 && bean!!.part_img.indexOf(item) != bean!!.part_img.size - 1) {
                            params.rightMargin = ScreenUtils.dp2px(18)
                        }
                        imgView.scaleType = ImageView.ScaleType.CENTER_CROP
                        imgView.layoutParams = params
                        GlideUtils.loadImage(this@AcActionInfo, item, imgView)
                        findViewById<LinearLayout>(R.id.ll_action_info_body).addView(imgView)
                    }
                    Utils.viewVisible(findViewById<LinearLayout>(R.id.ll_action_info_body),bean!!.part_img.isNotEmpty())

                    // Right images come first, followed by the error images
                    rightCount = bean!!.right_img.size
                    // The order matters: ImgAdapter marks the first rightCount positions as
                    // right, so appending error_img first would swap the markers.
                    data.addAll(bean!!.right_img)
                    data.addAll(bean!!.error_img)
                    val adapter = ImgAdapter(R.layout.item_act_info, data)
                    // Horizontal list, not reversed.
                    findViewById<RecyclerView>(R.id.rv_action_info).layoutManager = LinearLayoutManager(this@AcActionInfo, RecyclerView.HORIZONTAL, false)
                    findViewById<RecyclerView>(R.id.rv_action_info).adapter = adapter
                }
            }

            // Adds nothing to the base error handling.
            override fun doOnError(e: BaseException?) {
                super.doOnError(e)
            }
        })

        findViewById<ImageView>(R.id.iv_top_bar_left).setOnClickListener {
            finish()
        }

        // Each tap sends a new addActPack request; the reply decides the resulting state.
        findViewById<LinearLayout>(R.id.ll_action_info_add).setOnClickListener {
            addAction()
        }
        // Opens the length and weight dialog with the current bean.
        findViewById<MyImageButton>(R.id.iv_action_info_edit_params).setMyIbClickListener(MyIbClickListener { _ ->
            setLength()
        })
    }

    /**
     * The dialog cannot be dismissed by touching outside it. Its callback copies length, weight,
     * rope type and weight type into bean, then refreshes the labels as init does, with length
     * again divided by 10.
     */
    private fun setLength() {
        val lengthSetDialog = DgLengthSet(this@AcActionInfo, bean)
        lengthSetDialog.show()
        lengthSetDialog.setCanceledOnTouchOutside(false)
        lengthSetDialog.setOnLengthSetListener(DgLengthSet.OnLengthSetListener { length, weight, ropeType, weightType ->

            bean!!.rope_length = length
            bean!!.weight = weight
            bean!!.rope_type = ropeType
            bean!!.weight_type = weightType

            findViewById<ChartNumTextView>(R.id.tv_action_info_length).setText((length/10).toString())
            findViewById<ChartNumTextView>(R.id.tv_action_info_weight).setText(weight)

            if(ropeType == 1) {
                findViewById<TextView>(R.id.tv_action_info_length_des).setText(getString(R.string.power_length))
            }else{
                findViewById<TextView>(R.id.tv_action_info_length_des).setText(getString(R.string.custom_power_length))
            }
            // weightType 2 shows the custom label; any other value builds the suggestion label
            // from the user strength name.
            if(weightType == 2){
                findViewById<TextView>(R.id.tv_action_info_weight_suggest).setText(getString(R.string.custom_weight))
            }else{
                val userNameLength = bean!!.user_strength_name.length
                Utils.fixType(findViewById(R.id.tv_action_info_weight_suggest), bean!!.user_strength_name+ getString(R.string.suggest_weight) , 0, userNameLength)
            }

            // The event goes to FmAction with the id, rope_length and weight. loadedState is never
            // updated, so editing back to the loaded values posts nothing, while any later edit
            // that differs from the load posts again.
            if(!loadedState.contentEquals(bean.toString())){
                val eventBean = EventBean("refresh_params", AcActionInfo::class.java.simpleName, FmAction::class.java.simpleName)
                eventBean.id = actIds!!.toInt()
                eventBean.obj_int = bean!!.rope_length
                eventBean.obj_str = bean!!.weight
                EventBus.getDefault().post(eventBean)
            }
        })
    }

    /**
     * Parses the reply's string form as JSON. getInt throws if "type", "pack_max" or "pack_num" is
     * missing or is not a number. A type of 1 means the action is now in the pack, and any other
     * value means it is not.
     */
    private fun addAction() {
        RequestUtils.addActPack(this@AcActionInfo, actIds!!.toInt(), object : BaseObserver<Any>(){
            override fun onSuccessBean(t: Any?) {
                super.onSuccessBean(t)
                val ret = JSONObject(t.toString())
                val type = ret.getInt("type")
                val packMax = ret.getInt("pack_max")
                val packNum = ret.getInt("pack_num")

                findViewById<LinearLayout>(R.id.ll_action_info_add).setBackgroundResource(if(type == 1) R.mipmap.ic_action_info_gray_bg else R.mipmap.ic_action_info_green_bg)
                findViewById<ImageView>(R.id.iv_action_info_add).setImageResource(if(type == 1) R.mipmap.ic_common_action_white else R.mipmap.ic_action_info_add_default)
                findViewById<TextView>(R.id.tv_action_info_add).text = getString(if(type == 1) R.string.action_info_already_add_to_action else R.string.action_info_add_to_action)

                // pack_max and pack_num are passed on unchanged so listeners can show the pack
                // capacity.
                val eventBean = EventBean(if(type == 1) "action_add" else "action_cancel", AcActionInfo::class.java.simpleName, FmAction::class.java.simpleName)
                eventBean.id = actIds!!.toInt()
                eventBean.pack_max = packMax
                eventBean.pack_num = packNum
                EventBus.getDefault().post(eventBean)
                ToastUtils.show(this@AcActionInfo, getString(if(type == 1) R.string.action_has_add_this else R.string.action_has_remove_this))
            }
            override fun doOnError(e: BaseException?) {
                super.doOnError(e)
                // Shows the exception's msg; a null exception yields a null message.
                ToastUtils.show(this@AcActionInfo, e?.msg)
            }
        })
    }

    /**
     * This is declared inner so convert can read the activity's rightCount.
     */
    inner class ImgAdapter(layoutResId: Int, data: MutableList<String>) :
            BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
        /**
         * For example, with rightCount 2 and data [r1, r2, e1], positions 0 and 1 get the right
         * marker and position 2 gets the error marker.
         */
        override fun convert(helper: BaseViewHolder, item: String) {
            GlideUtils.loadImage(context, item, helper.getView(R.id.iv_item_act_info))
            // Positions below rightCount hold right_img entries. The rest are error_img entries.
            helper.getView<ImageView>(R.id.iv_item_act_info_right_or_error).setImageResource(if(helper.layoutPosition < rightCount) R.mipmap.ic_act_info_right else R.mipmap.ic_act_info_error)
        }
    }

    override fun getLayoutId() = R.layout.activity_action_info
    companion object {
        /**
         * A null activity starts nothing; the id is stored under "act_ids", which init reads.
         */
        fun launch(activity: Activity?, actIds: String?) {
            if (activity != null) {
                val intent = Intent(activity, AcActionInfo::class.java)
                intent.putExtra("act_ids", actIds)
                activity.startActivity(intent)
            }
        }
    }
}
