/*
 * Builds a share screen for one sport record with two tabs, a data tab and a picture tab, each
 * shown as a fragment in one container. `launch` stores the two bitmaps in companion fields and
 * sends the tag and record through the intent. `init` then reads the tag and record back, sets up
 * the tab bar and shows the data fragment first. Tab clicks map a position to a fragment tag, and
 * `onCreateFragmentWithTag` builds the fragment for that tag. The data fragment reads the stored
 * bitmaps, so `launch` must have stored non-null bitmaps before it is created.
 */
package com.galbelix.splan.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.galbelix.splan.R
import com.galbelix.splan.bean.SportReportBean
import com.galbelix.splan.coustom.view.MyTabLayout
import com.galbelix.splan.ui.fragment.FmSport
import com.galbelix.splan.ui.fragment.FmSportShareData
import com.galbelix.splan.ui.fragment.FmSportSharePic
import com.galbelix.splan.ui.fragment.IFragmentGenerator
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

class AcSportShare : AcUiBase(), IFragmentGenerator, MyTabLayout.MyTabLayoutItemClickListener {

    /**
     * Falls back to 0 when the intent carries no "tag" extra.
     */
    var tags : Int = 0
    /**
     * Stays null when no record was passed.
     */
    var recordBean : SportReportBean.RecordBean ?= null
    var fmShareData : FmSportShareData ?= null
    var fmSharePic : FmSportSharePic ?= null
    var tab : Array<String> ?= null


    /**
     * The bitmaps go in static fields, not in the intent. Nothing shown here clears them, so they
     * keep their values until the next launch.
     */
    companion object {
        @JvmField
        var kclBitmap : Bitmap ?= null
        @JvmField
        var radarBitmap : Bitmap ?= null

        @JvmStatic
        fun launch(activity: Activity?, tag: Int, recordBean: SportReportBean.RecordBean?, kcl_bitmap: Bitmap?, radar_bitmap: Bitmap?){
            // A null activity does nothing, and the bitmaps are not stored.
            activity?.let {
                kclBitmap = kcl_bitmap
                radarBitmap = radar_bitmap

                val intent = Intent(it, AcSportShare::class.java)
                intent.putExtra("tag", tag)
                // The cast selects the Serializable overload of `putExtra`; a null record puts a
                // null extra.
                intent.putExtra("recordBean", recordBean as Serializable?)
                it.startActivity(intent)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sport_share
    }

    override fun init(savedInstanceState: Bundle?) {
        tags = intent.getIntExtra("tag", 0)
        // The field is assigned only when the extra exists, so a missing record leaves it null.
        if (null != intent.getSerializableExtra("recordBean"))
            recordBean = intent.getSerializableExtra("recordBean") as SportReportBean.RecordBean

        tryAutoConfigFragmentGenerator()
        val tabTitles = arrayOf(getString(R.string.data), getString(R.string.picture))
        tab = tabTitles
        findViewById<MyTabLayout>(R.id.mtl_sport_share).setTabs(tabTitles).setTextBold()
        //注册tab切换事件
        findViewById<MyTabLayout>(R.id.mtl_sport_share).setItemClickListener(this)
        // 第一个界面
        doSwitchFragmentWithTag("javaClass")

        findViewById<ImageView>(R.id.iv_sport_share_back).setOnClickListener {
            finish()
        }
    }

    override fun tabLayoutItemClickListener(tabLayout: MyTabLayout?, pos: Int) {
        findViewById<MyTabLayout>(R.id.mtl_sport_share).setPosSelect(pos)
        // Position 0 maps to "javaClass", and any other position maps to the first entry of
        // `FmSport.tabs`, which is null when that array is null.
        doSwitchFragmentWithTag(if (pos == 0) {
            "javaClass"
        } else {
            FmSport.tabs?.get(0)
        })
    }

    /**
     * Returns null for any tag other than the two handled here.
     */
    override fun onCreateFragmentWithTag(tag: String): Fragment? {
        return if (tag == "javaClass") {
            fmShareData = FmSportShareData()
            // Both bitmaps are force-unwrapped, so this throws if `launch` ran with a null bitmap.
            fmShareData?.getChartData(tags, recordBean, kclBitmap!!, radarBitmap!!)
            fmShareData
        }else if (tag == FmSport.tabs?.get(0)) {
            fmSharePic = FmSportSharePic()
            fmSharePic?.getChartData(tags, recordBean)
            fmSharePic
        } else null
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Every tag uses the same container, so switching tabs swaps the fragment in one place.
     */
    override fun getFragmentContainerId(tag: String?): Int {
        return R.id.fl_sport_share
    }
}
