/*
 * Builds a shareable picture summarizing one sport record and lets the user save it or share it.
 * getChartData has to run before init: it stores the record's fields, and with no date set init
 * returns before touching any view. init formats a date label from tag, fills the stat views,
 * wires the background picker and share icons, and registers with EventBus so a chosen background
 * can arrive in onEvent. Every save or share renders cl_sport_share_pic_main to a bitmap with the
 * picker button hidden. Saved files report back through onSaveListener, which branches on the
 * action value set just before the save.
 */
package com.galbelix.splan.ui.fragment

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galbelix.splan.AppConfig
import com.galbelix.splan.R
import com.galbelix.splan.bean.EventBean
import com.galbelix.splan.bean.SportReportBean
import com.galbelix.splan.coustom.view.ChartNumTextView
import com.galbelix.splan.coustom.view.MyIbClickListener
import com.galbelix.splan.coustom.view.MyImageButton
import com.galbelix.splan.coustom.view.MyTextView
import com.galbelix.splan.coustom.view.clip.ClipView
import com.galbelix.splan.ui.activity.AcPictureAlbum
import com.galbelix.splan.ui.activity.AcTakePhoto
import com.galbelix.splan.ui.dialog.DgBottom
import com.galbelix.splan.ui.dialog.DgLoading
import com.galbelix.splan.utils.Cnv
import com.galbelix.splan.utils.GlideUtils
import com.galbelix.splan.utils.OnSaveListener
import com.galbelix.splan.utils.TimeStampUtils
import com.galbelix.splan.utils.ToastUtils
import com.galbelix.splan.utils.Utils
import com.galbelix.splan.utils.WeChatShareUtil
import com.galbelix.splan.utils.permission.PermissionListener
import com.galbelix.splan.utils.permission.PermissionsUtil
import com.tencent.tauth.Tencent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 分享单次运动图片样式
 */
class FmSportSharePic : BaseFragment(), View.OnClickListener {
    /**
     * Created only by savePic(false); the action-1 branch of onSaveListener dereferences it with
     * !!, which relies on that order.
     */
    private var loading: DgLoading? = null
    var date_str: String? = null
    /**
     * Name of the last file written: a prefix plus the current milliseconds, so two saves within
     * the same millisecond would get the same name.
     */
    var pic_name: String? = null
    private var dgSharePicture: DgBottom? = null
    private var mTencent: Tencent? = null
    /**
     * Raw strings copied from the record by getChartData; init passes them through
     * Utils.numTransform before display.
     */
    var time: String? = null
    var total_kcl: String? = null
    var draw_num: String? = null
    /**
     * Parsed with toLong in init, so it must be a numeric string; a non-numeric value throws
     * NumberFormatException there.
     */
    var date: String? = null
    /**
     * Chooses the label format in init: 0, 1, 2 and 3 each get their own TimeStampUtils format,
     * and any other value shows the range from reg_time to now.
     */
    var tag = 0
    var reg_time: Long = 0
    /**
     * Set to 1 by savePic(false), 0 by savePic(true) and 2 by the QQ share; onSaveListener only
     * acts on 1.
     */
    var action = 0
    /**
     * True while a custom background is shown; it decides whether the picker button opens the
     * chooser or restores the default image.
     */
    var PICTURE_CHOSE = false
    private var index = 0  //新浪微博是否显示，0显示8隐藏

