/*
 * Shows the result page of the evaluation. It reads the activity's result bean, computes a
 * strength value from height, weight, birth year, sex and the activity answer, and shows the image
 * that Utils.getStrength picks for that value from the bean's strength map. The computation runs
 * in init and again each time the fragment is shown after being hidden. The again button restarts
 * the evaluation activity with the same tag, and the next button disables itself and reports
 * completion until recoverNextTvEnable turns it back on.
 */
package com.galbelix.splan.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.galbelix.splan.R;
import com.galbelix.splan.bean.EvaluateBean;
import com.galbelix.splan.bean.EvaluateResultBean;
import com.galbelix.splan.coustom.view.MyTextView;
import com.galbelix.splan.ui.activity.AcEvaluate;
import com.galbelix.splan.utils.TimeStampUtils;
import com.galbelix.splan.utils.Utils;

public class FmEvaluateResult extends BaseFragment {

    public static final String TAG = FmEvaluateResult.class.getSimpleName();
    @BindView(R.id.iv_evaluate_result_strength)
    ImageView strengthIv;
    @BindView(R.id.mtv_evaluate_result_again)
    MyTextView againTv;
    @BindView(R.id.mtv_evaluate_result_next)
    MyTextView nextTv;
    @BindView(R.id.tv_evaluate_result_notice)
    TextView noticeTv;

    private EvaluateBean bean;
    private EvaluateResultBean resultBean;
    private EvaluateNextListener nextListener;
    private RiskEvaluateFinishListener riskEvaluateFinish;
    /**
     * Passed back to AcEvaluate when the flow is restarted; restored from the arguments along with
     * bean.
     */
    private int tag = 0;

    /** For the system, which re-creates the page from its arguments. */
    public FmEvaluateResult(){
    }

    /**
     * Stores bean and tag in the arguments too, so onCreate can restore both when the system
     * re-creates the fragment through the empty constructor.
     */
    public FmEvaluateResult(EvaluateBean bean, int tag){
        this.bean = bean;
        this.tag = tag;
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        args.putInt("tag", tag);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bean = (EvaluateBean) getArguments().getSerializable("bean");
            tag = getArguments().getInt("tag");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_evaluate_result;
    }

    public void setRiskEvaluateFinishListener(RiskEvaluateFinishListener riskEvaluateFinish){
        this.riskEvaluateFinish = riskEvaluateFinish;
    }

    public void setEvaluateNextListener(EvaluateNextListener nextListener){
        this.nextListener = nextListener;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        resultBean = ((AcEvaluate)getActivity()).getResultBean();
        Utils.setSpannableTextColor(noticeTv, getString(R.string.evaluate_result_notice), getString(R.string.evaluate_result_notice_sport),"#ffffff");
        computeStrength();

        // Finishes the current activity and starts AcEvaluate again through launch with the same
        // tag, so the flow begins anew.
        againTv.setMyIbClickListener(view -> {
            getActivity().finish();
            launch(AcEvaluate.class,"tag",tag);
        });

        nextTv.setMyIbClickListener(view -> {
            // Disabled before reporting, so the button stays off while completion is handled; the
            // owner calls recoverNextTvEnable to turn it back on.
            nextTv.setEnabled(false);
            riskEvaluateFinish.onRiskEvaluateFinish();
        });

    }

    public void recoverNextTvEnable(){
        nextTv.setEnabled(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Recomputes on each show so the image follows the current contents of the activity's
        // result bean, which other pages of the flow write.
        if (!hidden ){
            resultBean = ((AcEvaluate)getActivity()).getResultBean();
            computeStrength();

        }
    }

    /**
     * Height is in centimetres and divided by 100, weight is in kilograms, and the strength is
     * w*(1-z)*1.75*0.25125 times the factor Utils.getJilishuipingxishu returns for x and sex.
     */
    private void computeStrength(){
        float h = Float.valueOf(resultBean.getHeight()) /100.0f;//m
        float w = Float.valueOf(resultBean.getWeight()) ;//kg
        // Age is the current year minus the first four characters of birth parsed as a year, so
        // birth must start with four digits.
        float a = Float.valueOf(TimeStampUtils.getSysYear()-Integer.parseInt(resultBean.getBirth().substring(0,4)));
        int s = resultBean.getSex();
         // Example: height "170", weight "60" and age 30 with s == 1 give (60/1.7/1.7*1.2 +
         // 30*0.23 - 10.8 - 5.4)/100 = (24.91 + 6.90 - 16.2)/100 ≈ 0.156; with s == 2 the 10.8
         // term is 0 and z ≈ 0.264.
         float z =(float) ((w/h/h*1.2 + a*0.23 - (s==1 ? s*10.8 : 0) - 5.4)/100);
        // x is the answer position when is_often_sport is non-zero, and 1 otherwise.
        float x = resultBean.getIs_often_sport()!=0 ? resultBean.getAnswer_pos():1;
        float strength = w*(1-z)*(float)1.75*(float)0.25125*Utils.getJilishuipingxishu(x,resultBean.getSex());

        // The computed strength is shown when is_often_sport is 0 or shendun_weight_type is 2; in
        // the other case shendun_weight_value parsed as a float is looked up instead and the
        // computed strength goes unused.
        if (resultBean.getIs_often_sport()==0){//如果运动频率为不运动
            Drawable drawable = getResources().getDrawable(Utils.getStrength(getActivity(),strength,bean.getStrength_map()));
            // Bounds are set to the drawable's minimum size before it is shown.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
            strengthIv.setImageDrawable(drawable);
        }else {
            if (resultBean.getShendun_weight_type() == 2) {//没有设置理想体重
                Drawable drawable = getResources().getDrawable(Utils.getStrength(getActivity(), strength, bean.getStrength_map()));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                strengthIv.setImageDrawable(drawable);
            } else {
                String weight = resultBean.getShendun_weight_value();
                float ideal_strength = Float.valueOf(weight);
                Drawable drawable = getResources().getDrawable(Utils.getStrength(getActivity(), ideal_strength, bean.getStrength_map()));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                strengthIv.setImageDrawable(drawable);
            }
        }


    }
}
