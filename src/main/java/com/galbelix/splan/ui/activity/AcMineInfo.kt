/*
 * Shows the nickname and head image stored in SpCon.user(), and opens the nickname and head-image
 * editing screens when their rows are tapped. onResume reads the same stored values again only
 * when FmMine.USERINFO_CHANGE is set, so changes made in those screens appear on return.
 */
package com.galbelix.splan.ui.activity

import android.os.Bundle
import com.galbelix.splan.R
import com.galbelix.splan.dbsp.SpCon
import com.galbelix.splan.ui.fragment.FmMine
import com.galbelix.splan.utils.GlideUtils
import kotlinx.android.synthetic.main.activity_mine_info.*

/**
 * 描述 : 更改用户信息页面
 */
class AcMineInfo : AcUiBase() {
    override fun getLayoutId(): Int =
        R.layout.activity_mine_info

    override fun init(savedInstanceState: Bundle?) {
        tv_top_bar_title.setTagText(getString(R.string.info_change)).setBold().visible()
        tv_mine_info_nickname.text = SpCon.user().userNickname

        GlideUtils.loadHeadImage(
            this,
            SpCon.user().userHeadimageurl,
            iv_mine_info_head_icon
        )

        iv_top_bar_left.setOnClickListener { finish() }
        rl_mine_info_nickname.setOnClickListener { launch(AcNickname::class.java) }
        rl_mine_info_head_picture.setOnClickListener { launch(AcUserHeadImg::class.java) }
    }

    override fun onResume() {
        super.onResume()
        // The flag is read but never cleared here, so while it stays true, every resume reloads
        // the nickname and image.
        if (FmMine.USERINFO_CHANGE) {
            tv_mine_info_nickname.text = SpCon.user().userNickname
            GlideUtils.loadHeadImage(
                this,
                SpCon.user().userHeadimageurl,
                iv_mine_info_head_icon
            )
        }
    }
}