    override fun init(savedInstanceState: Bundle?) {
        // Empty date means getChartData has not supplied a record, so no view is filled and
        // nothing is registered.
        if (Cnv.emptys(date)) return
        if (tag == 0) {//日
            date_str = TimeStampUtils.getSingleFeatureDate(date!!.toLong(), 0)
        } else if (tag == 1) {
            date_str = TimeStampUtils.getFeatureDate(date!!.toLong(), 0)
        } else if (tag == 2) {
            //月
            date_str = if (TimeStampUtils.isThisYear(date!!.toLong())) {
                TimeStampUtils.getSingleMonth(date!!.toLong())
            } else {
                // Months outside the current year get the year and the localized year suffix in
                // front, so they can't be confused with this year's months.
                TimeStampUtils.getYear(date!!.toLong())
                    .toString() + getString(R.string.year) + TimeStampUtils.getSingleMonth(date!!.toLong())
            }
        } else if (tag == 3) {
            date_str = TimeStampUtils.getYear(date!!.toLong())
                .toString() + getString(R.string.year)
        } else {//总
            // The end of the range is now in seconds (milliseconds divided by 1000). If the record
            // carried no reg_time, reg_time stays 0 and the range starts at timestamp 0.
            date_str = TimeStampUtils.getSingleFeatureDate(
                reg_time,
                0
            ) + "-" + TimeStampUtils.getSingleDate(
                System.currentTimeMillis() / 1000,
                0
            ) + ""
        }
        requireView().findViewById<TextView>(R.id.tv_sport_share_pic_title).setText(date_str)
        requireView().findViewById<ChartNumTextView>(R.id.tv_sport_share_pic_time)
            .setText(Utils.numTransform(TimeStampUtils.getSecondsToOther(time, 60)))
        requireView().findViewById<ChartNumTextView>(R.id.tv_sport_share_pic_kcl)
            .setText(Utils.numTransform(total_kcl))
        requireView().findViewById<ChartNumTextView>(R.id.tv_sport_share_pic_times)
            .setText(Utils.numTransform(draw_num))
        // Built once per view and reused by takePhoto; it can't be dismissed by touching outside,
        // so the user must pick one of its three options.
        dgSharePicture = DgBottom(activity!!, R.layout.dg_sport_share_picture)
        dgSharePicture!!.setCanceledOnTouchOutside(false)

        requireView().findViewById<MyImageButton>(R.id.mib_sport_share_pic_picture).setMyIbClickListener(object :
            MyIbClickListener {
            override fun IbClickListener(view: View?) {
                // 选中状态，取消选择
                if (!PICTURE_CHOSE) {
                    takePhoto()
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_sport_share_pic_picture)
                        .setImageResource(R.mipmap.ic_single_share_bg)
                    requireView().findViewById<MyImageButton>(R.id.mib_sport_share_pic_picture)
                        .setSrc(R.mipmap.ic_sport_share_camera_green, R.mipmap.ic_sport_share_camera_black)
                        .setBg(R.drawable.view_default, R.drawable.view_select)
                    PICTURE_CHOSE = false
                }
            }

        })

        requireView().findViewById<ImageView>(R.id.iv_share_download).setOnClickListener(this)// 保存
        requireView().findViewById<ImageView>(R.id.iv_share_wechat).setOnClickListener(this)// 微信
        requireView().findViewById<ImageView>(R.id.iv_share_wechat_circle).setOnClickListener(this)// 朋友圈
        requireView().findViewById<ImageView>(R.id.iv_share_sina).setOnClickListener(this)// 微博
        if (Utils.isCN()) {
            requireView().findViewById<ImageView>(R.id.iv_share_wechat).visibility = View.VISIBLE// 微信
            requireView().findViewById<ImageView>(R.id.iv_share_wechat_circle).visibility = View.VISIBLE// 朋友圈
            requireView().findViewById<ImageView>(R.id.iv_share_qq).visibility = View.VISIBLE// QQ
            // index is used as the visibility value itself; it stays 0 (VISIBLE) in this class, so
            // Weibo shows whenever the other channels do.
            requireView().findViewById<ImageView>(R.id.iv_share_sina).visibility = index// 微博
        } else {
            requireView().findViewById<ImageView>(R.id.iv_share_wechat).visibility = View.GONE// 微信
            requireView().findViewById<ImageView>(R.id.iv_share_wechat_circle).visibility = View.GONE// 朋友圈
            requireView().findViewById<ImageView>(R.id.iv_share_qq).visibility = View.GONE// QQ
            requireView().findViewById<ImageView>(R.id.iv_share_sina).visibility = View.GONE// 微博
        }
        // Writes an app-wide setting, so the 4:3 clip ratio also holds for any other screen that
        // reads it until something changes it.
        AppConfig.CLIP_RECT_TYPE = ClipView.ClipRectType.RATIO_4_3

