/*
 * Shows one page of a risk questionnaire inside an AcRiskEvaluate host. The page is built from one
 * HighRiskBean.ListBean and its page number out of maxIndex. Page 0 shows a styled notice, and
 * later pages show the bean's child options, either as a one-column RecyclerView for type 7 or as
 * a LabelLayout of tags headed by a "none" entry. Each check or uncheck is passed to the host
 * through addRisk/removeRisk. The next button and the back arrow move between pages through
 * RiskNextListener or end the questionnaire through RiskEvaluateFinishListener, so the caller
 * should set both listeners before the user acts.
 */
package com.galbelix.splan.ui.fragment

import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galbelix.splan.R
import com.galbelix.splan.bean.ChildBean
import com.galbelix.splan.bean.HighRiskBean
import com.galbelix.splan.coustom.view.LabelLayout
import com.galbelix.splan.coustom.view.MyIbClickListener
import com.galbelix.splan.coustom.view.MyTextView
import com.galbelix.splan.coustom.view.TagTextView
import com.galbelix.splan.dbsp.SpCon
import com.galbelix.splan.ui.activity.AcAgreementOrPolicy
import com.galbelix.splan.ui.activity.AcRiskEvaluate
import com.galbelix.splan.ui.adapter.RiskCommonAdapter
import com.galbelix.splan.utils.ScreenUtils
import com.galbelix.splan.utils.Utils

/**
 * desc   : 风险评测常规页面
 */
class FmRiskCommon(var riskBean: HighRiskBean.ListBean? = null, var index: Int = 0, var maxIndex: Int = 0) : BaseFragment() {
    init {
        // The system re-creates the page with no arguments to its constructor; onCreate takes the
        // page back from here.
        arguments = Bundle().apply {
            putSerializable("riskBean", riskBean)
            putInt("index", index)
            putInt("maxIndex", maxIndex)
        }
    }

    private var finishListener: RiskEvaluateFinishListener? = null
    private var nextListener: RiskNextListener? = null
    /**
     * True while the "none" label (child index 0) is the chosen answer. LabelCheckChangeListener
     * sets it, and notifyLabelLayout or choosing another label clears it.
     */
    var CHOSEN_WU = false
    var commonAdapter: RiskCommonAdapter? = null
    /**
     * Only the type 7 list path adds to or removes from this list. Label choices go straight to
     * the host.
     */
    var riskIds: MutableList<ChildBean> = ArrayList()

    fun setNextListener(nextListener: RiskNextListener?) {
        this.nextListener = nextListener
    }

    fun setFinishListener(finishListener: RiskEvaluateFinishListener?) {
        this.finishListener = finishListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These reads replace whatever the constructor received, so a re-created page shows the
        // same bean and position as the one it replaces.
        riskBean = requireArguments().getSerializable("riskBean") as HighRiskBean.ListBean?
        index = requireArguments().getInt("index")
        maxIndex = requireArguments().getInt("maxIndex")
    }

