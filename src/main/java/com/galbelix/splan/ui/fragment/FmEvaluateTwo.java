/*
 * Collects three values on one step of an evaluation flow: a birth value, a weight in kilograms
 * and a height in centimetres. Each value is picked in a DgLoopView dialog that opens when its row
 * is tapped. The dialog reports back through loopViewListener, which stores the string, shows it
 * in place of the notice text, and enables the next button once the other two displays no longer
 * show their placeholder text. The next button writes all three values and a computed BMI into the
 * hosting AcEvaluate's result bean, then asks the listener for step 3. The back icon asks for step
 * 1.
 */
package com.galbelix.splan.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.ChartNumTextView;
import com.galbelix.splan.coustom.view.MyTextView;
import com.galbelix.splan.coustom.view.SizeLabel;
import com.galbelix.splan.ui.activity.AcEvaluate;
import com.galbelix.splan.ui.dialog.DgLoopView;
import com.galbelix.splan.utils.Cnv;
import com.galbelix.splan.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DgLoopView.LoopViewListener so every picker dialog opened here calls back into
 * loopViewListener with the tag it was opened with.
 */
public class FmEvaluateTwo extends BaseFragment implements DgLoopView.LoopViewListener {

    public static final String TAG = "FmEvaluateTwo";

    @BindView(R.id.iv_ac_back)
    ImageView backIv;

    @BindView(R.id.rl_evaluate_two_birth)
    RelativeLayout birthRl;

    @BindView(R.id.rl_evaluate_two_weight)
    RelativeLayout weightRl;

    @BindView(R.id.rl_evaluate_two_height)
    RelativeLayout heightRl;

    @BindView(R.id.tv_evaluate_two_birth)
    ChartNumTextView birthTv;

    @BindView(R.id.tv_evaluate_two_birth_notice)
    TextView birthNoticeTv;

    @BindView(R.id.tv_evaluate_two_weight)
    ChartNumTextView weightTv;

    @BindView(R.id.tv_evaluate_two_weight_notice)
    TextView weightNoticeTv;

    @BindView(R.id.tv_evaluate_two_weight_unit)
    ChartNumTextView weightUnitTv;

    @BindView(R.id.tv_evaluate_two_height)
    ChartNumTextView heightTv;

    @BindView(R.id.tv_evaluate_two_height_unit)
    ChartNumTextView heightUnitTv;

    @BindView(R.id.tv_evaluate_two_height_notice)
    TextView heightNoticeTv;

    @BindView(R.id.mtv_evaluate_two_next)
    MyTextView nextMtv;

    private List<String> birthData;
    private List<String> weightData;
    private List<String> heightData;

    /**
     * Picked values as strings, null until the matching dialog reports. A null value means the
     * dialog opens without a preselection, and the next handler parses weight and height as
     * floats.
     */
    private String birth;
    private String weight;
    private String height;

    /**
     * Read from the activity's result bean and passed to the weight and height dialogs; it is read
     * again whenever this fragment is shown.
     */
    private int sex;

    /**
     * Receives step numbers: 1 from the back icon and 3 from the next button.
     */
    private EvaluateNextListener nextListener;

