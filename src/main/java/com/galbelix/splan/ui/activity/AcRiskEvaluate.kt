/*
 * Runs a multi-page risk questionnaire from the server's HighRiskBean, showing one FmRiskCommon
 * fragment per page, created on demand by tag through IFragmentGenerator. Fragments move pages
 * through RiskNextListener and signal completion through RiskEvaluateFinishListener. Chosen
 * answers gather in riskList through addRisk and removeRisk. On completion the ids are joined and
 * a confirmation dialog is shown; confirming posts them with the fetched version and routes by the
 * reply. Back steps to the previous page, closing on the first.
 */
package com.galbelix.splan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity

import androidx.fragment.app.Fragment

import com.galbelix.splan.R
import com.galbelix.splan.bean.ChildBean
import com.galbelix.splan.bean.HighRiskBean
import com.galbelix.splan.bean.RiskIdsBean
import com.galbelix.splan.network.RequestUtils
import com.galbelix.splan.network.http.BaseException
import com.galbelix.splan.network.http.BaseObserver
import com.galbelix.splan.ui.dialog.DgCheckUpgrade
import com.galbelix.splan.ui.fragment.FmRiskCommon
import com.galbelix.splan.ui.fragment.IFragmentGenerator
import com.galbelix.splan.ui.fragment.RiskEvaluateFinishListener
import com.galbelix.splan.ui.fragment.RiskNextListener
import com.galbelix.splan.utils.ToastUtils

class AcRiskEvaluate : AcUiBase(),
    IFragmentGenerator,RiskNextListener,RiskEvaluateFinishListener{
    var riskBean : HighRiskBean?=null
    private var mIsEnableFinish  = false
    val RISK_EVALUATE_ONE = 0
    var curIndex = 0
    var fmRiskCommon : FmRiskCommon ?=null
    /**
     * Rebuilt from riskList on each finish and sent as the ids string by postRiskIds.
     */
    var riskIds = StringBuffer("")
    /**
     * Chosen answers, matched by equals in removeRisk.
     */
    var riskList : MutableList<ChildBean> = mutableListOf<ChildBean>()
    var riskNotice : DgCheckUpgrade ?= null
    /**
     * Taken from the questionnaire reply and sent back unchanged with the answers.
     */
    var version : Int = 0

    override fun init(savedInstanceState: Bundle?) {
        RequestUtils.getHighRisk(this ,object : BaseObserver<HighRiskBean>(){
            override fun onSuccessBean(highRiskBean: HighRiskBean) {
                super.onSuccessBean(highRiskBean)
                // Both fields are set before the first page is shown, because
                // onCreateFragmentWithTag reads riskBean.
                version = highRiskBean.version!!
                riskBean = highRiskBean
                switchToPage(RISK_EVALUATE_ONE)
            }
        })
        tryAutoConfigFragmentGenerator()
    }
    /**
     * 切换page
     */
    private fun switchToPage(index: Int) {
        // curIndex is what onBackPressed steps back from.
        curIndex = index
        doSwitchFragmentWithTag(index.toString())
        (getCurFragment() as FmRiskCommon).notifyLabelLayout()
    }

    override fun onCreateFragmentWithTag(tag: String?): Fragment {
        // The tag is the page index from switchToPage. Indexes 0 and 1 both take list[0], and
        // index 3 takes list[2]; each fragment also receives its index and the list size.
        val index= tag!!.toInt()
        fmRiskCommon = if(riskBean!=null && riskBean?.list!=null){
            FmRiskCommon(riskBean!!.list[if(index==0) index else index.minus(1)],index,riskBean!!.list.size)
        }else null
        fmRiskCommon?.setNextListener(this)
        fmRiskCommon?.setFinishListener(this)
        return fmRiskCommon!!
    }

    override fun getFragmentContainerId(tag: String?): Int{
        return R.id.fl_risk_evaluate
    }

    override fun getLayoutId(): Int{
        return R.layout.activity_risk_evaluate
    }


    override fun onNextListener(index: Int) {
        switchToPage(index)
    }

    override fun onRiskEvaluateFinish() {
       // Builds a comma-separated id list, e.g. ids 4, 7 and 9 become "4,7,9". One id gets no
       // comma, and an empty list appends nothing. A cancelled commit leaves no ids behind.
       riskIds.setLength(0)
       if(riskList.size==1){
           riskIds.append(riskList[0].id)
       }else{
           for (i in riskList.indices){
               if (i != riskList.size - 1) {
                   riskIds.append(riskList[i].id.toString()+",")
               } else  riskIds.append(riskList[i].id)
           }
       }
        // A new dialog is built on every finish; only its listener calls postRiskIds, so
        // cancelling sends nothing.
        riskNotice = DgCheckUpgrade(this,1)
        riskNotice!!.show()
        riskNotice!!.setTitle(getString(R.string.information_promise))
            .setContent(getString(R.string.information_promise_desc))
            .setLeftBtnText(getString(R.string.cancel))
            .setRightBtnText(getString(R.string.sure))
            .setOnUpgradeListener(object : DgCheckUpgrade.OnUpgradeListener {
                override fun onUpgradeListener() {
                    postRiskIds()
                }
            }).setContentGravity(Gravity.LEFT)
    }

    private fun postRiskIds() {
        RequestUtils.postRiskIds(this,version,riskIds.toString(),object : BaseObserver<RiskIdsBean>(){
            override fun onSuccessBean(riskIdsBean: RiskIdsBean?) {
                super.onSuccessBean(riskIdsBean)
                // A null reply on success leaves the user on this screen.
                if(riskIdsBean!=null){
                    val intent = Intent(this@AcRiskEvaluate,AcRiskResult::class.java)
                    intent.putExtra("status",1)
                    intent.putExtra("user_weight",riskIdsBean.user_weight)
                    startActivity(intent)
                    finish()
                }
            }

            override fun doOnError(e: BaseException) {
                super.doOnError(e)
                // Success opens AcRiskResult with status 1 and user_weight. Code 2021 shows the
                // message, then after 2000 ms closes and launches a fresh questionnaire. Code 9905
                // opens AcRiskResult with status 2. Any other code shows the message and closes.
                when (e.code) {
                    2021 -> {
                        ToastUtils.show(this@AcRiskEvaluate,e.msg)
                        staticPost(2000) {
                            finish()
                            launch(AcRiskEvaluate::class.java)
                        }
                    }
                    9905 -> {
                        launch(AcRiskResult::class.java,"status",2)
                        finish()
                    }
                    else -> {
                        ToastUtils.show(this@AcRiskEvaluate,e.msg)
                        finish()
                    }
                }
            }

        })
    }
    /**
     * 去掉传递数据
     */
    fun removeRisk(risk: ChildBean) {
        // The loop walks from the end, and each match calls remove(risk), which drops the first
        // element equal to risk.
        for (i in riskList.size-1 downTo 0){
            if(risk.equals(riskList[i])){
                riskList.remove(risk)
            }
        }

    }

    /**
     * 增加回传数据
     */
    fun addRisk(risk: ChildBean) {
        riskList.add(risk)
    }

    override fun onBackPressed() {
       // While the current fragment is not an FmRiskCommon, a back press does nothing, and
       // super.onBackPressed is never called.
       if(getCurFragment() is FmRiskCommon){
           if(curIndex!=0){
               switchToPage(curIndex.minus(1))
           }else{
               finish()
           }
       }
    }

}