    /**
     * Builds the page in three stages. It fills in the content for the notice page or a question
     * page, then hooks the scroll-driven page number and scroll-down arrow, then wires the next
     * button and the back arrow. Without a riskBean, only the listeners are set up.
     */
    override fun init(savedInstanceState: Bundle?) {
        if (riskBean != null) {
            // The "none" option is built on every call, but only the label branch inserts it, and
            // only when the list does not already start with id 0.
            var none: ChildBean = ChildBean()
            none.name = getString(R.string.nothing)
            none.id = 0
            none.setIs_forbidden(false)
            requireView().findViewById<TextView>(R.id.tv_risk_common_title).text = riskBean?.title
            // For index 3 of maxIndex 10 this shows "3/10". The notice page overwrites it with the
            // notice title below.
            requireView().findViewById<TextView>(R.id.tv_risk_common_index).text = "$index/$maxIndex"
            if (index == 0) {
                requireView().findViewById<TextView>(R.id.tv_risk_common_index).text = getString(R.string.risk_notice_title)
                var notice1 = getString(R.string.risk_notice_1)
                var notice4CS = SpannableStringBuilder()
                var cc = Color.parseColor("#ffffff")
                var fcsWhite = ForegroundColorSpan(cc)
                var notice2 = getString(R.string.risk_notice_2)
                when {
                    SpCon.app().finalLanguage == "zh-CN" -> {
                        var notice3CS = getString(R.string.risk_notice_3)
                        var nLen3CS = notice3CS.length
                        var notice4 = getString(R.string.risk_notice_4)
                        var nLen4CS = notice4.length
                        notice4CS?.also {
                            notice4CS.append(notice1 + notice3CS)
                            // Each span covers the last nLen characters that were just appended.
                            // For example, if notice1 is 10 chars and notice3 is 4 chars, the
                            // builder is 14 long and RiskNoticeSpan covers 10 to 14.
                            notice4CS.setSpan(RiskNoticeSpan(), notice4CS.length - nLen3CS, notice4CS.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            notice4CS.append(notice2 + notice4)
                            // After notice2 and notice4 are appended, the white colour covers only
                            // the notice4 part at the tail.
                            notice4CS.setSpan(fcsWhite, notice4CS.length - nLen4CS, notice4CS.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                    SpCon.app().finalLanguage == "ja" -> {
                        var notice3JA = getString(R.string.risk_notice_3)
                        var nLen3JA = notice3JA.length
                        notice4CS.append(notice1 + notice2 + notice3JA)
                        // Here all three parts are appended at once, and the span still lands on
                        // the notice3 text because it sits at the end.
                        notice4CS.setSpan(RiskNoticeSpan(), notice4CS.length - nLen3JA, notice4CS.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    else -> {
                        // In this branch the text appended after notice1 is the risk_notice_2
                        // resource, and it is the part that gets RiskNoticeSpan.
                        var notice3EN = getString(R.string.risk_notice_2)
                        var nLen3EN = notice3EN.length
                        notice4CS.append(notice1 + notice3EN)
                        notice4CS.setSpan(RiskNoticeSpan(), notice4CS.length - nLen3EN, notice4CS.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
                // SPANNABLE keeps the spans set above, so the styled parts render.
                requireView().findViewById<TextView>(R.id.tv_risk_common_desc).setText(notice4CS, TextView.BufferType.SPANNABLE)
                Utils.setSpannableTextColor(requireView().findViewById<TextView>(R.id.tv_risk_common_notice), getString(R.string.risk_one_notice), getString(R.string.privacy_policy_info), "#a6d02f", AcAgreementOrPolicy::class.java)
                requireView().findViewById<MyTextView>(R.id.mtv_risk_common_next).text = getString(R.string.start_to_assess)
                requireView().findViewById<MyTextView>(R.id.mtv_risk_common_next).setForEnable(true)
                requireView().findViewById<MyTextView>(R.id.mtv_risk_common_next).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_risk_common_title).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_risk_common_desc).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_risk_common_notice).visibility = View.VISIBLE
            } else {
                if (riskBean?.type == 7) {
                    //类型7使用列表一项一行展示
                    requireView().findViewById<RecyclerView>(R.id.rv_risk_common).visibility = View.VISIBLE
                    // Every option is unchecked whenever the page is built, so earlier visible
                    // state does not carry into a freshly shown list.
                    for (i in 0 until riskBean!!.child!!.size) {
                        riskBean!!.child!![i].isChecked = false
                    }
                    commonAdapter = RiskCommonAdapter(riskBean!!.child, activity)
                    // A span count of 1 gives one option per row.
                    requireView().findViewById<RecyclerView>(R.id.rv_risk_common).layoutManager = GridLayoutManager(activity, 1)
                    requireView().findViewById<RecyclerView>(R.id.rv_risk_common).adapter = commonAdapter
                    requireView().findViewById<RecyclerView>(R.id.rv_risk_common).addItemDecoration(object : RecyclerView.ItemDecoration() {

                        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                            super.getItemOffsets(outRect, view, parent, state)
                            //得到子view的position位置
                            val pos = parent.getChildLayoutPosition(view)
                            // 最后一项底部不留间距，其余 15dp
                            outRect.bottom = ScreenUtils.dp2px(if (pos == riskBean!!.child!!.size - 1) 0 else 15)
                        }
                    })
                    commonAdapter!!.setCommonCheckListener(object : RiskCommonAdapter.RiskCommonCheckListener {

                        // A check adds the bean both locally and to the host, and an uncheck
                        // removes it from both, so the two collections stay in step.
                        override fun onCommonCheckListener(isChecked: Boolean, childBean: ChildBean?) {
                            if (isChecked) {
                                riskIds.add(childBean!!)
                                //添加选中的危险项
                                (activity as AcRiskEvaluate).addRisk(childBean)
                            } else {
                                riskIds.remove(childBean)
                                //移除未选中的危险项
                                (activity as AcRiskEvaluate).removeRisk(childBean!!)
                            }
                        }
                    })
                    requireView().findViewById<MyTextView>(R.id.mtv_risk_common_next).visibility = View.VISIBLE
                    //首次加载后根据最后一项的位置决定是否显示向下的指引
                    requireView().findViewById<RecyclerView>(R.id.rv_risk_common).post {
                        val vc = requireView().findViewById<RecyclerView>(R.id.rv_risk_common).getChildAt(riskBean!!.child!!.size - 1)
                        if (vc != null) {
                            //内容底部
                            var vcArr = IntArray(2)
                            vc.getLocationInWindow(vcArr)
                            //按钮顶部
                            var btnArr = IntArray(2)
                            requireView().findViewById<ConstraintLayout>(R.id.cl_risk_common_bottom).getLocationInWindow(btnArr)
                            //当前项底部超出按钮顶部 需要显示向下的指引
                            if (vcArr[1] + vc.height + ScreenUtils.dp2px(5) > btnArr[1]) {
                                requireView().findViewById<ImageView>(R.id.iv_risk_common_scroll_down).visibility = View.VISIBLE
                            }
                        }
                    }
                } else {
                    //其余类型使用流式布局，首项为"无"
                    requireView().findViewById<LabelLayout>(R.id.label_risk_common).visibility = View.VISIBLE
                    // Inserting "none" at position 0 is what lets LabelCheckChangeListener treat
                    // index 0 as "none". It also makes child.size - 1 point at the last label, so
                    // the child list has at least one item from here on. A re-created page gets
                    // its list back with "none" (id 0) already in front.
                    if (riskBean?.child?.firstOrNull()?.id != 0) riskBean?.child?.add(0, none)
                    requireView().findViewById<LabelLayout>(R.id.label_risk_common).setChildWidthHeight(45, 2, 44).setLabels(riskBean?.child)
                    // The listener holds this page, so it can read riskBean and CHOSEN_WU and
                    // reach the next button.
                    requireView().findViewById<LabelLayout>(R.id.label_risk_common).setOnCheckChangedListener(LabelCheckChangeListener(this@FmRiskCommon))
                    //首次加载后根据最后一项的位置决定是否显示向下的指引
                    requireView().findViewById<LabelLayout>(R.id.label_risk_common).post {
                        // Unlike the list branch, this reads the last label without a null check
                        // before measuring it.
                        val vc = requireView().findViewById<LabelLayout>(R.id.label_risk_common).getChildAt(riskBean!!.child!!.size - 1)
                        //内容底部
                        var vcArr = IntArray(2)
                        vc.getLocationInWindow(vcArr)
                        //按钮顶部
                        var btnArr = IntArray(2)
                        requireView().findViewById<ConstraintLayout>(R.id.cl_risk_common_bottom).getLocationInWindow(btnArr)
                        //当前项底部超出按钮顶部 需要显示向下的指引
                        if (vcArr[1] + vc.height + ScreenUtils.dp2px(5) > btnArr[1]) {
                            requireView().findViewById<ImageView>(R.id.iv_risk_common_scroll_down).visibility = View.VISIBLE
                        }
                    }
                }
            }
            // On the last page the button reads as a commit, and a click then goes to the finish
            // listener instead of the next page.
            if (index == maxIndex) {
                requireView().findViewById<MyTextView>(R.id.mtv_risk_common_next).text = getString(R.string.sure_to_commit)
            }
        }
        // One Rect is created here and reused by every scroll callback.
        var outRect = Rect()
        // View.setOnScrollChangeListener exists from API 23, so on older devices the top-bar title
        // and the arrow are not updated while scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireView().findViewById<NestedScrollView>(R.id.nsv_risk_common).setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                //风险评测 顶部实时显示页码
                if (requireView().findViewById<TextView>(R.id.tv_risk_common_index).getGlobalVisibleRect(outRect)) {
                    requireView().findViewById<TagTextView>(R.id.tv_top_bar_title).setTagText(requireView().findViewById<TextView>(R.id.tv_risk_common_index).text).gone()
                } else {
                    requireView().findViewById<TagTextView>(R.id.tv_top_bar_title).setBold().visible()
                }
                // During scrolling the last item is compared with the arrow's own position using
                // >=, not with the button. The arrow hides once the last item's bottom plus margin
                // rises above it.
                if (riskBean?.type == 7) {
                    var vc = requireView().findViewById<RecyclerView>(R.id.rv_risk_common).getChildAt(riskBean!!.child!!.size - 1)
                    if (vc != null) {
                        //内容底部
                        var vcArr = IntArray(2)
                        vc.getLocationInWindow(vcArr)
                        //向下的指引
                        var imgArr = IntArray(2)
                        requireView().findViewById<ImageView>(R.id.iv_risk_common_scroll_down).getLocationInWindow(imgArr)
                        //当前项底部超出指引位置 需要显示
                        requireView().findViewById<ImageView>(R.id.iv_risk_common_scroll_down).visibility =
                                if (vcArr[1] + vc.height + ScreenUtils.dp2px(5) >= imgArr[1])
                                    View.VISIBLE
                                else
                                    View.GONE
                    }
                } else if (index != 0) {
                    var vc = requireView().findViewById<LabelLayout>(R.id.label_risk_common).getChildAt(riskBean!!.child!!.size - 1)
                    if (vc != null) {
                        //内容底部
                        var vcArr = IntArray(2)
                        vc.getLocationInWindow(vcArr)
                        //向下的指引
                        var imgArr = IntArray(2)
                        requireView().findViewById<ImageView>(R.id.iv_risk_common_scroll_down).getLocationInWindow(imgArr)
                        //当前项底部超出指引位置 需要显示
                        requireView().findViewById<ImageView>(R.id.iv_risk_common_scroll_down).visibility =
                                if (vcArr[1] + vc.height + ScreenUtils.dp2px(5) >= imgArr[1])
                                    View.VISIBLE
                                else
                                    View.GONE
                    }
                }
            })
        }

        requireView().findViewById<MyTextView>(R.id.mtv_risk_common_next).setMyIbClickListener(object : MyIbClickListener {

            override fun IbClickListener(view: View?) {
                // A missing listener makes the click do nothing on any page.
                if (index == maxIndex) {
                    finishListener?.let {
                        it.onRiskEvaluateFinish()
                    }
                } else {
                    nextListener?.let {
                        it.onNextListener(index + 1)
                    }
                }
            }
        })
        // Going back from page 0 closes the activity, and from other pages it asks for index - 1.
        // All of this runs inside nextListener?.let, so without a next listener the arrow does
        // nothing.
        requireView().findViewById<ImageView>(R.id.iv_top_bar_left).setOnClickListener {
            nextListener?.let {
                if (index == 0) {
                    activity!!.finish()
                } else {
                    it.onNextListener(index - 1)
                }
            }
        }
    }

    /**
     * The "none" label is unchecked, dropped from the host's answers and redrawn only while it is
     * marked chosen. The flag is cleared either way.
     */
    fun notifyLabelLayout() {
        if (CHOSEN_WU) {
            riskBean?.child?.get(0)?.setChecked(false)
            (activity as AcRiskEvaluate).removeRisk(riskBean!!.child!![0])
            requireView().findViewById<LabelLayout>(R.id.label_risk_common).setLabels(riskBean?.child)
        }
        CHOSEN_WU = false
    }


    override fun getLayoutId() = R.layout.fragment_risk_common

    /**
     * Keeps "none" exclusive of the other labels and mirrors every label change to the host's risk
     * list.
     */
    internal class LabelCheckChangeListener(val fragment: FmRiskCommon) :
        LabelLayout.OnCheckChangeListener {

        override fun onCommonCheckListener(index: Int, isChecked: Boolean, bean: ChildBean) {
            // notifyLabelLayout runs first, while the flag still holds its old value, and it
            // clears the flag. The flag is then set true afterwards, because setting it earlier
            // would be undone.
            if (index == 0 && isChecked) {
                fragment.notifyLabelLayout()
                fragment.CHOSEN_WU = true
                //选择了"无"后进入下一项
                fragment.requireView().findViewById<MyTextView>(R.id.mtv_risk_common_next).post(NextIndexRunnable(this))
            } else {
                // Unchecking "none" only clears the flag. The host removal happens in the shared
                // step below.
                if (index == 0 && !isChecked) {
                    fragment.CHOSEN_WU = false
                } else {
                    //选择了"无"后 又选择了其他 "无"就被强制为不选中
                    if (fragment.CHOSEN_WU) {
                        // Choosing any other label while "none" is chosen unchecks "none", removes
                        // it from the host and redraws the labels before the new label is added
                        // below.
                        fragment.riskBean?.child?.get(0)?.setChecked(false)
                        (fragment.activity as AcRiskEvaluate).removeRisk(fragment.riskBean!!.child!![0])
                        fragment.requireView().findViewById<LabelLayout>(R.id.label_risk_common).setLabels(fragment.riskBean?.child)
                        fragment.CHOSEN_WU = false
                    }
                }
            }
            // Runs for every change, "none" included, so choosing "none" also adds it to the host
            // as an answer.
            if (isChecked) {
                (fragment.activity as AcRiskEvaluate).addRisk(bean)
            } else {
                (fragment.activity as AcRiskEvaluate).removeRisk(bean)
            }
        }
    }

    /**
     * Holds the listener only to reach its fragment when the posted task runs.
     */
    internal class NextIndexRunnable(outer: LabelCheckChangeListener) : Runnable {
        private val outer: LabelCheckChangeListener
        override fun run() {
            // nextListener must be set before "none" is chosen; otherwise !! throws. The last
            // page has no next page, so "none" stays there.
            if (outer.fragment.index < outer.fragment.maxIndex) outer.fragment.nextListener!!.onNextListener(
                    outer.fragment.index + 1)
        }

        init {
            this.outer = outer
        }
    }


}