        // Registered last, after every view lookup, because onEvent looks up views through
        // requireView.
        EventBus.getDefault().register(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sport_share_pic
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // init registers again on the next view.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Every read is null-safe, so a null record clears date, time, kcal and count. reg_time is
     * only overwritten when present, so it keeps its previous value otherwise.
     */
    fun getChartData(tag: Int, recordBean: SportReportBean.RecordBean?) {
        this.tag = tag
        date = recordBean?.date
        time = recordBean?.time?.`val`
        total_kcl = recordBean?.kcal?.`val`
        draw_num = recordBean?.draw_num
        if (recordBean?.reg_time != null) {
            reg_time = recordBean.reg_time.toLong()
        }
    }


    /**
     * Shows the chooser and rebinds its three options on each call, replacing the listeners set
     * last time; each option dismisses the dialog.
     */
    private fun takePhoto() {
        dgSharePicture!!.show()
        dgSharePicture!!.view.findViewById<MyTextView>(R.id.mtv_dg_sport_share_picture_take)
            .setMyIbClickListener(object : MyIbClickListener {
                override fun IbClickListener(view: View?) {
                    launch(AcTakePhoto::class.java)
                    dgSharePicture!!.dismiss()
                }

            })
        dgSharePicture!!.view.findViewById<MyTextView>(R.id.mtv_dg_sport_share_picture_club)
            .setMyIbClickListener(object : MyIbClickListener {
                override fun IbClickListener(view: View?) {
                    launch(AcPictureAlbum::class.java)
                    dgSharePicture!!.dismiss()
                }

            })
        dgSharePicture!!.view.findViewById<MyTextView>(R.id.mtv_dg_sport_share_picture_cancel)
            .setMyIbClickListener(object : MyIbClickListener {
                override fun IbClickListener(view: View?) {
                    dgSharePicture!!.dismiss()
                }

            })
    }

    /**
     * Only a "finish" event from AcPhotoManage that carries a bitmap is handled. The bitmap
     * becomes the background with corner radius 0, and the picker button switches to the delete
     * icon so the next press removes it.
     */
    @Subscribe
    fun onEvent(bean: EventBean?) {
        if (bean != null) {
            if (bean.action == "finish" && bean.from == "AcPhotoManage") {
                //自定义背景
                if (bean.bitmap != null) {
                    GlideUtils.loadRoundImage(
                        activity,
                        bean.bitmap,
                        requireView().findViewById(R.id.iv_sport_share_pic_picture),
                        0
                    )
                    PICTURE_CHOSE = true
                    requireView().findViewById<MyImageButton>(R.id.mib_sport_share_pic_picture)
                        .setSrc(R.mipmap.ic_pic_delete_red, R.mipmap.ic_pic_delete_black)
                        .setBg(R.drawable.view_default, R.drawable.view_select)
                }
            }
        }
    }

    /**
     * Maps each share icon to savePic(false) or to a sharePic channel number (0 WeChat, 1 Moments,
     * 2 QQ, 3 Weibo).
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_share_download -> {
                savePic(false)//保存
            }
            R.id.iv_share_wechat -> {
                sharePic(0) // 微信
            }
            R.id.iv_share_wechat_circle -> {
                sharePic(1)// 朋友圈
            }
            R.id.iv_share_qq -> {
                sharePic(2)// QQ
            }
            R.id.iv_share_sina -> {
                sharePic(3)// 微博
            }
        }
    }

    /**
     * The picker button is hidden so it doesn't appear in the captured bitmap, then shown again at
     * the end. Channels 0 and 1 differ only in the scene number passed to WeChatShareUtil.
     */
    private fun sharePic(tag: Int) {
        requireView().findViewById<MyImageButton>(R.id.mib_sport_share_pic_picture).visibility = View.GONE
        when (tag) {
            0 -> {// 微信
                WeChatShareUtil.getInstance(activity).sharePic(
                    Utils.createViewBitmap(requireView().findViewById(R.id.cl_sport_share_pic_main)),
                    getString(R.string.share_to_wx_title),
                    0
                )
                AppConfig.UMEventObject(
                    activity,
                    "share_records",
                    "share_channel",
                    "wechat"
                )
            }
            1 -> {// 朋友圈
                WeChatShareUtil.getInstance(activity).sharePic(
                    Utils.createViewBitmap(requireView().findViewById(R.id.cl_sport_share_pic_main)),
                    getString(R.string.share_to_wx_title),
                    1
                )
                AppConfig.UMEventObject(
                    activity,
                    "share_records",
                    "share_channel",
                    "wechat_moments"
                )
            }
            2 -> {// QQ
                // Setting action to 2 makes onSaveListener's onSucceed skip both of its branches
                // for this file.
                action = 2
                // Uses a different prefix from savePic, so shared files and saved files can be
                // told apart by name.
                pic_name = "splan_share_out_" + System.currentTimeMillis()
                Utils.saveMyBitmap(
                    pic_name,
                    Utils.createViewBitmap(requireView().findViewById(R.id.cl_sport_share_pic_main)),
                    onSaveListener
                )
                AppConfig.UMEventObject(
                    activity,
                    "share_records",
                    "share_channel",
                    "QQ"
                )
            }
            3 -> {// 微博
                // For Weibo only the analytics event is sent; no bitmap is built.
                AppConfig.UMEventObject(
                    activity,
                    "share_single_records",
                    "share_channel",
                    "Weibo"
                )
            }
        }
        // Safe to restore right away: createViewBitmap ran as an argument in the branch above, so
        // the image was already captured.
        requireView().findViewById<MyImageButton>(R.id.mib_sport_share_pic_picture).visibility = View.VISIBLE
    }


    /**
     * Only onSucceed has behaviour. For action 1 it waits 400 ms, switches the loading text to the
     * success message, then dismisses it 300 ms later; the other actions and callbacks do nothing
     * here.
     */
    var onSaveListener: OnSaveListener = object : OnSaveListener {
        override fun onSucceed(path: String?) {
            when (action) {
                0 -> {
                }
                1 -> {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_sport_share_pic_main)
                        .postDelayed(object : Runnable {
                            override fun run() {
                                loading!!.resetContent(getString(R.string.save_success))
                                staticPost(300, object : Runnable {
                                    override fun run() {
                                        loading!!.dismiss()
                                    }

                                })
                            }

                        }, 400)
                }
            }

        }

        override fun onStart() {

        }

        override fun onFinish(path: String?) {
        }

        override fun onFailure(msg: String?) {
        }

    }

