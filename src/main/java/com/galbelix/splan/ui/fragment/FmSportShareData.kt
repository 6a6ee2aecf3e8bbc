/*
 * Builds a shareable report card from a record handed in before the view is set up, then renders
 * that card view to a bitmap so it can be saved or sent to share channels. getChartData must run
 * before init: it copies the record's values and the two chart bitmaps into fields, and init
 * returns early, leaving the layout unfilled, when no record was stored. init picks a date label
 * and a layout branch from tag, fills the text views and wires the click handlers, and onClick
 * routes to savePic or sharePic. Saving goes through a storage permission request and
 * Utils.saveMyBitmap, whose callback onSaveListener reads the shared action field to decide what
 * to do once the file is written.
 */
package com.galbelix.splan.ui.fragment

import android.Manifest
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.galbelix.splan.AppConfig
import com.galbelix.splan.R
import com.galbelix.splan.bean.SportReportBean
import com.galbelix.splan.dbsp.SpCon
import com.galbelix.splan.ui.dialog.DgLoading
import com.galbelix.splan.utils.BitmapUtils
import com.galbelix.splan.utils.GlideUtils
import com.galbelix.splan.utils.OnSaveListener
import com.galbelix.splan.utils.TimeStampUtils
import com.galbelix.splan.utils.ToastUtils
import com.galbelix.splan.utils.Utils
import com.galbelix.splan.utils.WeChatShareUtil
import com.galbelix.splan.utils.permission.PermissionListener
import com.galbelix.splan.utils.permission.PermissionsUtil
import kotlinx.android.synthetic.main.fragment_sport_share_data.*

class FmSportShareData : BaseFragment(), View.OnClickListener {

    var date = 0L
    var reg_time = 0L
    var date_str: String? = null
    var time: String? = null
    var kcl: String? = null
    var join: String? = null
    var train: String? = null
    var kj: String? = null
    var weight: String? = null
    var weight_unit = 0
    var pic_name: String? = null
    var kclBitmap: Bitmap? = null
    var radarBitmap: Bitmap? = null
    // Set before each Utils.saveMyBitmap call and read later in onSaveListener.onSucceed, so it
    // must be assigned first; only 1 leads to the success message and dialog dismissal.
    var action = 0 // 0 share, 1 save, 2 QQ
    var recordBean: SportReportBean.RecordBean? = null
    var tag = 0
    var title: String? = null
    var loading: DgLoading? = null


    // Copies the record into fields for init; a null record changes nothing, so init then skips
    // all setup.
    fun getChartData(tag: Int, recordBean: SportReportBean.RecordBean?, kcl_bitmap: Bitmap, radar_bitmap: Bitmap) {
        if (null != recordBean) {
            this.recordBean = recordBean
            this.tag = tag
            date = recordBean.date.toLong()
            // Without a reg_time the field keeps its earlier value, 0 on a fresh instance, and the
            // tag 4 range then starts from that value.
            if (null != recordBean.reg_time) {
                reg_time = recordBean.reg_time.toLong()
            }
            time = recordBean.time.`val`
            kcl = recordBean.kcal.`val`
            join = recordBean.total_day
            train = recordBean.sport_day
            kj = recordBean.kj.`val`
            weight = recordBean.weight.`val`
            weight_unit = recordBean.weight.type
            kclBitmap = kcl_bitmap
            radarBitmap = radar_bitmap
            title = recordBean.share_title
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_sport_share_data
    }

    override fun init(savedInstanceState: Bundle?) {
        if (null == recordBean) {
            return
        }
        tv_sport_share_name.text = SpCon.user().userNickname
        // Tag 4 shows the totals block and hides the single chart image; the range ends at the
        // current time, passed in seconds by dividing milliseconds by 1000.
        if (tag == 4) {
            date_str = TimeStampUtils.getSingleFeatureDate(reg_time, 0).toString() + "-" + TimeStampUtils.getSingleDate(System.currentTimeMillis() / 1000, 0)
            cntv_sport_share_total_time.text = Utils.numTransform(TimeStampUtils.getSecondsToOther(time, 60))
            cntv_sport_share_total_join.text = Utils.numTransform(join)
            cntv_sport_share_total_train.text = Utils.numTransform(train)
            cntv_sport_share_total_kj.text = Utils.numTransform(kj)
            cntv_sport_share_total_kcl.text = Utils.numTransform(kcl)
            cntv_sport_share_total_weight.text = Utils.numTransform(weight)
            // Only 1 shows KG; any other value, including the default 0, shows LBS.
            tv_sport_share_total_weight_unit.text = if (weight_unit == 1) "KG" else "LBS"
            iv_sport_share_data_kcl.visibility = View.GONE
            cl_sport_share_data_total.visibility = View.VISIBLE
        } else {
            // Tags 0 to 3 pick the date label format; any other tag leaves date_str at its
            // previous value, null on a fresh instance.
            if (tag == 0) {
                date_str = TimeStampUtils.getSingleFeatureDate(date, 0)
            } else if (tag == 1) {
                date_str = TimeStampUtils.getFeatureDate(date, 0)
            } else if (tag == 2) {
                if (TimeStampUtils.isThisYear(date)) {
                    date_str = TimeStampUtils.getSingleMonth(date)
                } else {
                    val year = TimeStampUtils.getYear(date)
                    // Keeps the characters at index 2 and 3, the last two of a four-character year
                    // string, before the year suffix and the month.
                    date_str = year.substring(2, 4) + getString(R.string.year) + TimeStampUtils.getSingleMonth(date)
                }
            } else if (tag == 3) {
                // The year suffix string is dropped when the language is "en".
                date_str = TimeStampUtils.getYear(date).toString() + if (SpCon.app().finalLanguage == "en") "" else getString(R.string.year)
            }
            iv_sport_share_data_kcl.scaleType = ImageView.ScaleType.FIT_START
            iv_sport_share_data_kcl.setImageBitmap(BitmapUtils.ScaleBitmap(kclBitmap, 3F, 3F))
        }
        // In English the record's share_title replaces the computed date_str, so date_str only
        // appears for other languages.
        tv_sport_share_date.text = if (SpCon.app().finalLanguage == "en") title else date_str
        GlideUtils.loadHeadImage(activity, SpCon.user().userHeadimageurl, iv_sport_share_head)
        iv_sport_share_data_body.setImageBitmap(radarBitmap)
        // All four channel icons share the same Utils.isCN() condition.
        iv_share_wechat.visibility = if (Utils.isCN()) View.VISIBLE else View.GONE
        iv_share_wechat_circle.visibility = if (Utils.isCN()) View.VISIBLE else View.GONE
        iv_share_qq.visibility = if (Utils.isCN()) View.VISIBLE else View.GONE
        iv_share_sina.visibility = if (Utils.isCN()) View.VISIBLE else View.GONE

        // Only these four views get this listener, and onClick matches on their ids.
        iv_share_download.setOnClickListener(this)
        iv_share_wechat.setOnClickListener(this)
        iv_share_wechat_circle.setOnClickListener(this)
        iv_share_sina.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // Passing false makes savePic build a new loading dialog and set action to 1.
            R.id.iv_share_download -> savePic(false)
            R.id.iv_share_wechat -> sharePic(0)
            R.id.iv_share_wechat_circle -> sharePic(1)
            R.id.iv_share_sina -> sharePic(3)
        }
    }

