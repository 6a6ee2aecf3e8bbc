/*
 * Shows the user's profile tab: name, training target, strength level, avatar, a role badge by
 * language and a looping banner carousel, with links to settings, profile, agreement, privacy,
 * coach and contact screens. The User is kept in the fragment arguments, read back in onCreate,
 * and init fills every view from it. Pull-to-refresh asks for a fresh User and the app config,
 * caches both, then runs init again with the saved bundle. When the static USERINFO_CHANGE flag is
 * true, onResume redraws name and avatar from cached preferences and clears the flag.
 */
package com.galbelix.splan.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.galbelix.splan.R
import com.galbelix.splan.bean.InfoBean
import com.galbelix.splan.bean.User
import com.galbelix.splan.coustom.view.MyIbClickListener
import com.galbelix.splan.coustom.view.swiperefreshlayout.SuperSwipeRefreshLayout
import com.galbelix.splan.coustom.view.vpbanner.SimpleTransformer
import com.galbelix.splan.coustom.view.vpbanner.VpBanner
import com.galbelix.splan.dbsp.SpCon
import com.galbelix.splan.network.RequestUtils
import com.galbelix.splan.network.http.BaseException
import com.galbelix.splan.network.http.BaseObserver
import com.galbelix.splan.ui.activity.AcAgreementOrPolicy
import com.galbelix.splan.ui.activity.AcBannerWeb
import com.galbelix.splan.ui.activity.AcContactUs
import com.galbelix.splan.ui.activity.AcMineInfo
import com.galbelix.splan.ui.activity.AcSet
import com.galbelix.splan.ui.activity.AcSportSet
import com.galbelix.splan.ui.dialog.DgCheckUpgrade
import com.galbelix.splan.ui.dialog.DgCoach
import com.galbelix.splan.utils.GlideUtils
import com.galbelix.splan.utils.ScreenUtils

import kotlinx.android.synthetic.main.fragment_mine.*

class FmMine(var user: User = User()) : BaseFragment(), View.OnClickListener {
    // Runs before onCreate, so a fragment built without a User stores the empty default User().
    init {
        // The system re-creates the tab with no arguments to its constructor; onCreate takes the
        // user back from here.
        arguments = Bundle().apply { putSerializable("user", user) }
    }

    // Copied from user by init; the click handlers read these, so they match the last User that
    // init drew.
    var userInfo: User.UserinfoBean? = null
    var banners: List<User.BannerBean>? = null
    // Keeps the state given to init so a refresh can call init again with the same bundle.
    var bundle: Bundle? = null

    // The flag is read and reset only in onResume; @JvmField exposes it to Java as a plain static
    // field.
    companion object {
        //userinfo是否发生了变化
        @JvmField
        var USERINFO_CHANGE: Boolean = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the constructor value with the stored one; if the key were missing, the null
        // would fail the cast to User and throw.
        user = requireArguments().getSerializable("user") as User
    }

