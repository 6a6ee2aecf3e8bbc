/*
 * Drives a step-by-step assessment: init fetches the page data into evaluateBean, then shows the
 * start page. Later pages are reached through onNextListener with a page index, and back presses
 * walk one page backwards. onCreateFragmentWithTag builds the pages on demand, keyed by each
 * fragment's TAG, and places them all in one container; fields keep the built fragments so other
 * steps can refresh them. onRiskEvaluateFinish reads the answers from resultBean, joins its lists
 * into comma strings and posts everything. It then broadcasts refresh and target events through
 * EventBus and closes the screen.
 */
package com.galbelix.splan.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.galbelix.splan.R;
import com.galbelix.splan.bean.EvaluateBean;
import com.galbelix.splan.bean.EvaluateResultBean;
import com.galbelix.splan.bean.EventBean;
import com.galbelix.splan.network.RequestUtils;
import com.galbelix.splan.network.http.BaseException;
import com.galbelix.splan.network.http.MyObserver;
import com.galbelix.splan.ui.fragment.EvaluateNextListener;
import com.galbelix.splan.ui.fragment.FmEvaluateFour;
import com.galbelix.splan.ui.fragment.FmEvaluateOne;
import com.galbelix.splan.ui.fragment.FmEvaluateResult;
import com.galbelix.splan.ui.fragment.FmEvaluateStart;
import com.galbelix.splan.ui.fragment.FmEvaluateThree;
import com.galbelix.splan.ui.fragment.FmEvaluateTwo;
import com.galbelix.splan.ui.fragment.IFragmentGenerator;
import com.galbelix.splan.ui.fragment.RiskEvaluateFinishListener;
import com.galbelix.splan.utils.Cnv;
import com.galbelix.splan.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AcEvaluate extends AcUiBase implements IFragmentGenerator, EvaluateNextListener, RiskEvaluateFinishListener {

    public static final String TAG = AcEvaluate.class.getSimpleName();
    /**
     * Page indexes used by switchToPage; onNextListener receives the same values.
     */
    private static final int EVALUATE_START = 0;
    private static final int EVALUATE_ONE = 1;
    private static final int EVALUATE_TWO = 2;
    private static final int EVALUATE_THREE = 3;
    private static final int EVALUATE_FOUR = 4;
    private static final int EVALUATE_RESULT = 5;

    private FmEvaluateStart fmEvaluateStart;
    private FmEvaluateOne fmEvaluateOne;
    private FmEvaluateTwo fmEvaluateTwo;
    private FmEvaluateThree fmEvaluateThree;
    private FmEvaluateFour fmEvaluateFour;
    private FmEvaluateResult fmEvaluateResult;
    private EvaluateBean evaluateBean;
    private int tag = 0;  //从哪个界面进入,0为首页，1为训练安排
    /**
     * Never reassigned here, so getResultBean hands out the same instance that
     * onRiskEvaluateFinish later reads.
     */
    private EvaluateResultBean resultBean = new EvaluateResultBean();
    /**
     * Set by the first back press on the start page and cleared 2000 ms later; a second press
     * while it is set closes the screen.
     */
    private boolean mIsEnableFinish;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The first page is shown only after the response arrives, because the fragments built
        // from evaluateBean need it.
        overridePendingTransition(R.anim.right_in_anim, R.anim.left_out_anim);
        tryAutoConfigFragmentGenerator();
        tag = getIntent().getIntExtra("tag", 0);
        RequestUtils.getAssessPage(this, new MyObserver<EvaluateBean>(this) {
            @Override
            public void onSuccessData(EvaluateBean entity) {
                // A null body leaves the screen without any page.
                if (entity != null) {
                    evaluateBean = entity;
                    switchToPage(EVALUATE_START);
                }
            }
        });
    }

    /**
     * Maps a page index to its fragment tag; unknown indexes do nothing.
     */
    private void switchToPage(int page) {
        switch (page) {
            case EVALUATE_START:
                doSwitchFragmentWithTag(FmEvaluateStart.TAG);
                break;
            case EVALUATE_ONE:
                doSwitchFragmentWithTag(FmEvaluateOne.TAG);
                break;
            case EVALUATE_TWO:
                doSwitchFragmentWithTag(FmEvaluateTwo.TAG);
                break;
            case EVALUATE_THREE:
                doSwitchFragmentWithTag(FmEvaluateThree.TAG);
                // notifyQuestion is called only when a FmEvaluateThree has already been created.
                if (fmEvaluateThree != null) fmEvaluateThree.notifyQuestion();
                break;
            case EVALUATE_FOUR:
                doSwitchFragmentWithTag(FmEvaluateFour.TAG);
                break;
            case EVALUATE_RESULT:
                doSwitchFragmentWithTag(FmEvaluateResult.TAG);
                break;
            default:
                break;
        }
    }

    @Override
    public int getFragmentContainerId(String fragmentTag) {
        return R.id.fl_evaluate;
    }

    /**
     * Builds the fragment for a tag and stores it in its field, replacing any earlier instance;
     * unknown tags give null. The start, three, four and result pages read evaluateBean, so they
     * must not be requested before the data arrives.
     */
    @Override
    public Fragment onCreateFragmentWithTag(String fragmentTag) {

        if (Cnv.equals(fragmentTag, FmEvaluateStart.TAG)) {
            // The start page gets the user's phone and whether the screen was opened from home
            // (tag 0).
            fmEvaluateStart = new FmEvaluateStart(evaluateBean.getUser_phone(), tag == 0);
            fmEvaluateStart.setEvaluateNextListener(this);
            return fmEvaluateStart;
        }
        if (Cnv.equals(fragmentTag, FmEvaluateOne.TAG)) {
            fmEvaluateOne = new FmEvaluateOne();
            fmEvaluateOne.setEvaluateNextListener(this);
            return fmEvaluateOne;
        }
        if (Cnv.equals(fragmentTag, FmEvaluateTwo.TAG)) {
            fmEvaluateTwo = new FmEvaluateTwo();
            fmEvaluateTwo.setEvaluateNextListener(this);
            return fmEvaluateTwo;
        }

        if (Cnv.equals(fragmentTag, FmEvaluateThree.TAG)) {
            fmEvaluateThree = new FmEvaluateThree(evaluateBean);
            fmEvaluateThree.setEvaluateNextListener(this);
            return fmEvaluateThree;
        }

        if (Cnv.equals(fragmentTag, FmEvaluateFour.TAG)) {
            fmEvaluateFour = new FmEvaluateFour(evaluateBean);
            fmEvaluateFour.setEvaluateNextListener(this);
            return fmEvaluateFour;
        }

        if (Cnv.equals(fragmentTag, FmEvaluateResult.TAG)) {
            fmEvaluateResult = new FmEvaluateResult(evaluateBean, tag);
            fmEvaluateResult.setEvaluateNextListener(this);
            // Only the result page also reports the end of the assessment, through
            // onRiskEvaluateFinish.
            fmEvaluateResult.setRiskEvaluateFinishListener(this);
            return fmEvaluateResult;
        }

        return null;
    }

    /**
     * Walks one page back; there is no super call, so back does nothing when the current fragment
     * is none of these.
     */
    @Override
    public void onBackPressed() {
        if (getCurFragment() instanceof FmEvaluateResult) {
            switchToPage(EVALUATE_FOUR);
        } else if (getCurFragment() instanceof FmEvaluateFour) {
            switchToPage(EVALUATE_THREE);
        } else if (getCurFragment() instanceof FmEvaluateThree) {
            switchToPage(EVALUATE_TWO);
        } else if (getCurFragment() instanceof FmEvaluateTwo) {
            // Going back from page two to page one clears page one's choices first.
            fmEvaluateOne.resetChosen();
            switchToPage(EVALUATE_ONE);
        } else if (getCurFragment() instanceof FmEvaluateOne) {
            switchToPage(EVALUATE_START);
        } else if (getCurFragment() instanceof FmEvaluateStart) {
            if (!mIsEnableFinish) {
                mIsEnableFinish = true;
                ToastUtils.show(this, getResources().getString(R.string.activity_home_againexit));
                // Example: a press at 0 s shows the toast, another at 1.5 s finishes, but one at
                // 2.5 s only shows the toast again.
                staticHandler().postDelayed(() -> mIsEnableFinish = false, 2000);
            } else {
                finish();
            }
        }
    }

    /**
     * Here tag is the target page index and shadows the field of the same name.
     */
    @Override
    public void onNextListener(int tag) {
        if (tag == EVALUATE_THREE) {
            if (resultBean != null) {
                // BMI 24 or more marks the first sport entry with the suggested-target text, e.g.
                // 25 marks it and 23.9 clears it; page four is refreshed if it exists.
                if (resultBean.getBmi() >= 24) {
                    evaluateBean.getSport().get(0).setTag(getString(R.string.evaluate_three_suggest_target));
                } else {
                    evaluateBean.getSport().get(0).setTag("");
                }
                if (fmEvaluateFour != null) {
                    fmEvaluateFour.notifyAdapter(evaluateBean);
                }
            }
        }
        // Page one's choices are cleared when returning to the start, or when going from page two
        // back to page one.
        if (tag == EVALUATE_START || (tag == EVALUATE_ONE && getCurFragment() instanceof FmEvaluateTwo)) {
            fmEvaluateOne.resetChosen();
        }
        if (tag == EVALUATE_TWO) {
            // Moving to page two waits 500 ms; every other index switches at once.
            staticPost(500, () -> switchToPage(tag));
        } else {
            switchToPage(tag);
        }
    }

    public EvaluateResultBean getResultBean() {
        return resultBean;
    }

    /**
     * Reads every answer from resultBean, joins the key-part and equipment lists, posts the
     * assessment and handles the reply.
     */
    @Override
    public void onRiskEvaluateFinish() {

        int sex = resultBean.getSex();
        String birth = resultBean.getBirth();
        String weight = resultBean.getWeight();
        String height = resultBean.getHeight();
        int target = resultBean.getTarget();
        int sportBase = resultBean.getSport_base();
        int isOftenSport = resultBean.getIs_often_sport();
        int wotuiWeightType = resultBean.getWotui_weight_type();
        String wotuiWeightValue = resultBean.getWotui_weight_value();
        int shendunWeightType = resultBean.getShendun_weight_type();
        String shendunWeightValue = resultBean.getShendun_weight_value();
        List<Integer> keyPart = resultBean.getKey_part();
        StringBuffer bodyBuffer = new StringBuffer("");

        // Joins with commas and no trailing comma: [1, 3, 5] gives "1,3,5", [2] gives "2" and an
        // empty list gives "".
        if (keyPart.size() == 1) {
            bodyBuffer.append(keyPart.get(0));
        } else {
            for (int i = 0; i < keyPart.size(); i++) {
                if (i != keyPart.size() - 1) {
                    bodyBuffer.append(keyPart.get(i) + ",");
                } else {
                    bodyBuffer.append(keyPart.get(i));
                }
            }
        }

        List<Integer> equipType = resultBean.getEquip_type();
        StringBuffer equipBuffer = new StringBuffer("");

        // Same joining rule as for the key parts.
        if (equipType.size() == 1) {
            equipBuffer.append(equipType.get(0));
        } else {
            for (int i = 0; i < equipType.size(); i++) {
                if (i != equipType.size() - 1) {
                    equipBuffer.append(equipType.get(i) + ",");
                } else {
                    equipBuffer.append(equipType.get(i));
                }
            }
        }


        RequestUtils.postAssess(this, sex, birth, weight, height, target, sportBase, bodyBuffer.toString(),
                equipBuffer.toString(), isOftenSport, wotuiWeightType, wotuiWeightValue, shendunWeightType, shendunWeightValue, new MyObserver<Object>(this, false) {
                    @Override
                    public void onSuccessData(Object entity) {
                        // The reply is turned into a fastjson JSONObject to read the strength and
                        // target names.
                        JSONObject jsonObject = (JSONObject) JSONObject.toJSON(entity);
                        String userStrengthName = jsonObject.getString("user_strength_name");
                        String targetName = jsonObject.getString("target_name");

                        // Only when opened from home does it start AcHome; the refresh event goes
                        // to AcHome for tag 0 and to AcSportSet otherwise.
                        if (AcEvaluate.this.tag == 0) {
                            launch(AcHome.class);
                        }
                        EventBus.getDefault().post(new EventBean("refresh_from_evaluate", TAG, AcEvaluate.this.tag == 0 ? "AcHome" : "AcSportSet"));

                        // The target name rides in the event's tag and the strength name in
                        // obj_str.
                        EventBean eventBean = new EventBean("target_change", TAG, "AcHome");
                        eventBean.setTag(targetName);
                        eventBean.setObj_str(userStrengthName);
                        EventBus.getDefault().post(eventBean);
                        finish();
                    }

                    @Override
                    public void doOnError(BaseException e) {
                        super.doOnError(e);
                        ToastUtils.show(AcEvaluate.this, e.getMsg());
                        // Code 2004 starts AcHome without finishing; code 2021 finishes and
                        // restarts this screen after 2000 ms; other codes only show the message.
                        if (e.getCode() == 2004) {
                            launch(AcHome.class);
                        } else if (e.getCode() == 2021) {
                            staticPost(2000, () -> {
                                finish();
                                launch(AcEvaluate.class);
                            });
                        }
                        // Runs for every error code, re-enabling the result page's next button.
                        fmEvaluateResult.recoverNextTvEnable();
                    }
                });

    }
}
