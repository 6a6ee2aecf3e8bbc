/*
 * Builds a shareable summary card for one workout and lets the user export it as an image. The
 * sport id arrives as an Intent extra and drives a network request that fills the card's texts. A
 * photo picked in other screens comes back through an EventBus event, replacing the card
 * background and turning the picture button into a delete button. Sharing or saving first hides
 * that button, renders the card container to a Bitmap and shows the button again, so it never
 * appears in the image. The shared `action` field tells the save listener which flow started the
 * save.
 */
package com.galbelix.splan.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.galbelix.splan.AppConfig
import com.galbelix.splan.R
import com.galbelix.splan.bean.EventBean
import com.galbelix.splan.bean.SportSingleShareBean
import com.galbelix.splan.coustom.view.MyIbClickListener
import com.galbelix.splan.coustom.view.MyTextView
import com.galbelix.splan.coustom.view.clip.ClipView
import com.galbelix.splan.network.RequestUtils
import com.galbelix.splan.network.http.BaseException
import com.galbelix.splan.network.http.BaseObserver
import com.galbelix.splan.ui.dialog.DgBottom
import com.galbelix.splan.ui.dialog.DgLoading
import com.galbelix.splan.utils.GlideUtils
import com.galbelix.splan.utils.OnSaveListener
import com.galbelix.splan.utils.TimeStampUtils
import com.galbelix.splan.utils.ToastUtils
import com.galbelix.splan.utils.Utils
import com.galbelix.splan.utils.WeChatShareUtil
import com.galbelix.splan.utils.permission.PermissionListener
import com.galbelix.splan.utils.permission.PermissionsUtil
import com.tencent.tauth.Tencent
import kotlinx.android.synthetic.main.activity_sport_single_share.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AcSportSingleShare : AcUiBase(), View.OnClickListener {
    companion object {
        @JvmStatic
        fun launch(activity: Activity?, sportId: String?) {
            activity?.let {
                val intent = Intent(it, AcSportSingleShare::class.java)
                intent.putExtra("sport_id", sportId)
                it.startActivity(intent)
            }
        }
    }

    var sportId: String? = ""
    /**
     * Overwritten from the server bean in initNet; only 1 shows the weight panel.
     */
    var mode = 2 // 1-课程 2自由训练
    var courseName = ""
    var shareBean: SportSingleShareBean? = null
    var dgSharePicture: DgBottom? = null  // 拍照/相册
    var loading: DgLoading? = null  //保存图片 菊花
    /**
     * Must be true only while chosenBitmap holds a bitmap, because the picture button recycles
     * chosenBitmap with a non-null assertion whenever this flag is set.
     */
    var pictureChosen = false
    var chosenBitmap: Bitmap? = null  // 已选图片
    var mTencent: Tencent? = null
    var picName: String? = null  //导出生成的文件名

    // 0-内部分享 1-保存图片 2-QQ
    var action = 0

    /**
     * Only action 1 (save to gallery) gives feedback here. It waits 400 ms, changes the loading
     * dialog text to the success string, then dismisses it 300 ms later. It relies on savePic
     * having created `loading` beforehand.
     */
    var onSaveListener: OnSaveListener = object : OnSaveListener {
        override fun onStart() {}
        override fun onSucceed(filePath: String?) {
            if (action == 0) return //内部分享分享
            if (action == 1) {
                cl_sport_single_share_mid.postDelayed({
                    loading!!.resetContent(getString(R.string.save_success))
                    staticPost(300) {
                        loading!!.dismiss()
                    }
                }, 400)
            }
        }

        override fun onFailure(error: String?) {}
        override fun onFinish(filePath: String?) {}
    }

    override fun init(savedInstanceState: Bundle?) {
        sportId = intent.getStringExtra("sport_id")
        // Order matters: the dialog exists before any click can call takePhoto, and initNet starts
        // the request only after the views it fills are set up.
        tv_top_bar_title.setTagText(getString(R.string.sport_share)).setBold().visible()

        GlideUtils.loadRoundImage(this, R.mipmap.ic_single_share_bg, iv_sport_single_share_picture, 0)

        dgSharePicture = DgBottom(this, R.layout.dg_sport_share_picture)
        dgSharePicture!!.setCanceledOnTouchOutside(false)
        initNet()

        // Writes a global setting, so every crop screen opened after this point uses a 4:3
        // rectangle until something else changes it.
        AppConfig.CLIP_RECT_TYPE = ClipView.ClipRectType.RATIO_4_3
        // The social share icons are shown only when Utils.isCN() is true; the sina line is the
        // same condition written in inverted form.
        iv_share_wechat.visibility = if (Utils.isCN()) View.VISIBLE else View.GONE
        iv_share_wechat_circle.visibility = if (Utils.isCN()) View.VISIBLE else View.GONE
        iv_share_qq.visibility = if (Utils.isCN()) View.VISIBLE else View.GONE
        iv_share_sina.visibility = if (!Utils.isCN()) View.GONE else View.VISIBLE


        mib_sport_single_share_choose_picture.setMyIbClickListener(object : MyIbClickListener {
            override fun IbClickListener(view: View?) {
                // The button toggles. Without a picture it opens the source dialog. With one, it
                // restores the placeholder, recycles the bitmap and switches the icons back to the
                // camera.
                if (!pictureChosen) takePhoto()
                else {
                    GlideUtils.loadRoundImage(this@AcSportSingleShare, R.mipmap.ic_single_share_bg, iv_sport_single_share_picture, 2)
                    chosenBitmap!!.recycle()
                    mib_sport_single_share_choose_picture
                            .setSrc(R.mipmap.ic_sport_share_camera_green, R.mipmap.ic_sport_share_camera_black)
                            .setBg(R.drawable.view_default, R.drawable.view_select)
                    pictureChosen = false
                }
            }
        })

        iv_top_bar_left.setOnClickListener(this)
        iv_share_wechat.setOnClickListener(this)
        iv_share_wechat_circle.setOnClickListener(this)
        iv_share_download.setOnClickListener(this)
        iv_share_sina.setOnClickListener(this)

        // Registering here is what lets onEvent receive the picture chosen in the photo screens.
        EventBus.getDefault().register(this)
    }

    private fun initNet() {
        // The `!!` throws if the activity was started without a "sport_id" extra.
        RequestUtils.getSportShare(this@AcSportSingleShare, sportId!!, object : BaseObserver<SportSingleShareBean>() {
            override fun onSuccessBean(sportSingleShareBean: SportSingleShareBean) {
                super.onSuccessBean(sportSingleShareBean)
                shareBean = sportSingleShareBean
                tv_sport_single_share_title.text = if (sportSingleShareBean.mode == 1) sportSingleShareBean.course_name else getString(R.string.free_training)
                tv_sport_single_share_date.text = sportSingleShareBean.sport_date
                // Converts total seconds using getSecondsToOther with 60 before numTransform
                // formats the number.
                val time: String = TimeStampUtils.getSecondsToOther(sportSingleShareBean.total_time, 60)
                cntv_sport_single_share_time.setText(Utils.numTransform(time))
                cntv_sport_single_share_kcl.setText(Utils.numTransform(sportSingleShareBean.total_kcal))
                cntv_sport_single_share_weight.text = sportSingleShareBean.weight_max
                // Any unit code other than 1 is shown as LBS.
                tv_sport_single_share_weight_unit.text = if (sportSingleShareBean.weight_unit == 1) "KG" else "LBS"
                cntv_sport_single_share_times.setText(Utils.numTransform(sportSingleShareBean.draw_num.toString()))
                mode = sportSingleShareBean.mode
                cl_sport_single_share_weight.visibility = if (mode == 1) View.VISIBLE else View.GONE
                // Uses the same title rule as the title view, so the course name is used only when
                // mode is 1.
                courseName = if (mode == 1) sportSingleShareBean.course_name else getString(R.string.free_training)
            }

            override fun doOnError(e: BaseException) {
                super.doOnError(e)
                // Only error code 9907 shows the server message and closes the page 500 ms later;
                // other errors get only the base observer's handling.
                if (e.code == 9907) {
                    ToastUtils.show(this@AcSportSingleShare, e.msg)
                    staticPost(500) {
                        finish()
                    }
                }
            }
        })
    }

    private fun takePhoto() {
        // The three listeners are re-bound each time the dialog opens. Each choice that starts a
        // screen dismisses the dialog, and the picture itself returns later through onEvent.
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


    @Subscribe
    fun onEvent(bean: EventBean?) {
        // Accepts only "finish" events from AcPhotoManage that carry a bitmap; other events leave
        // the card untouched.
        if (bean != null && bean.action == "finish" && bean.from == "AcPhotoManage" && bean.bitmap != null) {
            GlideUtils.loadRoundImage(this@AcSportSingleShare, bean.bitmap, iv_sport_single_share_picture, 0)
            chosenBitmap = bean.bitmap
            pictureChosen = true
            mib_sport_single_share_choose_picture
                    .setSrc(R.mipmap.ic_pic_delete_red, R.mipmap.ic_pic_delete_black)
                    .setBg(R.drawable.view_default, R.drawable.view_select)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_sport_single_share
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_top_bar_left -> finish()

            // Channel tags passed to sharePic: 0 WeChat chat, 1 Moments, 3 Weibo. The download
            // icon saves to the gallery instead.
            R.id.iv_share_wechat -> sharePic(0)
            R.id.iv_share_wechat_circle -> sharePic(1)
            R.id.iv_share_sina -> sharePic(3)
            R.id.iv_share_download -> savePic(false)
        }
    }

    //采用bitmap方式转发
    private fun sharePic(tag: Int) {
        // Without a connection it returns before hiding the button, so the layout is left
        // unchanged.
        if (!Utils.isConnected(this)) return
        // Hidden so that createViewBitmap renders the card without the picture button; every
        // branch below sets it visible again.
        mib_sport_single_share_choose_picture.visibility = View.GONE
        when (tag) {
            0 -> {
                WeChatShareUtil.getInstance(this).sharePic(Utils.createViewBitmap(cl_sport_single_share_mid), getString(R.string.share_to_wx_title), 0)
                mib_sport_single_share_choose_picture.visibility = View.VISIBLE
                AppConfig.UMEventObject(this, "share_single_records", "share_channel", "wechat")
                // Analytics records both the channel and whether a custom photo was on the card
                // ("Y"/"N").
                AppConfig.UMEventObject(this, "share_single_records", "photo", if (pictureChosen) "Y" else "N")
            }
            1 -> {
                WeChatShareUtil.getInstance(this).sharePic(Utils.createViewBitmap(cl_sport_single_share_mid), getString(R.string.share_to_wx_title), 1)
                mib_sport_single_share_choose_picture.visibility = View.VISIBLE
                AppConfig.UMEventObject(this, "share_single_records", "share_channel", "wechat_moments")
                AppConfig.UMEventObject(this, "share_single_records", "photo", if (pictureChosen) "Y" else "N")
            }
            2 -> {
                action = 2
                // The timestamp makes each exported file name unique, e.g. "splan_share_out_"
                // followed by the current milliseconds.
                picName = "splan_share_out_" + System.currentTimeMillis()
                Utils.saveMyBitmap(picName, Utils.createViewBitmap(cl_sport_single_share_mid), onSaveListener)
                mib_sport_single_share_choose_picture.visibility = View.VISIBLE
                AppConfig.UMEventObject(this, "share_single_records", "share_channel", "QQ")
                AppConfig.UMEventObject(this, "share_single_records", "photo", if (pictureChosen) "Y" else "N")
            }
            else -> mib_sport_single_share_choose_picture.visibility = View.VISIBLE
        }
    }


    private fun savePic(isInside: Boolean) {
        // With isInside true, no dialog is created here, so `loading` must already exist from an
        // earlier call or the `!!` below throws.
        action = if (isInside) 0 else 1
        if (!isInside) {
            loading = DgLoading(this, true, true, getString(R.string.saving))
        }
        loading!!.setCanceledOnTouchOutside(false)
        loading!!.show()
        PermissionsUtil.requestPermission(this@AcSportSingleShare, object : PermissionListener {
            override fun permissionGranted(permission: Array<String>) {
                // The name, the capture and the save happen only after permission is granted. The
                // button is hidden for the capture alone and shown again before the file is
                // written.
                picName = "splan_share_" + System.currentTimeMillis()
                mib_sport_single_share_choose_picture.visibility = View.GONE
                val bitmap: Bitmap = Utils.createViewBitmap(cl_sport_single_share_mid)
                mib_sport_single_share_choose_picture.visibility = View.VISIBLE
                Utils.saveMyBitmap(picName, bitmap, onSaveListener)
            }

            override fun permissionDenied(permission: Array<String>) {
                // On denial the dialog is closed and a failure toast is shown; onSaveListener is
                // never called.
                loading!!.dismiss()
                ToastUtils.show(this@AcSportSingleShare, getString(R.string.save_fail))
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
    }

}
