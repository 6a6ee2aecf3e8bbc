/*
 * Binds a list of sport setting rows and collects the user's choices into adapter fields. Each row
 * is either a multi-label picker or a horizontal strength scroller. convert picks the branch by
 * item type: label rows first seed the fields from beans already checked, then install a
 * LabelLayout listener that keeps them current, while the strength row reads its checked child and
 * then listens to scrolling. Every change is pushed through OnCheckResultListener, and some
 * reports fire during binding itself, so the listener should be set before rows bind. The fields
 * belong to the adapter and persist across binds of different rows.
 */
package com.galbelix.splan.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbelix.splan.R;
import com.galbelix.splan.bean.ChildBean;
import com.galbelix.splan.bean.EvaluateBean;
import com.galbelix.splan.coustom.view.HorizontalSelectedView;
import com.galbelix.splan.coustom.view.LabelLayout;
import com.galbelix.splan.utils.Cnv;

import java.util.ArrayList;
import java.util.List;

public class SportSetAdapter extends BaseMultiItemQuickAdapter<EvaluateBean.SportBean, BaseViewHolder> {
    /**
     * Id and name of the strength child last reported; when several children are checked during
     * one bind, the last one in list order wins.
     */
    int strength;
    String strength_str;
    /**
     * Id and name of the selected "target" label; each new selection overwrites them, so only one
     * target is held.
     */
    int target;
    String target_str;
    /**
     * Selected key_part and equip_type beans. The contains checks keep each bean at most once per
     * list, by ChildBean equality. These same list objects are handed to the listener, so a
     * receiver that keeps them sees later additions and removals.
     */
    List<ChildBean> key_part = new ArrayList<>();
    List<ChildBean> equip_type = new ArrayList<>();

    /**
     * Type 0 rows use the label layout and type 1 the strength layout; convert sends any type
     * other than 0 down the strength branch.
     */
    public SportSetAdapter(List<EvaluateBean.SportBean> sportBeans) {
        super(sportBeans);
        addItemType(0, R.layout.item_evaluate_label);
        addItemType(1, R.layout.item_sport_set_strength);
    }

