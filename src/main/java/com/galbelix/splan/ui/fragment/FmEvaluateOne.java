/*
 * A page of the evaluation flow where two check boxes act as a single choice of sex. Checking one
 * unchecks the other, stores 1 or 2 in sex and in the activity's result bean, recolors both labels
 * and asks the listener to move on. resetChosen clears the boxes and label colors so the page can
 * be used again, and back asks the listener for step 0.
 */
package com.galbelix.splan.ui.fragment;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.MyCheckBox;
import com.galbelix.splan.ui.activity.AcEvaluate;

public class FmEvaluateOne extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    public static final String TAG = FmEvaluateOne.class.getSimpleName();
    @BindView(R.id.cb_evaluate_one_man)
    MyCheckBox manCb;
    @BindView(R.id.cb_evaluate_one_woman)
    MyCheckBox womanCb;
    @BindView(R.id.tv_evaluate_one_sex_man)
    TextView manTv;
    @BindView(R.id.tv_evaluate_one_sex_woman)
    TextView womanTv;
    @BindView(R.id.iv_title_back)
    ImageView backIv;

    /**
     * May be null; both places that use it check first.
     */
    private EvaluateNextListener nextListener;
    /**
     * 0 means nothing has been chosen yet. resetChosen unchecks the boxes but leaves this value as
     * it was.
     */
    private int sex = 0;//1-男；2-女

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_evaluate_one;
    }

    public void setEvaluateNextListener(EvaluateNextListener nextListener){
        this.nextListener = nextListener;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        manCb.setOnCheckedChangeListener(this);
        womanCb.setOnCheckedChangeListener(this);
        backIv.setOnClickListener((v)->{
            if (nextListener!=null)
                nextListener.onNextListener(0);
        });
    }

    public int getSex(){
        return sex;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecks are ignored, including the one fired on the other box when this handler clears
        // it, so only a check runs the branch below.
        if (isChecked) {
            if (buttonView==manCb){
                sex=1;
                womanCb.setChecked(false);
                ((AcEvaluate)getActivity()).getResultBean().setSex(sex);
                manTv.setTextColor(getResources().getColor(R.color.main_color));
                womanTv.setTextColor(getResources().getColor(R.color.c_999999));
            }else{
                sex=2;
                manCb.setChecked(false);
                ((AcEvaluate)getActivity()).getResultBean().setSex(sex);
                womanTv.setTextColor(getResources().getColor(R.color.c_f27048));
                manTv.setTextColor(getResources().getColor(R.color.c_999999));
            }
            // The flow advances on every check, including picking the same sex again after
            // resetChosen.
            if (nextListener!=null)
                nextListener.onNextListener(2);
        }
    }

    /**
     * Unchecking through setChecked fires onCheckedChanged with false, which the handler ignores,
     * so this neither advances the flow nor writes the result bean.
     */
    public void resetChosen(){
        manCb.setChecked(false);
        womanCb.setChecked(false);
        manTv.setTextColor(getResources().getColor(R.color.c_999999));
        womanTv.setTextColor(getResources().getColor(R.color.c_999999));
    }
}