    public void setEvaluateNextListener(EvaluateNextListener listener) {
        nextListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_evaluate_two;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // Requires the host activity to be AcEvaluate; any other host fails this cast.
        sex = ((AcEvaluate) getActivity()).getResultBean().getSex();

        createDatas();

        backIv.setOnClickListener(v -> {
            //  返回上一页
            if (nextListener != null) {
                nextListener.onNextListener(1);
            }
        });

        // Copies the three picks into the shared result bean, then derives BMI as weight divided
        // by the square of height in metres. For example, weight "70" and height "175" give 70 /
        // 1.75² ≈ 22.86. Both strings must already hold numbers by this point, or parseFloat
        // throws.
        nextMtv.setMyIbClickListener(v -> {
            ((AcEvaluate) getActivity()).getResultBean().setBirth(birth);
            ((AcEvaluate) getActivity()).getResultBean().setWeight(weight);
            ((AcEvaluate) getActivity()).getResultBean().setHeight(height);

            /**
             *  公式   BMI = weight(kg) / Math.pow(heigth(m), 2)
             */
            ((AcEvaluate) getActivity()).getResultBean().setBmi((float) (Float.parseFloat(weight) / Math.pow(Float.parseFloat(height) / 100, 2)));

            //  下一页
            if (nextListener != null) {
                nextListener.onNextListener(3);
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only when the fragment becomes visible: sex may have changed on another step while
        // this fragment was hidden, and the weight and height dialogs need the current value.
        if (!hidden) {
            sex = ((AcEvaluate) getActivity()).getResultBean().getSex();
        }
    }

    /**
     * Builds three option lists of decimal strings over inclusive ranges: 10 to 100 (91 entries),
     * 10 to 200 (191 entries) and 60 to 230 (171 entries).
     */
    private void createDatas() {
        birthData = new ArrayList<>();
        weightData = new ArrayList<>();
        heightData = new ArrayList<>();

        for (int i = 10; i < 101; i++) {
            birthData.add(String.valueOf(i));
        }
        for (int i = 10; i < 201; i++) {
            weightData.add(String.valueOf(i));
        }
        for (int i = 60; i < 231; i++) {
            heightData.add(String.valueOf(i));
        }
    }

    /**
     * Each row opens a new picker with its own tag (0 for birth, 1 for weight, 4 for height). The
     * tapped row gets the checked background and the other two get the default. Dismissing the
     * dialog resets only the tapped row.
     */
    @OnClick({R.id.rl_evaluate_two_birth, R.id.rl_evaluate_two_weight, R.id.rl_evaluate_two_height})
    public void onViewClicked(View view) {
        DgLoopView dg;
        switch (view.getId()) {
            case R.id.rl_evaluate_two_birth:
                dg = new DgLoopView(getActivity());
                // setData is skipped while nothing has been picked, so the dialog keeps its own
                // initial selection; afterwards it reopens on the stored value.
                if (birth == null) {
                    dg.setTag(0)
                            .setLoopViewListener(FmEvaluateTwo.this).show();
                } else {
                    dg.setTag(0)
                            .setData(birth).setLoopViewListener(FmEvaluateTwo.this).show();
                }
                dg.setOnDismissListener(dialog -> birthRl.setBackgroundResource(R.drawable.view_login_edit_default_bg));

                birthRl.setBackgroundResource(R.drawable.view_login_edit_check_bg);
                weightRl.setBackgroundResource(R.drawable.view_login_edit_default_bg);
                heightRl.setBackgroundResource(R.drawable.view_login_edit_default_bg);
                break;
            case R.id.rl_evaluate_two_weight:
                dg = new DgLoopView(getActivity());
                if (weight == null) {
                    dg.setTag(1)
                            .setSex(sex).setLoopViewListener(FmEvaluateTwo.this).show();
                } else {
                    dg.setTag(1)
                            .setSex(sex).setData(weight).setLoopViewListener(FmEvaluateTwo.this).show();
                }
                dg.setOnDismissListener(dialog -> weightRl.setBackgroundResource(R.drawable.view_login_edit_default_bg));

                weightRl.setBackgroundResource(R.drawable.view_login_edit_check_bg);
                birthRl.setBackgroundResource(R.drawable.view_login_edit_default_bg);
                heightRl.setBackgroundResource(R.drawable.view_login_edit_default_bg);
                break;
            case R.id.rl_evaluate_two_height:
                dg = new DgLoopView(getActivity());
                if (height == null) {
                    dg.setTag(4)
                            .setSex(sex).setLoopViewListener(FmEvaluateTwo.this).show();
                } else {
                    dg.setTag(4)
                            .setSex(sex).setData(height).setLoopViewListener(FmEvaluateTwo.this).show();
                }
                dg.setOnDismissListener(dialog -> heightRl.setBackgroundResource(R.drawable.view_login_edit_default_bg));

                heightRl.setBackgroundResource(R.drawable.view_login_edit_check_bg);
                birthRl.setBackgroundResource(R.drawable.view_login_edit_default_bg);
                weightRl.setBackgroundResource(R.drawable.view_login_edit_default_bg);
                break;
        }
    }

    /**
     * The tag must match the values used in onViewClicked; any other tag is ignored and changes
     * nothing.
     */
    @Override
    public void loopViewListener(int tag, String result) {
        switch (tag) {
            case 0:
                birth = result;
                // Birth is shown through a formatted string resource parsed as HTML, with
                // SizeLabel(24) passed as the tag handler, rather than as plain text.
                String birthText = String.format(getString(R.string.evaluate_two_birth_str_final), result);
                birthNoticeTv.setVisibility(View.GONE);
                birthTv.setVisibility(View.VISIBLE);
                birthTv.setText(Html.fromHtml(birthText, null, new SizeLabel(24)));
                // Enables next only when the other two displays no longer equal their placeholder
                // strings, since the field just set is already filled. Nothing here disables the
                // button again.
                if (!Cnv.equals(heightTv.getText().toString(), getString(R.string.please_choose_cm))
                        && !Cnv.equals(weightTv.getText().toString(), getString(R.string.please_choose_kg))) {
                    nextMtv.setForEnable(true);
                }
                break;
            case 1:
                weight = result;
                // Once a number is shown beside it, the unit label is moved to the parent's
                // bottom-right corner with a 15dp right margin and a 10dp bottom margin.
                RelativeLayout.LayoutParams weightUnitParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                weightUnitParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                weightUnitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                weightUnitParams.rightMargin = ScreenUtils.dp2px(15);
                weightUnitParams.bottomMargin = ScreenUtils.dp2px(10);
                weightUnitTv.setLayoutParams(weightUnitParams);
                weightNoticeTv.setVisibility(View.GONE);
                weightTv.setVisibility(View.VISIBLE);
                weightTv.setText(weight);
                if (!Cnv.equals(heightTv.getText().toString(), getString(R.string.please_choose_cm))
                        && !Cnv.equals(birthTv.getText().toString(), getString(R.string.please_choose))) {
                    nextMtv.setForEnable(true);
                }
                break;
            case 4:
                height = result;
                // Same repositioning as the weight unit label, applied to the height unit.
                RelativeLayout.LayoutParams heightUnitParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                heightUnitParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                heightUnitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                heightUnitParams.rightMargin = ScreenUtils.dp2px(15);
                heightUnitParams.bottomMargin = ScreenUtils.dp2px(10);
                heightUnitTv.setLayoutParams(heightUnitParams);
                heightNoticeTv.setVisibility(View.GONE);
                heightTv.setVisibility(View.VISIBLE);
                heightTv.setText(height);
                if (!Cnv.equals(birthTv.getText().toString(), getString(R.string.please_choose))
                        && !Cnv.equals(weightTv.getText().toString(), getString(R.string.please_choose_kg))) {
                    nextMtv.setForEnable(true);
                }
                break;
        }
    }

}