    // Runs again after each successful refresh, so every view and listener here is set once more
    // on each call.
    override fun init(savedInstanceState: Bundle?) {
        bundle = savedInstanceState
        userInfo = user.userinfo
        banners = user.banner
        //名字
        tv_mine_name.text = userInfo?.nickname
        //目标
        tv_mine_target.text = userInfo?.target_name
        //强度等级
        ctv_mine_strength_level.text = userInfo?.user_strength_name
        //头像
        GlideUtils.loadHeadImage(activity, userInfo?.headimgurl, iv_mine_head)
        //角色
        // Roles 1 to 3 show the badge again after a role 0 hid it.
        if (userInfo?.role_type in 1..3) iv_mine_role?.visibility = View.VISIBLE
        // Example: role 2 with language "ja" shows ic_role_expert_ja.
        when (userInfo?.role_type) {
            // Roles 1 to 3 pick a badge by app language; a null role, any other role or any other
            // language leaves the badge image unchanged.
            0 -> iv_mine_role?.visibility = View.GONE
            1 -> {
                when (SpCon.app().finalLanguage) {
                    "zh-CN" -> iv_mine_role?.setImageResource(R.mipmap.ic_role_official)
                    "ja" -> iv_mine_role?.setImageResource(R.mipmap.ic_role_official_ja)
                    "en" -> iv_mine_role?.setImageResource(R.mipmap.ic_role_official_en)
                }
            }
            2 -> {
                when (SpCon.app().finalLanguage) {
                    "zh-CN" -> iv_mine_role?.setImageResource(R.mipmap.ic_role_expert)
                    "ja" -> iv_mine_role?.setImageResource(R.mipmap.ic_role_expert_ja)
                    "en" -> iv_mine_role?.setImageResource(R.mipmap.ic_role_expert_en)
                }
            }
            3 -> {
                when (SpCon.app().finalLanguage) {
                    "zh-CN" -> iv_mine_role?.setImageResource(R.mipmap.ic_role_train)
                    "ja" -> iv_mine_role?.setImageResource(R.mipmap.ic_role_train_ja)
                    "en" -> iv_mine_role?.setImageResource(R.mipmap.ic_role_train_en)
                }
            }
        }
        // The banner and its indicator hide together for a null or empty list, and only a
        // non-empty list builds the adapter, which relies on banners not being null.
        vb_mine.visibility =  if (banners?.isNotEmpty() == true) View.VISIBLE else View.GONE
        vdi_mine.visibility =  if (banners?.isNotEmpty() == true) View.VISIBLE else View.GONE
        if (banners?.isNotEmpty() == true) setAdapter()

        //设置的点击事件
        iv_mine_set.setOnClickListener(this)
        //定制教练
        tv_mine_coach.setOnClickListener(this)
        //头像点击事件
        iv_mine_head.setOnClickListener(this)
        //使用协议
        tv_mine_user_agreement.setOnClickListener(this)
        //隐私政策
        tv_mine_privacy_policy.setOnClickListener(this)
        //联系客服
        msvt_mine_custom_service.setMyIbClickListener(object : MyIbClickListener {
            // Passes contact_kf as it is, which is null when the user has no userinfo.
            override fun IbClickListener(view: View?) {
                AcContactUs.launch(activity, userInfo?.contact_kf, AcContactUs::class.java)
            }
        })

        //运动偏好
        msvt_mine_sport_preference.setMyIbClickListener(object : MyIbClickListener {
            override fun IbClickListener(view: View?) {
                launch(AcSportSet::class.java)
            }
        })

    }

    // Sets only a header and a null footer, so the list refreshes by pulling down and has no
    // load-more.
    override fun someRefreshAndLoad() {
        super.someRefreshAndLoad()
        //刷新
        refresh_mine.setHeader(createHeaderView())
        //加载更多
        refresh_mine.setFooter(null)
        //刷新和加载更多监听
        refresh_mine.setOnPullRefreshListener(object : SuperSwipeRefreshLayout.OnPullRefreshListener {
            override fun onRefresh() {
                getUserInfoAndConfig()
            }

            override fun onPullEnable(enable: Boolean) {
                // Mirrors the enabled state into the layout's REFRESH_ANIM_START; when disabled,
                // headerDefaultRefresh is called.
                refresh_mine.REFRESH_ANIM_START = enable
                if (!enable) headerDefaultRefresh()
            }

            override fun onPullDistance(distance: Int) {

            }
        })
    }

    /**
     * 获取用户信息以及配置
     */
    private fun getUserInfoAndConfig() {
        // The two requests run independently; only this user request ends the refresh, through
        // loadFinally after a success with a body or after an error.
        RequestUtils.getUserMain(activity, object : BaseObserver<User>() {
            override fun onSuccessBean(bean: User?) {
                super.onSuccessBean(bean)
                if (bean != null) {
                    // The new User is set before init so init reads its userinfo and banners.
                    user = bean
                    init(bundle)
                    //缓存
                    SpCon.user().cacheUser(bean)
                    loadFinally(refresh_mine, true)
                }

            }

            override fun doOnError(e: BaseException) {
                super.doOnError(e)
                //请求错误
                loadFinally(refresh_mine, true)
            }
        })
        // Its result is only cached and the refresh indicator does not wait for it; errors get
        // only the BaseObserver handling.
        RequestUtils.getConfig(activity, object : BaseObserver<InfoBean>() {
            override fun onSuccessBean(bean: InfoBean?) {
                super.onSuccessBean(bean)
                if (bean != null) {
                    SpCon.user().cacheHighRiskAssess(bean.isIs_highrisk_assess)
                }
            }
        })
    }

