/*
 * Shows the evaluation page that asks the question held in the bean's assess_sport_base, plus two
 * weight boxes, and writes the answers into the host activity's result bean. init builds the
 * choice labels with a custom no-experience entry put first, and wires each weight box to scroll
 * into place and open a picker whose pick returns through loopViewListener. Choosing the custom
 * entry hides the weight sections and moves on at once; for any other label the next button saves.
 * The fields kept between these callbacks are what saveChosen copies out before reporting step 4,
 * while back reports step 2.
 */
package com.galbelix.splan.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.galbelix.splan.R;
import com.galbelix.splan.bean.ChildBean;
import com.galbelix.splan.bean.EvaluateBean;
import com.galbelix.splan.coustom.view.ChartNumTextView;
import com.galbelix.splan.coustom.view.LabelLayout;
import com.galbelix.splan.coustom.view.MyTextView;
import com.galbelix.splan.coustom.view.TagTextView;
import com.galbelix.splan.ui.activity.AcEvaluate;
import com.galbelix.splan.ui.dialog.DgLoopView;
import com.galbelix.splan.utils.Cnv;
import com.galbelix.splan.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class FmEvaluateThree extends BaseFragment implements DgLoopView.LoopViewListener {
    public static final String TAG = "FmEvaluateThree";

    @BindView(R.id.ib_top_bar_back)
    ImageView backMib;
    @BindView(R.id.mtv_evaluate_three_next)
    MyTextView nextMtv;
    @BindView(R.id.tv_small_title)
    TagTextView smallTitleTv;
    @BindView(R.id.tv_evaluate_three_index)
    TextView indexTv;
    @BindView(R.id.nsv_evaluate_three)
    NestedScrollView evaluateThreeNsv;
    @BindView(R.id.cl_evaluate_three_main)
    ConstraintLayout mainCl;
    @BindView(R.id.cl_evaluate_three_mid)
    ConstraintLayout midCl;
    @BindView(R.id.lable_evaluate_three)
    LabelLayout evaluateLabel;
    @BindView(R.id.tv_evaluate_three_question)
    TextView questionTv;
    @BindView(R.id.tv_evaluate_three_shendun)
    ChartNumTextView shendunTv;
    @BindView(R.id.cl_evaluate_three_shendun)
    ConstraintLayout shendunCl;
    @BindView(R.id.tv_evaluate_three_shendun_notice)
    TextView shendunNoticeTv;
    @BindView(R.id.tv_evaluate_three_shendun_unit)
    ChartNumTextView shendunUnitTv;
    @BindView(R.id.tv_evaluate_three_wotui)
    ChartNumTextView wotuiTv;
    @BindView(R.id.cl_evaluate_three_wotui)
    ConstraintLayout wotuiCl;
    @BindView(R.id.tv_evaluate_three_wotui_notice)
    TextView wotuiNoticeTv;
    @BindView(R.id.tv_evaluate_three_wotui_unit)
    ChartNumTextView wotuiUnitTv;
    @BindView(R.id.cl_evaluate_three_bottom)
    ConstraintLayout bottomCl;

    /**
     * True while the custom first entry is the selected label; notifyQuestion uses it to clear
     * that selection.
     */
    private boolean CHOOSE_WU = false;
    private List<ChildBean> childBeans;
    private EvaluateNextListener nextListener;
    private EvaluateBean bean;
    /**
     * Sent as 0 for the custom entry and 1 for any other label.
     */
    private int is_often_sport = 0;
    /**
     * Set only when a real label is picked, so choosing the custom entry afterwards keeps an
     * earlier pick here and in answer_pos.
     */
    private int sport_base;
    private int answer_pos;

    /**
     * 1 means the picked text is stored as the value; 2 means the not-sure choice was made, and
     * the value then keeps its last number or "0".
     */
    private int wotui_weight_type = 1;     //重量类型
    private String wotui_weight_value = "0";                   //卧推负重
    /**
     * Same meaning as wotui_weight_type, for the shendun box.
     */
    private int shendun_weight_type = 1;     //重量类型
    private String shendun_weight_value = "0";                 //深蹲负重
    private String difficulty_level = "";                             //难度

    /**
     * Shared by both boxes: each click overwrites it, and the dismiss handler scrolls back by the
     * same amount to restore the layout.
     */
    private int scroll_stamp = 0;   //滑动的偏移量

    /** For the system, which re-creates the page from its arguments. */
    public FmEvaluateThree() {
    }

    /**
     * Puts the bean in the arguments so onCreate can read it back, which needs EvaluateBean to be
     * Serializable.
     */
    public FmEvaluateThree(EvaluateBean bean) {
        this.bean = bean;
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bean = (EvaluateBean) getArguments().getSerializable("bean");
        }
    }

    public void setEvaluateNextListener(EvaluateNextListener nextListener) {
        this.nextListener = nextListener;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Without a bean no labels are built, but the scroll, box and button handlers below are
        // still set.
        if (bean != null) {
            questionTv.setText(bean.getAssess_sport_base().getTitle());
            wotuiTv.setText(Html.fromHtml(getString(R.string.evaluate_two_height_str)));
            shendunTv.setText(Html.fromHtml(getString(R.string.evaluate_two_height_str)));
            childBeans = new ArrayList<>(bean.getAssess_sport_base().getChild());
            //因为这个选项不是运动 只是个自定义选项 这里做一些处理 以达成目标
            ChildBean c = new ChildBean();
            c.setName(getString(R.string.evaluate_inexperience));
            c.setAnswer_name(getString(R.string.evaluate_activite));
            c.setChecked(false);
            // Inserted at index 0, a position notifyQuestion relies on. The list is a copy, so the
            // bean kept in the arguments does not gain the entry again on a re-created page.
            childBeans.add(0, c);
            evaluateLabel.setChildWidthHeight(45, 2, 44).setLabels(childBeans);
            evaluateLabel.setOnCheckChangedListener(new LabelLayout.OnCheckChangeListener() {
                @Override
                public void onCheckChanged(ChildBean childBean, boolean selected) {
                    if (selected) {
                        difficulty_level = childBean.getAnswer_name();
                        // The custom entry is recognised by its display name, the same string set
                        // on it above, not by an id.
                        if (childBean.getName().equals(getString(R.string.evaluate_inexperience))) {
                            midCl.setVisibility(View.GONE);
                            bottomCl.setVisibility(View.GONE);
                            CHOOSE_WU = true;
                            is_often_sport = 0;
                            // Nothing more is asked on this path, so saveChosen is handed to
                            // staticPost with 150 instead of being called in the callback, and the
                            // weight fields go out with their defaults or earlier picks.
                            staticPost(150, () -> saveChosen());
                        } else {
                            bottomCl.setVisibility(View.VISIBLE);
                            midCl.setVisibility(View.VISIBLE);
                            // The picked label's id and answer_pos become the sport_base and
                            // answer_pos that saveChosen sends.
                            sport_base = childBean.getId();
                            answer_pos = childBean.getAnswer_pos();
                            is_often_sport = 1;
                            CHOOSE_WU = false;
                        }
                    }
                }

                @Override
                public void onBeyondMaxCheckCount() {}
            });
        }

        // One Rect is reused across scroll events instead of being allocated for each one.
        Rect rect = new Rect();
        evaluateThreeNsv.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // getGlobalVisibleRect is true while any part of the index text is on screen; once
                // it scrolls fully out, the small title shows the same text in bold.
                if (indexTv.getGlobalVisibleRect(rect)) {
                    smallTitleTv.gone();
                } else {
                    smallTitleTv.setTagText(indexTv.getText()).setBold().visible();
                }
            }
        });

        shendunCl.setOnClickListener(v -> {
            int[] location = new int[2];
            shendunCl.getLocationOnScreen(location);
            // Places the box's top 270dp above the screen bottom. With a 2000px screen and 270dp =
            // 810px, a box at y=1500 gives 1500 - 1190 = 310, so the layout scrolls 310px up; a
            // box above 1190 gives a negative value and scrolls the other way.
            scroll_stamp = location[1] - (ScreenUtils.getScreenHeight(getActivity()) - ScreenUtils.dp2px(270));
            mainCl.scrollBy(0, scroll_stamp);
            DgLoopView loopView = new DgLoopView(getActivity());
            // While the box shows the please-choose prompt the picker opens with no preset;
            // otherwise it is preset with the shown text, the notice when visible or the number
            // when the notice is gone.
            if (shendunNoticeTv.getVisibility() == View.VISIBLE && shendunNoticeTv.getText().toString().equals(getString(R.string.please_choose))) {
                loopView.setTag(3).setLoopViewListener(this).show();
            } else {
                String value = (shendunNoticeTv.getVisibility() == View.GONE ? shendunTv.getText() : shendunNoticeTv.getText()).toString();
                loopView.setTag(3).setData(value).setLoopViewListener(this).show();
            }
            // Undoes the scroll and the highlight whenever the picker closes.
            loopView.setOnDismissListener(dialog -> {
                mainCl.scrollBy(0, -scroll_stamp);
                shendunCl.setBackgroundResource(R.drawable.view_login_edit_default_bg);
            });
            // Highlights this box and resets the other box's background.
            shendunCl.setBackgroundResource(R.drawable.view_login_edit_check_bg);
            wotuiCl.setBackgroundResource(R.drawable.view_login_edit_default_bg);
        });

        // Same flow as the shendun box, with tag 2 instead of 3 and the two boxes' roles swapped.
        wotuiCl.setOnClickListener(v -> {
            int[] location = new int[2];
            wotuiCl.getLocationOnScreen(location);
            scroll_stamp = location[1] - (ScreenUtils.getScreenHeight(getActivity()) - ScreenUtils.dp2px(270));
            mainCl.scrollBy(0, scroll_stamp);
            DgLoopView loopView = new DgLoopView(getActivity());

            if (wotuiNoticeTv.getVisibility() == View.VISIBLE && wotuiNoticeTv.getText().toString().equals(getString(R.string.please_choose))) {
                loopView.setTag(2).setLoopViewListener(this).show();
            } else {
                String value = (wotuiNoticeTv.getVisibility() == View.GONE ? wotuiTv.getText() : wotuiNoticeTv.getText()).toString();
                loopView.setTag(2).setData(value).setLoopViewListener(this).show();
            }
            loopView.setOnDismissListener(dialog -> {
                mainCl.scrollBy(0, -scroll_stamp);
                wotuiCl.setBackgroundResource(R.drawable.view_login_edit_default_bg);
            });
            wotuiCl.setBackgroundResource(R.drawable.view_login_edit_check_bg);
            shendunCl.setBackgroundResource(R.drawable.view_login_edit_default_bg);
        });

        backMib.setOnClickListener(v -> {
            if (nextListener != null) {
                nextListener.onNextListener(2);
            }
        });

        // Saves whatever the fields hold; the button's enabled state is set in loopViewListener.
        nextMtv.setMyIbClickListener(v -> {
            saveChosen();
        });
    }

    /**
     * Receives the picker's result; tag 2 is the wotui box and tag 3 the shendun box, matching the
     * tags set in the click handlers.
     */
    @Override
    public void loopViewListener(int tag, String value) {
        switch (tag) {
            case 2://卧推
                // The not-sure choice only sets the type to 2 and shows the text in the notice
                // view; wotui_weight_value keeps its earlier value.
                if (Cnv.equals(value, getString(R.string.not_sure_about_the_counterweight))) {
                    wotui_weight_type = 2;
                    wotuiNoticeTv.setText(value);
                    wotuiNoticeTv.setTextColor(getContext().getResources().getColor(R.color.white));
                    wotuiNoticeTv.setVisibility(View.VISIBLE);
                    wotuiUnitTv.setVisibility(View.GONE);
                    wotuiTv.setVisibility(View.GONE);
                } else {
                    wotui_weight_type = 1;
                    wotui_weight_value = value;
                    // Anchors the unit view to the box's bottom-right corner with 15dp and 10dp
                    // margins each time a number is picked.
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightToRight = R.id.cl_evaluate_three_wotui;
                    layoutParams.bottomToBottom = R.id.cl_evaluate_three_wotui;
                    layoutParams.rightMargin = ScreenUtils.dp2px(15);
                    layoutParams.bottomMargin = ScreenUtils.dp2px(10);
                    wotuiUnitTv.setLayoutParams(layoutParams);
                    wotuiNoticeTv.setVisibility(View.GONE);
                    wotuiTv.setVisibility(View.VISIBLE);
                    wotuiUnitTv.setVisibility(View.VISIBLE);
                    wotuiTv.setText(wotui_weight_value);
                }
                // This box has just been set, so only the other is checked: next is enabled once
                // the shendun notice is gone or shows text other than the please-choose prompt.
                nextMtv.setForEnable(shendunNoticeTv.getVisibility() == View.GONE || !shendunNoticeTv.getText().equals(getString(R.string.please_choose)));
                break;
            case 3://深蹲
                if (Cnv.equals(value, getString(R.string.not_sure_about_the_counterweight))) {
                    shendun_weight_type = 2;
                    shendunNoticeTv.setText(value);
                    shendunNoticeTv.setTextColor(getContext().getResources().getColor(R.color.white));
                    shendunNoticeTv.setVisibility(View.VISIBLE);
                    shendunUnitTv.setVisibility(View.GONE);
                    shendunTv.setVisibility(View.GONE);
                } else {
                    shendun_weight_type = 1;
                    shendun_weight_value = value;
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightToRight = R.id.cl_evaluate_three_shendun;
                    layoutParams.bottomToBottom = R.id.cl_evaluate_three_shendun;
                    layoutParams.rightMargin = ScreenUtils.dp2px(15);
                    layoutParams.bottomMargin = ScreenUtils.dp2px(10);
                    shendunUnitTv.setLayoutParams(layoutParams);
                    shendunNoticeTv.setVisibility(View.GONE);
                    shendunTv.setVisibility(View.VISIBLE);
                    shendunUnitTv.setVisibility(View.VISIBLE);
                    shendunTv.setText(shendun_weight_value);
                }
                // Mirrors the check in case 2, with the wotui box as the other one.
                nextMtv.setForEnable(wotuiNoticeTv.getVisibility() == View.GONE || !wotuiNoticeTv.getText().equals(getString(R.string.please_choose)));
                break;
        }
    }

    /**
     * If the custom entry was chosen, unchecks entry 0 and reloads the labels; the null check
     * skips this while the views are not bound.
     */
    public void notifyQuestion() {
        if (CHOOSE_WU && evaluateLabel != null) {
            childBeans.get(0).setChecked(false);
            evaluateLabel.setLabels(childBeans);
        }
    }

    /**
     * Requires the host activity to be an AcEvaluate; copies all eight answer fields into its
     * result bean and then reports step 4.
     */
    private void saveChosen() {
        ((AcEvaluate) getActivity()).getResultBean().setIs_often_sport(is_often_sport);
        ((AcEvaluate) getActivity()).getResultBean().setSport_base(sport_base);
        ((AcEvaluate) getActivity()).getResultBean().setAnswer_pos(answer_pos);
        ((AcEvaluate) getActivity()).getResultBean().setSport_difficulty_level(difficulty_level);
        ((AcEvaluate) getActivity()).getResultBean().setWotui_weight_type(wotui_weight_type);
        ((AcEvaluate) getActivity()).getResultBean().setWotui_weight_value(wotui_weight_value);
        ((AcEvaluate) getActivity()).getResultBean().setShendun_weight_type(shendun_weight_type);
        ((AcEvaluate) getActivity()).getResultBean().setShendun_weight_value(shendun_weight_value);
        nextListener.onNextListener(4);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_evaluate_three;
    }
}
