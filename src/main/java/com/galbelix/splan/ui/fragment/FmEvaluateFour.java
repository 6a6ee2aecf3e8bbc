/*
 * Shows a page of the evaluation flow: a list of labelled option groups built from the bean's
 * sport entries, where the user picks one goal plus any number of body parts and equipment types.
 * The adapter's convert fills each group and pre-checks its default, and each group's check
 * listener keeps target, key_part and equip_type up to date as boxes change. The next button
 * copies those three values into the activity's result bean and asks the listener to move on,
 * while back asks it to go the other way. A scroll hint and a small title tag are toggled from
 * view positions after layout and on each scroll.
 */
package com.galbelix.splan.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbelix.splan.R;
import com.galbelix.splan.bean.ChildBean;
import com.galbelix.splan.bean.EvaluateBean;
import com.galbelix.splan.coustom.view.LabelLayout;
import com.galbelix.splan.coustom.view.MyTextView;
import com.galbelix.splan.coustom.view.STextView;
import com.galbelix.splan.coustom.view.TagTextView;
import com.galbelix.splan.ui.activity.AcEvaluate;
import com.galbelix.splan.utils.Cnv;
import com.galbelix.splan.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class FmEvaluateFour extends BaseFragment{

    public static final String TAG = FmEvaluateFour.class.getSimpleName();
    @BindView(R.id.tv_evaluate_four_index)
    TextView indexTv;
    @BindView(R.id.tv_evaluate_four_title)
    STextView titleTv;
    @BindView(R.id.tag_evaluate_four)
    TagTextView smallTitleTv;
    @BindView(R.id.iv_evaluate_four_scroll_down)
    ImageView scrollDownIv;
    @BindView(R.id.cl_evaluate_four_bottom)
    ConstraintLayout bottomCl;
    @BindView(R.id.mtv_evaluate_four_next)
    MyTextView nextMtv;
    @BindView(R.id.iv_title_back)
    ImageView backMib;
    @BindView(R.id.nsv_evaluate_four)
    NestedScrollView nsvEvaluateFour;
    @BindView(R.id.rv_evaluate_four)
    RecyclerView rvEvaluateFour;

    /**
     * Must be set before the user can tap back or next, because both click handlers call it
     * directly.
     */
    private EvaluateNextListener nextListener;
    private EvaluateBean bean;
    /**
     * Id of the chosen goal child. It is a single value, so checking another goal replaces it and
     * unchecking leaves it as it was; it stays 0 until a default or a check sets it.
     */
    private int target = 0;
    /**
     * Ids of the checked body-part children, kept free of duplicates by contains checks both in
     * the default selection and in the check listener.
     */
    private List<Integer> key_part = new ArrayList<>();
    /**
     * Ids of the checked equipment children, kept free of duplicates the same way as key_part.
     */
    private List<Integer> equip_type = new ArrayList<>();

    /** For the system, which re-creates the page from its arguments. */
    public FmEvaluateFour(){
    }

    /**
     * Stores the bean both in the field and in the arguments bundle, so onCreate can restore it
     * when the system re-creates the fragment through the empty constructor.
     */
    public FmEvaluateFour(EvaluateBean bean){
        this.bean=bean;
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

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_evaluate_four;
    }

    public void setEvaluateNextListener(EvaluateNextListener nextListener){
        this.nextListener = nextListener;
    }

    /**
     * Replaces the bean and, once init has installed an adapter, asks it to rebind all rows;
     * before that it only stores the bean.
     */
    public void notifyAdapter(EvaluateBean bean){
        this.bean = bean;
        if (rvEvaluateFour.getAdapter()!=null){
            rvEvaluateFour.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Without a bean, no list, scroll hint check or enabled next button is set up.
        if (bean!=null){
            // One column, so each sport group takes a full row.
            rvEvaluateFour.setLayoutManager(new GridLayoutManager(getActivity(),1));
            rvEvaluateFour.setAdapter(new BaseQuickAdapter<EvaluateBean.SportBean, BaseViewHolder>(R.layout.item_evaluate_label,bean.getSport()){

                @Override
                protected void convert(BaseViewHolder helper, EvaluateBean.SportBean item) {
                    helper.setText(R.id.tv_item_evaluate_label_tag, item.getTag());
                    // The tag label is hidden when the item's tag is empty.
                    helper.getView(R.id.tv_item_evaluate_label_tag).setVisibility(Cnv.emptys(item.getTag())?View.GONE:View.VISIBLE);
                    helper.setText(R.id.tv_item_evaluate_label_title,item.getName());
                    LabelLayout labelLayout = helper.getView(R.id.label_item_evaluate_label);
                    // The goal group ("target") passes 44 as the last size argument, and every
                    // other group passes 60.
                    labelLayout.setDifferent_size(true).setChildWidthHeight(45,2, Cnv.equals(item.getKey(),"target")?44:60);//初始化label布局
                    if (item.getChild()!=null && item.getChild().size()>0){
                        labelLayout.setMoreItemsLabels(item.getKey(),item.getChild());
                        if (item.getSelect()==1){//默认选中
                            // The default is the first child. For the goal group with a non-empty
                            // tag, pos moves to the child whose name equals the evaluate_lose_fat
                            // string; if several match the last one wins, and if none matches pos
                            // stays 0.
                            int pos =0;
                            if (item.getKey().equals("target")){
                                if (!Cnv.emptys(item.getTag())){//有标签时默认选中减脂选项
                                    for (ChildBean child:item.getChild()) {
                                        if (child.getName().equals(getString(R.string.evaluate_lose_fat))){
                                            pos = item.getChild().indexOf(child);
                                        }
                                    }
                                }
                                // Each group records its default: "target" in target, the others
                                // in key_part or equip_type, so unchecking it later finds its id.
                                target = item.getChild().get(pos).getId();
                            }else if (item.getKey().equals("key_part") && !key_part.contains(item.getChild().get(pos).getId())){
                                // The contains test matters because convert runs again whenever a
                                // row is rebound, for example after notifyAdapter, and without it
                                // the default id would be added a second time.
                                key_part.add(item.getChild().get(pos).getId());
                            }else if (item.getKey().equals("equip_type") && !equip_type.contains(item.getChild().get(pos).getId())){
                                equip_type.add(item.getChild().get(pos).getId());
                            }
                            ((CheckBox)labelLayout.getChildAt(pos)).setChecked(true);
                            // The box at pos was checked by index, which relies on the label
                            // layout's children being CheckBoxes in the same order as
                            // item.getChild().
                            labelLayout.setChildCheckTogether(false);
                        }else{
                            labelLayout.setChildCheckTogether(true);
                        }
                    }
                    // The listener captures this bind's item, so the item's key decides which of
                    // the three fields a check updates.
                    labelLayout.setOnCheckChangedListener(new LabelLayout.OnCheckChangeListener() {
                        @Override
                        public void onBeyondMaxCheckCount() {

                        }

                        @Override
                        public void onCheckChanged(final ChildBean child, boolean isChecked) {
                            if (isChecked){
                                if (item.getKey().equals("target")){
                                    target = child.getId();
                                }else if (item.getKey().equals("key_part")){
                                    if (!key_part.contains(child.getId())){
                                        key_part.add(child.getId());
                                    }
                                }else if (item.getKey().equals("equip_type")){
                                    if (!equip_type.contains(child.getId())){
                                        // A child at pos 0 in the equipment group is exclusive:
                                        // checking it unchecks every other equipment child now in
                                        // equip_type, and checking any other child unchecks a
                                        // checked pos-0 child. Example: with ids 7 and 9 selected,
                                        // checking the pos-0 child unchecks 7 and 9 before its own
                                        // id is added.
                                        if (child.getPos()==0){
                                            for (ChildBean child2:item.getChild()) {//选中不需要器械的选项时，选中的其它器械取消选中
                                                if (equip_type.contains(child2.getId())){
                                                    child2.setChecked(false);
                                                    labelLayout.setChildCheck(item.getChild().indexOf(child2),false);
                                                }
                                            }
                                        }else{
                                            for (ChildBean child2:item.getChild()) {//选中需要器械的选项时，已选中的无器械选项选中自动取消
                                                if (child2.getPos()==0 && equip_type.contains(child2.getId())){
                                                    child2.setChecked(false);
                                                    labelLayout.setChildCheck(item.getChild().indexOf(child2),false);
                                                }
                                            }
                                        }
                                        // Added only after the unchecks above, so the new id is
                                        // never among the boxes being cleared.
                                        equip_type.add(child.getId());
                                    }

                                }
                            }else{
                                if (item.getKey().equals("key_part")){
                                    // Removes by the position found with indexOf; passing the int
                                    // id straight to remove would treat it as an index, not a
                                    // value. Unchecking a goal changes nothing here.
                                    key_part.remove(key_part.indexOf(child.getId()));
                                }else if (item.getKey().equals("equip_type")){
                                    equip_type.remove(equip_type.indexOf(child.getId()));
                                }
                            }
                        }
                    });
                }
            });
            // Posted so it runs after the list has been laid out and row and bar positions are
            // real.
            rvEvaluateFour.post(() -> {
                // getChildAt returns null when fewer rows than sport entries are attached, and
                // then the hint keeps its layout visibility.
                View lastView = rvEvaluateFour.getChildAt(bean.getSport().size() - 1);
                if (lastView!=null){
                    int[] childLocation = new int[2];
                    lastView.getLocationInWindow(childLocation); //获取在当前窗口内的绝对坐标

                    int[] locationNext = new int[2];
                    bottomCl.getLocationInWindow(locationNext);
                    // Shows the hint when the last row's bottom plus 5dp falls below the top of
                    // the bottom bar. Example: row top 1500 px, height 200 and 5dp = 15 px at
                    // density 3 give 1715, which is past a bar top of 1700, so the hint shows.
                    if (childLocation[1] + lastView.getHeight() + ScreenUtils.dp2px(5) > locationNext[1])
                        scrollDownIv.setVisibility(View.VISIBLE);
                }
            });
            nextMtv.setForEnable(true);
        }

        // One Rect is reused by every scroll callback.
        final Rect titleRect = new Rect();
        nsvEvaluateFour.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // While any part of the large title is on screen the small tag stays hidden; once
                // the title scrolls fully out, the tag copies its text in bold.
                if (titleTv.getGlobalVisibleRect(titleRect)) {
                  smallTitleTv.gone();
                } else {
                    smallTitleTv.setTagText(titleTv.getText())
                            .setBold()
                            .visible();
                }

                View lastView = rvEvaluateFour.getChildAt(bean.getSport().size() - 1);
                if (lastView!=null){
                    int[] childLocation = new int[2];
                    lastView.getLocationInWindow(childLocation); //获取在当前窗口内的绝对坐标

                    int[] locationNext = new int[2];
                    scrollDownIv.getLocationInWindow(locationNext);
                    // Here the last row is measured against the hint icon itself: the hint hides
                    // once the row's bottom plus 5dp is above the icon and returns when it is not.
                    scrollDownIv.setVisibility(childLocation[1] + lastView.getHeight() + ScreenUtils.dp2px(5) < locationNext[1] ? View.GONE : View.VISIBLE);
                }
            }
        });
        // Asks the listener for step 3 without saving this page's picks.
        backMib.setOnClickListener(v -> nextListener.onNextListener(3));

        // The picks reach the activity's result bean only here, so leaving through back does not
        // store them; afterwards the listener is asked for step 5.
        nextMtv.setMyIbClickListener(v -> {
            ((AcEvaluate)getActivity()).getResultBean().setTarget(target);
            ((AcEvaluate)getActivity()).getResultBean().setKey_part(key_part);
            ((AcEvaluate)getActivity()).getResultBean().setEquip_type(equip_type);
            nextListener.onNextListener(5);
        });
    }
}