    /**
     * 适配器
     */
    fun setAdapter() {
        // Keeps the indicator's checked dot on the selected page.
        vb_mine.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                vdi_mine?.setChecked(position)
            }
        })
        // The toInt() is needed because 0xFF6BA800 is above Int.MAX_VALUE and so is a Long
        // literal, while 0x66FFFFFF fits in an Int.
        vdi_mine.setIndicators(banners!!.size, 0x66FFFFFF, 0xFF6BA800.toInt())
        // The limit equals the banner count, e.g. 4 banners keep up to 4 pages on each side of the
        // current one alive.
        vb_mine.offscreenPageLimit = banners!!.size
        vb_mine.setPageTransformer(true, SimpleTransformer())
        // onCreateItemView builds an empty ImageView per page and onSet binds one banner item to
        // it.
        vb_mine.setAdapter(object : VpBanner.InfiPageAdapter<User.BannerBean?>(banners) {
            override fun onCreateItemView(container: ViewGroup?): View {
                val imageView = ImageView(activity)
                imageView.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT).also {
                    // Width is then replaced by the screen width taken from ScreenUtils.
                    it.width = ScreenUtils.getScreenWidth(activity)
                }
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                return imageView
            }

            override fun onSet(container: ViewGroup?, target: View, item: User.BannerBean?, position: Int) {
                if (target is ImageView) {
                    GlideUtils.loadRoundImage(activity, item?.img_url, target, 2)
                    target.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // Only banners of type 1 with a non-empty type_info open a web page;
                            // any other banner ignores the tap.
                            if (item?.type == 1 && item.type_info.isNotEmpty())
                                AcBannerWeb.launch(activity, item.type_info, AcBannerWeb::class.java)
                        }
                    })
                }
            }
        })
        // Starts the automatic paging with 3000 only after the adapter and transformer are set.
        vb_mine.startAutoLoop(3000)
    }

    // Both document links open the same screen and differ only by the "tag" extra, 0 for the
    // agreement and 1 for the privacy policy.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_mine_set -> launch(AcSet::class.java)
            R.id.iv_mine_head -> launch(AcMineInfo::class.java)
            R.id.tv_mine_user_agreement -> launch(AcAgreementOrPolicy::class.java, "tag", 0)
            R.id.tv_mine_privacy_policy -> launch(AcAgreementOrPolicy::class.java, "tag", 1)
            R.id.tv_mine_coach -> {
                //没有定制教练
                if (userInfo?.coach_url.isNullOrEmpty()) {
                    // The dialog is shown before its title, text and button are set; its single
                    // button only dismisses it.
                    val dgCheckUpgrade = DgCheckUpgrade(activity!!, 0)
                    dgCheckUpgrade.show()
                    dgCheckUpgrade.setTitle(getString(R.string.notice)).setContent(getString(R.string.no_coach_notice)).setSingleBtnText(getString(R.string.sure)).setOnUpgradeListener(object : DgCheckUpgrade.OnUpgradeListener {
                        override fun onUpgradeListener() {
                            dgCheckUpgrade.dismiss()
                        }
                    })
                } else {
                    DgCoach(activity!!).show()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Name and avatar come from cached preferences, not from user, and clearing the flag means
        // only the first resume after a change redraws them.
        if (USERINFO_CHANGE) {
            tv_mine_name.text = SpCon.user().userNickname
            GlideUtils.loadHeadImage(activity, SpCon.user().userHeadimageurl, iv_mine_head)
            USERINFO_CHANGE = false
        }

    }

    /**
     * 刷新训练目标和训练强度
     * @param strength 强度
     * @param target_str 目标
     */
    fun refreshTarget(strength: String, target_str: String) {
        // Changes only the two labels; user and userInfo keep their old values, so the next init
        // redraws from them.
        tv_mine_target.text = target_str
        ctv_mine_strength_level.text = strength
    }

    // The layout whose synthetic view ids every method here uses.
    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }
}