    @Override
    protected void convert(BaseViewHolder helper, EvaluateBean.SportBean item) {
        switch (item.getItemType()) {
            case 0:
                helper.setText(R.id.tv_item_evaluate_label_title, item.getName());
                LabelLayout labelLayout = helper.getView(R.id.label_item_evaluate_label);
                // The third size argument is 44 for the "target" row and 60 for the others; a row
                // whose select value exceeds 1 lets several labels be checked together.
                labelLayout.setChildWidthHeight(45, 2, (Cnv.equals(item.getKey(), "target")) ? 44 : 60)
                        .setChildCheckTogether(item.getSelect() > 1);
                // Children already marked checked are mirrored into the fields, so state loaded
                // from data is known before the user touches anything; the label view at the
                // bean's own index is the one adjusted.
                if (item.getChild() != null && item.getChild().size() > 0) {
                    labelLayout.setMoreItemsLabels(item.getKey(), item.getChild());
                    for (int i = 0; i < item.getChild().size(); i++) {
                        ChildBean labelBean = item.getChild().get(i);
                        if (labelBean.isChecked()) {
                            View childView = labelLayout.getChildAt(i);
                            childView.setClickable(true);
                            switch (item.getKey()) {
                                case "target":
                                    target = labelBean.getId();
                                    target_str = labelBean.getName();
                                    // A pre-checked target label is disabled and reported at once,
                                    // whereas key_part and equip_type preloads are only recorded,
                                    // with no callback.
                                    childView.setEnabled(false);
                                    if (onCheckResultListener != null) {
                                        onCheckResultListener.onTargetListener(target, target_str);
                                    }
                                    break;
                                case "key_part":
                                    if (!key_part.contains(labelBean)) {
                                        key_part.add(labelBean);
                                    }
                                    break;
                                case "equip_type":
                                    if (!equip_type.contains(labelBean)) {
                                        equip_type.add(labelBean);
                                    }
                                    break;
                            }
                        }
                    }
                }

                // The listener captures this bound item, so getKey inside it always refers to the
                // row it was set on; binding the row again installs a fresh listener.
                labelLayout.setOnCheckChangedListener(new LabelLayout.OnCheckChangeListener() {
                    @Override
                    public void onCheckChanged(ChildBean labelBean, boolean checked) {
                        if (checked) {
                            switch (item.getKey()) {
                                case "target":
                                    target = labelBean.getId();
                                    target_str = labelBean.getName();
                                    if (onCheckResultListener != null) {
                                        onCheckResultListener.onTargetListener(target, target_str);
                                    }
                                    break;
                                case "key_part":
                                    if (!key_part.contains(labelBean)) {
                                        key_part.add(labelBean);
                                        if (onCheckResultListener != null) {
                                            onCheckResultListener.onKeyPartListener(key_part);
                                        }
                                    }
                                    break;
                                case "equip_type":
                                    if (!equip_type.contains(labelBean)) {
                                        // The equipment child at pos 0 is exclusive with the
                                        // others: picking it clears every equipment bean currently
                                        // selected, and picking any other child clears the pos 0
                                        // bean if it was selected. For example, with pos 1 and pos
                                        // 2 selected, checking pos 0 unchecks both, in the beans
                                        // and in the layout, before pos 0 is added.
                                        if (labelBean.getPos() == 0) {
                                            for (ChildBean child : item.getChild()) {
                                                if (equip_type.contains(child)) {
                                                    child.setChecked(false);
                                                    labelLayout.setChildCheck(item.getChild().indexOf(child), false);
                                                }
                                            }
                                        } else {
                                            for (ChildBean child : item.getChild()) {
                                                if (child.getPos() == 0 && equip_type.contains(child)) {
                                                    child.setChecked(false);
                                                    labelLayout.setChildCheck(item.getChild().indexOf(child), false);
                                                }
                                            }
                                        }
                                        equip_type.add(labelBean);
                                        if (onCheckResultListener != null) {
                                            onCheckResultListener.onEquipListener(equip_type);
                                        }
                                    }
                                    break;
                            }
                        } else {
                            if (item.getKey().equals("key_part")) {
                                key_part.remove(labelBean);
                                if (onCheckResultListener != null) {
                                    onCheckResultListener.onKeyPartListener(key_part);
                                }
                            } else if (item.getKey().equals("equip_type")) {
                                equip_type.remove(labelBean);
                                if (onCheckResultListener != null) {
                                    onCheckResultListener.onEquipListener(equip_type);
                                }
                            }
                        }

                    }

                    @Override
                    public void onBeyondMaxCheckCount() {
                    }
                });
                break;
            default:
                helper.setText(R.id.tv_item_sport_set_strength_title, item.getName());
                boolean isCheck = false;
                // Each checked child reports to the listener and sets the selected text, so with
                // two checked children two callbacks fire and the later child's name is shown.
                for (int i = 0; i < item.getChild().size(); i++) {
                    if (item.getChild().get(i).isChecked()) {
                        strength = item.getChild().get(i).getId();
                        strength_str = item.getChild().get(i).getName();
                        if (onCheckResultListener != null) {
                            onCheckResultListener.onStrengthListener(strength, strength_str);
                        }
                        helper.setText(R.id.tv_horizontal_selected_select, item.getChild().get(i).getName());
                        isCheck = true;
                    }
                }
                HorizontalSelectedView horizontalSelectedView = helper.getView(R.id.hv_item_sport_strength);
                // isCheck tells the scroller whether a preselection exists, which is true when at
                // least one child was checked above.
                horizontalSelectedView.setDatas(item.getChild(), isCheck);
                // The scroll position indexes item.getChild() directly, so it must stay within the
                // child list passed to setDatas.
                horizontalSelectedView.setOnScrollListener((position) -> {
                    strength = item.getChild().get(position).getId();
                    strength_str = item.getChild().get(position).getName();
                    if (onCheckResultListener != null) {
                        onCheckResultListener.onStrengthListener(strength, strength_str);
                    }
                });
                break;
        }
    }

    /**
     * May be null; every dispatch checks for null, so choices are still stored in the fields when
     * no listener is set.
     */
    public void setOnCheckResultListener(OnCheckResultListener onCheckResultListener) {
        this.onCheckResultListener = onCheckResultListener;
    }

    private OnCheckResultListener onCheckResultListener = null;

    /**
     * The key_part and equip_type callbacks receive the whole current selection list; the target
     * and strength callbacks receive a single id and its display name.
     */
    public interface OnCheckResultListener {
        void onKeyPartListener(List<ChildBean> beans);

        void onTargetListener(int id, String content);

        void onEquipListener(List<ChildBean> beans);

        void onStrengthListener(int id, String content);
    }
}