    // Renders cl_sport_share_data_main at call time, so the image matches what is on screen;
    // branches 0 and 1 differ only in the integer passed as the third argument and in the
    // analytics value.
    private fun sharePic(tag: Int) {
        when (tag) {
            0 -> {
                WeChatShareUtil.getInstance(activity).sharePic(
                    Utils.createViewBitmap(cl_sport_share_data_main),
                    getString(R.string.share_to_wx_title), 0
                )
                AppConfig.UMEventObject(activity, "share_records", "share_channel", "wechat") // 统计分享
            }
            1 -> {
                WeChatShareUtil.getInstance(activity).sharePic(
                    Utils.createViewBitmap(cl_sport_share_data_main),
                    getString(R.string.share_to_wx_title), 1
                )
                AppConfig.UMEventObject(activity, "share_records", "share_channel", "wechat_moments") // 统计分享
            }
            // Writes the card to a file prefixed "splan_share_out_" with action 2, a value
            // onSucceed takes no step for.
            2 -> {
                action = 2
                pic_name = "splan_share_out_" + System.currentTimeMillis()
                Utils.saveMyBitmap(pic_name, Utils.createViewBitmap(cl_sport_share_data_main), onSaveListener)
                AppConfig.UMEventObject(activity, "share_records", "share_channel", "QQ") // 统计分享
            }
        }
    }

    // is_inside true sets action 0 and reuses the existing loading dialog; false creates a new
    // dialog and sets action 1. Both paths show the dialog and request storage read and write, and
    // render the bitmap only after the permission is granted.
    fun savePic(is_inside: Boolean) {
        action = if (is_inside) 0 else 1
        if (!is_inside) {
            loading = DgLoading(activity, true, true, getString(R.string.saving))
        }
        // 文字弹窗
        loading!!.setCanceledOnTouchOutside(false)
        loading!!.show()
        PermissionsUtil.requestPermission(activity, object : PermissionListener {
            override fun permissionGranted(permission: Array<String>) { // 成功后执行相关代码
                // Appending the current milliseconds gives each save its own file name.
                pic_name = "splan_share_" + System.currentTimeMillis()
                Utils.saveMyBitmap(pic_name, Utils.createViewBitmap(cl_sport_share_data_main), onSaveListener)
            }

            override fun permissionDenied(permission: Array<String>) { // 失败后执行相关代码
                // On denial the dialog is closed and a save_fail toast is shown, so no file is
                // written.
                loading!!.dismiss()
                ToastUtils.show(activity, getString(R.string.save_fail))
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }


    // Only onSucceed has a body, and it takes a step only for action 1.
    var onSaveListener: OnSaveListener = object : OnSaveListener {
        override fun onStart() {}
        override fun onSucceed(path: String?) {
            if (action == 0) { // share

            } else if (action == 1) { // save
                // 400 ms after a successful save the dialog text changes to save_success, and
                // dismissal is then handed to staticPost with 300, so the message stays visible
                // briefly before the dialog closes.
                cl_sport_share_data_main.postDelayed({
                    loading!!.resetContent(getString(R.string.save_success))
                    staticPost(300, Runnable {
                        loading!!.dismiss()
                    })
                }, 400)
            }
        }

        override fun onFailure(msg: String?) {
        }

        override fun onFinish(path: String?) {
        }
    }
}
