/*
 * Loads a one-day training summary for the date passed in the launch intent, draws the content
 * view into a bitmap, and lets the user save that picture or hand it to WeChat sharing. init sets
 * up the list and click handlers, then starts the request. On success the views are filled, and
 * 300 ms later shareBp is captured from cl_day_plan_share_content. Saving and sharing both read
 * shareBp, and they report back through the two listener fields, which use the action and loading
 * state that savePic and sharePic leave behind.
 */
package com.galbelix.splan.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.galbelix.splan.R
import com.galbelix.splan.bean.DayPlanShareBean
import com.galbelix.splan.network.RequestUtils
import com.galbelix.splan.network.http.MyObserver
import com.galbelix.splan.ui.adapter.DayPlanShareAdapter
import com.galbelix.splan.ui.dialog.DgLoading
import com.galbelix.splan.utils.BitmapDoneListener
import com.galbelix.splan.utils.GlideUtils
import com.galbelix.splan.utils.OnSaveListener
import com.galbelix.splan.utils.ToastUtils
import com.galbelix.splan.utils.Utils
import com.galbelix.splan.utils.WeChatShareUtil
import com.galbelix.splan.utils.permission.PermissionListener
import com.galbelix.splan.utils.permission.PermissionsUtil
import com.tencent.tauth.Tencent
import kotlinx.android.synthetic.main.activity_day_plan_share.*

/**
 * 描述 : 单日训练分享页面
 */
class AcDayPlanShare : AcUiBase(), View.OnClickListener {

    // Filled from the "date" extra; initNet reads it with !!, so the activity must be started with
    // that extra present.
    private var date: String? = ""
    private var shareAdapter: DayPlanShareAdapter? = null

    var picName: String? = null
    // Only onSaveListener reads this field, and only the value 1 leads to the success message.
    var action = 0 //0:仅保存  1:保存并提示结果  2:分享到外部
    // Stays null until 300 ms after the data arrives; sharePic returns early while it is null.
    var shareBp: Bitmap? = null
    // Shared by the save and share paths; each new dialog replaces this reference, and the
    // callbacks dismiss whichever dialog it holds at that moment.
    private var loading: DgLoading? = null
    private val mTencent: Tencent? = null

    override fun getLayoutId(): Int =
        R.layout.activity_day_plan_share

    override fun init(savedInstanceState: Bundle?) {

        date = intent.getStringExtra("date")
        tv_top_bar_title.setTagText(getString(R.string.single_day_train_share)).setBold().visible()
        rv_day_plan_share.layoutManager = GridLayoutManager(this@AcDayPlanShare, 1)
        shareAdapter =
            DayPlanShareAdapter(R.layout.item_day_plan_share)
        rv_day_plan_share.adapter = shareAdapter
        initNet()

        // The four social icons depend on Utils.isCN(), but the download icon is always shown.
        iv_share_wechat.visibility = if (Utils.isCN()) View.VISIBLE else View.GONE
        iv_share_wechat_circle.visibility = if (Utils.isCN()) View.VISIBLE else View.GONE
        iv_share_qq.visibility = if (Utils.isCN()) View.VISIBLE else View.GONE
        iv_share_sina.visibility = if (Utils.isCN()) View.VISIBLE else View.GONE

        iv_top_bar_left.setOnClickListener { finish() }
        iv_share_download.setOnClickListener(this)
        iv_share_wechat.setOnClickListener(this)
        iv_share_wechat_circle.setOnClickListener(this)
        iv_share_qq.setOnClickListener(this)
        iv_share_sina.setOnClickListener(this)

    }

    private fun initNet() {

        RequestUtils.getShareDayTrain(
            this,
            date!!,
            object : MyObserver<DayPlanShareBean>(this, true) {
                // weight_unit 1 shows "KG" and any other value shows "LBS".
                override fun onSuccessData(dayPlanShareBean: DayPlanShareBean) {
                    super.onSuccessData(dayPlanShareBean)
                    GlideUtils.loadHeadImage(
                        this@AcDayPlanShare,
                        dayPlanShareBean.headimgurl,
                        iv_day_plan_share
                    )
                    tv_day_plan_share_weight_unit.setText(if (dayPlanShareBean.weight_unit == 1) "KG" else "LBS")
                    tv_day_plan_share_name.setText(dayPlanShareBean.nickname)
                    tv_day_plan_share_date.setText(dayPlanShareBean.date_show)
                    tv_day_plan_share_time.setText(dayPlanShareBean.sport_time_show)
                    cntv_day_plan_share_weight.setText(dayPlanShareBean.weight_total)
                    cntv_day_plan_share_kj.setText(dayPlanShareBean.total_kj)
                    cntv_day_plan_share_kcl.setText(dayPlanShareBean.total_kcal)
                    shareAdapter!!.setList(dayPlanShareBean.act_list)
                    // The capture runs after a delay so the list and header can be laid out before
                    // the view is drawn into a bitmap.
                    staticPost(300,
                        Runnable {
                            shareBp = Utils.createViewBitmap(
                                cl_day_plan_share_content
                            )
                        })
                }
            })
    }