    /**
     * 保存分享图片
     */
    fun savePic(is_inside: Boolean) {
        //直接分享不显示加载动画
        action = if (!is_inside) {
            1
        } else {
            0
        }
        // A new loading dialog is created only for user-started saves; with is_inside true, the
        // show calls below reach whatever dialog an earlier call left in loading.
        if (!is_inside) {
            loading = DgLoading(activity, true, true, getString(R.string.saving))
        }
        loading?.setCanceledOnTouchOutside(false)
        loading?.show()
        // 检查权限
        val permissionListener: PermissionListener = object : PermissionListener {
            // Runs only once both storage permissions are granted.
            override fun permissionGranted(permission: Array<String>) {
                //生成图片名称
                pic_name = "splan_share_" + System.currentTimeMillis()
                // Hidden so the picker button is left out of the saved image. The bitmap is built
                // as an argument before saveMyBitmap runs, so restoring visibility just after the
                // call can't affect it.
                requireView().findViewById<MyImageButton>(R.id.mib_sport_share_pic_picture).visibility = View.GONE
                Utils.saveMyBitmap(
                    pic_name,
                    Utils.createViewBitmap(requireView().findViewById(R.id.cl_sport_share_pic_main)),
                    onSaveListener
                )
                requireView().findViewById<MyImageButton>(R.id.mib_sport_share_pic_picture).visibility = View.VISIBLE
            }

            // On denial the loading dialog is closed and a failure toast is shown; no file is
            // written.
            override fun permissionDenied(permission: Array<String>) {
                loading?.dismiss()
                ToastUtils.show(activity, getString(R.string.save_fail))
            }
        }
        PermissionsUtil.requestPermission(
            activity, permissionListener,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }
}
