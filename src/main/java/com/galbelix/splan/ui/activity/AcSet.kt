/*
 * Runs the settings screen: it shows the cache size and version name, and handles logout, cache
 * clearing and upgrade checks. The dg field holds whichever DgCheckUpgrade was opened last. The
 * exit, clear-cache and upgrade flows each overwrite it, and their listeners read it back later to
 * update or dismiss the dialog. checkUpdate shows a loading dialog, calls
 * RequestUtils.checkUpgrade, and either reports that the app is current or offers an upgrade that
 * starts DownloadUtils.
 */
package com.galbelix.splan.ui.activity

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.galbelix.splan.R
import com.galbelix.splan.bean.UpgradeBean
import com.galbelix.splan.coustom.view.MyIbClickListener
import com.galbelix.splan.coustom.view.MyTextView
import com.galbelix.splan.coustom.view.TagTextView
import com.galbelix.splan.dbsp.SpCon
import com.galbelix.splan.network.RequestUtils
import com.galbelix.splan.network.http.BaseException
import com.galbelix.splan.network.http.BaseObserver
import com.galbelix.splan.ui.dialog.DgCheckUpgrade
import com.galbelix.splan.ui.dialog.DgLoading
import com.galbelix.splan.utils.CacheUtils
import com.galbelix.splan.utils.DownloadUtils
import com.galbelix.splan.utils.ToastUtils
import com.galbelix.splan.utils.Utils
import java.util.Locale