    override fun onClick(v: View?) {
        // Download saves the picture and shows the result; WeChat friend, WeChat moments and Weibo
        // map to tags 0, 1 and 3.
        when (v?.id) {
            R.id.iv_share_download -> savePic(false)
            R.id.iv_share_wechat -> sharePic(0)
            R.id.iv_share_wechat_circle -> sharePic(1)
            R.id.iv_share_sina -> sharePic(3)
        }
    }

    // With isInside true no dialog is created here, so loading refers to whatever dialog an
    // earlier call left, or to nothing.
    private fun savePic(isInside: Boolean) {
        // A value of 1 makes onSaveListener swap the dialog text to the success message.
        action = if (isInside) 0 else 1
        if (!isInside) loading = DgLoading(this@AcDayPlanShare, true, true, getString(R.string.saving))
        loading?.setCanceledOnTouchOutside(false)
        loading?.show()
        // Writing to storage needs the storage permissions. When they are granted, the file name
        // is "day_plan_share_" followed by the current time in milliseconds. When they are denied,
        // the dialog closes and a failure toast is shown.
        PermissionsUtil.requestPermission(this, object : PermissionListener {
            override fun permissionGranted(permission: Array<String>) {
                picName = "day_plan_share_" + System.currentTimeMillis()
                Utils.saveMyBitmap(picName, shareBp, onSaveListener)
            }

            override fun permissionDenied(permission: Array<String>) {
                loading?.dismiss()
                ToastUtils.show(this@AcDayPlanShare, getString(R.string.save_fail))
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    }

    // Nothing happens without a network connection, or before the picture is captured. Tags 0
    // and 1 become the scene passed to WeChatShareUtil.
    private fun sharePic(tag: Int) { //0  微信好友   1  微信朋友圈   3  微博
        if (!Utils.isConnected(this@AcDayPlanShare) || shareBp == null) {
            return
        }
        when (tag) {
            2 -> {
                action = 2
                picName = "splan_share_out_" + System.currentTimeMillis()
                Utils.saveMyBitmap(picName, shareBp, onSaveListener)
            }
            // The limit is 1024*1024*27 = 28,311,552 bytes. For example, a 1080×7000 ARGB_8888
            // bitmap has 30,240,000 bytes and takes this branch: Utils.bmpToByte is called with
            // tag 3 and a loading dialog is shown. Smaller bitmaps go straight to WeChat with
            // scene 1.
            1 -> if (shareBp!!.byteCount > 1024 * 1024 * 27) {
                loading = DgLoading(this@AcDayPlanShare)
                loading!!.setCanceledOnTouchOutside(false)
                loading!!.show()
                Utils.bmpToByte(shareBp, 3, bitmapDoneListener)
            } else {
                WeChatShareUtil.getInstance(this@AcDayPlanShare)
                    .sharePic(shareBp, getString(R.string.share_to_wx_title), 1)
            }
            // Works like the moments branch, but tag 2 is passed to bmpToByte, and
            // bitmapDoneListener turns it into scene 0.
            0 -> if (shareBp!!.byteCount > 1024 * 1024 * 27) {
                loading = DgLoading(this@AcDayPlanShare)
                loading!!.setCanceledOnTouchOutside(false)
                loading!!.show()
                Utils.bmpToByte(shareBp, 2, bitmapDoneListener)
            } else {
                WeChatShareUtil.getInstance(this@AcDayPlanShare)
                    .sharePic(shareBp, getString(R.string.share_to_wx_title), 0)
            }
        }
    }

    // Closes the dialog if it is showing, then shares the converted bytes together with shareBp.
    // Tag 2 maps to scene 0 and tag 3 to scene 1; any other tag only closes the dialog.
    var bitmapDoneListener: BitmapDoneListener = object : BitmapDoneListener {
        override fun bitmapDone(resultByte: ByteArray?, tag: Int) {
            if (loading != null && loading!!.isShowing) loading!!.dismiss()
            if (tag == 2) {
                WeChatShareUtil.getInstance(this@AcDayPlanShare)
                    .sharePic(resultByte, shareBp, getString(R.string.share_to_wx_title), 0)
            } else if (tag == 3) {
                WeChatShareUtil.getInstance(this@AcDayPlanShare)
                    .sharePic(resultByte, shareBp, getString(R.string.share_to_wx_title), 1)
            }
        }
    }

    var onSaveListener: OnSaveListener = object : OnSaveListener {
        override fun onSucceed(filePath: String?) {
            if (action == 1) {
                // After 400 ms the dialog shows the success text, and it closes 300 ms later, so
                // the message stays on screen for about 300 ms.
                cl_day_plan_share_content.postDelayed(Runnable {
                    loading!!.resetContent(getString(R.string.save_success))
                    staticPost(300, Runnable { loading!!.dismiss() })
                }, 400)
            }
        }
        // The other callbacks are empty, so on these events only onSucceed with action 1 changes
        // the dialog.
        override fun onStart() {}
        override fun onFailure(error: String?) {}
        override fun onFinish(filePath: String?) {}

    }

    companion object {
        @JvmStatic
        fun launch(activity: Activity?, date: String?) {
            // A null activity gives a null intent, and no screen is started.
            val intent = activity?.let {
                Intent(it, AcDayPlanShare::class.java)
            }
            intent?.putExtra("date", date)
            activity?.startActivity(intent)
        }
    }
}