class AcSet : AcUiBase(), View.OnClickListener {
    /**
     * Shared by all three dialog flows. Listeners use dg!!, so they rely on dg still pointing at
     * their own dialog when the button is pressed.
     */
    var dg: DgCheckUpgrade? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_set
    }

    override fun init(savedInstanceState: Bundle?) {
        findViewById<TagTextView>(R.id.tv_top_bar_title).setTagText(getString(R.string.set)).setBold()
            .visible()
        // Both reads share one try, so if the cache size lookup throws, the version line is left
        // unset too. A versionName of "1.2.0" shows as "V1.2.0".
        try {
            findViewById<TextView>(R.id.tv_set_cache_size).text = CacheUtils.getTotalCacheSize(this)
            findViewById<TextView>(R.id.tv_set_version_code).text =
                "V" + packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        findViewById<MyTextView>(R.id.mtv_set_exit).setMyIbClickListener(object :
            MyIbClickListener {
            override fun IbClickListener(ibView: View?) {
                dg = DgCheckUpgrade(this@AcSet, 228, 0)
                dg?.show()
                dg?.setCanceledOnTouchOutside(true)
                // Safe calls are used because dg is a mutable nullable property, even though it
                // was just assigned.
                dg?.setTitle(getString(R.string.exit))
                    ?.setContent(getString(R.string.sure_to_exit))
                    ?.setSingleBtnText(getString(R.string.sure))
                    ?.setContentGravity(Gravity.CENTER)
                    ?.setOnUpgradeListener(object : DgCheckUpgrade.OnUpgradeListener {
                        override fun onUpgradeListener() {
                            // Re-apply the current language before restarting at the login screen
                            when (Utils.getLanguage()) {
                                "en" -> {
                                    Utils.switchLanguage(this@AcSet, Locale.ENGLISH)
                                }
                                "ja" -> {
                                    Utils.switchLanguage(this@AcSet, Locale.JAPANESE)
                                }
                                "zh-CN" -> {
                                    Utils.switchLanguage(this@AcSet, Locale.CHINESE)
                                }
                            }
                            dg?.dismiss()
                            // The language goes into the app store before clearAll empties only
                            // the user store.
                            SpCon.app().cacheFinalLanguage(Utils.getLanguage())
                            SpCon.user().clearAll()
                            // AcLogin is started with the extra target=restart, and this screen
                            // then finishes.
                            launch(AcLogin::class.java, "target", "restart")
                            finish()
                        }
                    })
            }
        })
        findViewById<ImageView>(R.id.iv_top_bar_left).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_set_version).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_set_clear_cache).setOnClickListener(this)
    }


    /**
     * Handles only the three views registered in init; any other id, or a null view, falls
     * through.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_top_bar_left -> {
                finish()
            }
            R.id.rl_set_version -> {
                checkUpdate()
            }
            R.id.rl_set_clear_cache -> {
                // Assigned to dg so that the listener's dg!! dismisses this dialog and not an
                // earlier one.
                DgCheckUpgrade(this, 1).run {
                    dg = this
                    this.show()
                    this.setTitle(getString(R.string.clear_cache_validation))
                        .setContent(getString(R.string.for_sure_to_clear_cache))
                        .setContentGravity(Gravity.CENTER).setOnUpgradeListener(object :
                            DgCheckUpgrade.OnUpgradeListener {
                            override fun onUpgradeListener() {
                                dg!!.dismiss()
                                CacheUtils.clearAllCache(this@AcSet)
                                // The cache size is re-read and the toast shown 500 ms after
                                // clearing. This runs inside a try, so a failing size read is only
                                // logged and the toast is skipped.
                                staticPost(500, object : Runnable {
                                    override fun run() {
                                        try {
                                            this@AcSet.findViewById<TextView>(R.id.tv_set_cache_size).text =
                                                CacheUtils.getTotalCacheSize(this@AcSet)
                                            ToastUtils.show(
                                                this@AcSet,
                                                getString(R.string.clear_success)
                                            )
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                })
                            }
                        })
                }
            }
        }
    }

    /**
     * Shows a loading dialog until the upgrade request returns. Every outcome, including errors,
     * ends by dismissing it or handing over to an upgrade dialog.
     */
    private fun checkUpdate() {
        val dgLoading = DgLoading(this, true, false, getString(R.string.checking_version))
        dgLoading.run {
            show()
        }
        RequestUtils.checkUpgrade(
            this,
            object : BaseObserver<UpgradeBean>() {
                override fun onSuccessBean(bean: UpgradeBean) {
                    super.onSuccessBean(bean)
                    // No upgrade: the loading dialog switches its text to "latest version" and
                    // closes itself after 1000 ms.
                    if (!bean.isIs_upgrade) {
                        dgLoading.run {
                            resetContent(400, getString(R.string.this_is_the_latest_version))
                            staticPost(1000, object : Runnable {
                                override fun run() {
                                    dismiss()
                                }
                            })
                        }
                    } else {
                        dgLoading.dismiss()
                        // Type 1 gets the variant-0 dialog and cannot be cancelled by touching
                        // outside. Every other type gets variant 1, which can be.
                        dg = if (bean.type == 1) {
                            DgCheckUpgrade(this@AcSet, 0)
                        } else {
                            DgCheckUpgrade(this@AcSet, 1)
                        }
                        dg?.run {
                            show()
                            setCanceledOnTouchOutside(bean.type != 1)
                            // Text is set for both the single-button and the left/right button
                            // layouts.
                            setTitle(getString(R.string.find_new_version) + bean.version)
                                .setContent(bean.intro)
                                .setSingleBtnText(this@AcSet.getResources().getString(R.string.update))
                                .setLeftBtnText(this@AcSet.getResources().getString(R.string.no_update))
                                .setRightBtnText(this@AcSet.getResources().getString(R.string.update))
                                .setOnUpgradeListener(object : DgCheckUpgrade.OnUpgradeListener {
                                    override fun onUpgradeListener() {
                                        // The file name is whatever follows the last "/", so
                                        // "a/b/app-2.apk" gives "app-2.apk". With no "/",
                                        // lastIndexOf returns -1, +1 gives 0, and the whole string
                                        // is used.
                                        val url = bean.file
                                        DownloadUtils(this@AcSet).downloadAPK(
                                            url,
                                            url.substring(
                                                url.lastIndexOf("/") + 1
                                            )
                                        )
                                        // For type 1 the dialog stays open with its button
                                        // disabled and showing "downloading". Other types close
                                        // the dialog and notify the user that the download runs in
                                        // the background.
                                        if (bean.type == 1) {
                                            dg!!.setSingleBtnText(getString(R.string.down_loading))
                                            dg!!.getView<MyTextView>(R.id.mtv_dg_check_upgrade_single_sure).setEnabled(
                                                false
                                            )
                                        } else {
                                            dg!!.dismiss()
                                            ToastUtils.show(
                                                this@AcSet,
                                                getString(R.string.downloaded_in_the_background)
                                            )
                                        }
                                    }
                                })
                        }
                    }
                }

                // On failure the server message is shown and the loading dialog is closed; no
                // upgrade dialog is created.
                override fun doOnError(e: BaseException) {
                    super.doOnError(e)
                    ToastUtils.show(this@AcSet, e.msg)
                    dgLoading.dismiss()
                }
            })
    }
}
