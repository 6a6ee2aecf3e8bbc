/*
 * Runs the sport-preference screen. It loads the stored settings from the server and lists each
 * group as one row of a single-column RecyclerView through SportSetAdapter. The adapter's
 * callbacks then overwrite the chosen target, strength, key parts and equipment kept in this
 * activity's fields. Saving, from the save button or the back key, joins the chosen ids into comma
 * lists and sends them. On success it posts a "target_change" event with the target and strength
 * names and closes. A "refresh_from_evaluate" event from AcEvaluate reloads the whole list;
 * EventBus registration starts in init and ends in onDestroy.
 */
package com.galbelix.splan.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.galbelix.splan.R;
import com.galbelix.splan.bean.ChildBean;
import com.galbelix.splan.bean.EvaluateBean;
import com.galbelix.splan.bean.EventBean;
import com.galbelix.splan.coustom.view.MyTextView;
import com.galbelix.splan.coustom.view.TagTextView;
import com.galbelix.splan.network.RequestUtils;
import com.galbelix.splan.network.http.BaseException;
import com.galbelix.splan.network.http.BaseObserver;
import com.galbelix.splan.network.http.BaseResponse;
import com.galbelix.splan.network.http.MyObserver;
import com.galbelix.splan.ui.adapter.SportSetAdapter;
import com.galbelix.splan.utils.ScreenUtils;
import com.galbelix.splan.utils.ToastUtils;
import com.galbelix.splan.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the adapter's check listener, so every selection change in a row lands in the fields
 * below.
 */
public class AcSportSet extends AcUiBase implements SportSetAdapter.OnCheckResultListener {

    @BindView(R.id.rv_sport_set)
    RecyclerView sportSetRv;
    @BindView(R.id.mtv_sport_set_save)
    MyTextView saveTv;
    @BindView(R.id.tv_top_bar_right)
    TagTextView evaluateTv;
    @BindView(R.id.tv_top_bar_center)
    TagTextView titleTv;
    @BindView(R.id.iv_top_bar_back)
    ImageView backIv;

    private SportSetAdapter sportSetAdapter;
    /**
     * Kept so the next load can take off the decoration this one added.
     */
    private RecyclerView.ItemDecoration mDecoration = null;

    /**
     * These hold the stored settings once they are loaded, then the latest choice from the adapter
     * callbacks; saveSet sends them as they are.
     */
    int target;
    String targetStr;
    int strength;
    String strengthStr;
    List<ChildBean> keyPart = new ArrayList<>();
    List<ChildBean> equipType = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sport_set;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        titleTv.setTagText(getString(R.string.sport_preference)).setBold().visible();
        evaluateTv.setTagText(getString(R.string.evaluate_again)).setColor(0xFFA6D02F).visible();

        // A span count of 1 makes the grid lay the rows out as one column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        sportSetRv.setLayoutManager(layoutManager);

        initNet();

        backIv.setOnClickListener(v -> finish());
        saveTv.setMyIbClickListener(v -> saveSet());
        // Passes AcEvaluate and a "tag" extra of 1 to launch; a refresh event coming back from
        // there is handled in onEvent.
        evaluateTv.setOnClickListener(v -> launch(AcEvaluate.class, "tag", 1));

        EventBus.getDefault().register(this);
    }

    /**
     * Each call builds a new adapter from the server list and resets the lists from the stored
     * choices. The target and strength fields change only if their group has a checked child,
     * otherwise they keep their earlier value.
     */
    private void initNet() {
        RequestUtils.getSportSetting(this, new MyObserver<List<EvaluateBean.SportBean>>(this, false) {
            @Override
            public void onSuccessData(List<EvaluateBean.SportBean> sportBeans) {
                // Cleared first so a reload after evaluation does not add the stored parts and
                // equipment a second time.
                keyPart.clear();
                equipType.clear();
                for (int i = 0; i < sportBeans.size(); i++) {
                    // Rows keyed "strength" are given item type 1 before the adapter sees them;
                    // all other rows keep the type they arrived with.
                    if (sportBeans.get(i).getKey().equals("strength")) {
                        sportBeans.get(i).setItem_type(1);
                    }
                    // The stored choices count from the start, so a group whose row is never drawn
                    // is saved as it was stored.
                    for (ChildBean child : sportBeans.get(i).getChild()) {
                        if (child.isChecked()) {
                            // Any key other than the three named ones falls to default and is
                            // stored as the strength, which covers the "strength" group itself. If
                            // several children of a single-choice group are checked, the last one
                            // read wins.
                            switch (sportBeans.get(i).getKey()) {
                                case "target":
                                    onTargetListener(child.getId(), child.getName());
                                    break;
                                case "key_part":
                                    keyPart.add(child);
                                    break;
                                case "equip_type":
                                    equipType.add(child);
                                    break;
                                default:
                                    onStrengthListener(child.getId(), child.getName());
                            }
                        }
                    }
                }

                // The previous load's decoration is removed, so its offsets do not pile up.
                if (mDecoration != null) sportSetRv.removeItemDecoration(mDecoration);
                mDecoration = null;
                mDecoration = new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Only the last row gets the extra bottom space; with 4 groups that is
                        // position 3. With an empty list the position to match is -1, so no row
                        // gets it.
                        if (parent.getChildLayoutPosition(view) == sportBeans.size() - 1) {
                            outRect.bottom = ScreenUtils.dp2px(300);//值为最后一个item到底部的距离
                        }
                    }
                };

                // The listener is set before the adapter is attached, so no callback from the new
                // rows is lost.
                sportSetAdapter = new SportSetAdapter(sportBeans);
                sportSetAdapter.setOnCheckResultListener(AcSportSet.this);
                sportSetRv.addItemDecoration(mDecoration);
                sportSetRv.setAdapter(sportSetAdapter);
            }
        });
    }


    /**
     * Also called directly by initNet for stored values; only the latest id and name are kept.
     */
    @Override
    public void onTargetListener(int targetId, String targetStr) {
        this.target = targetId;
        this.targetStr = targetStr;
    }

    @Override
    public void onStrengthListener(int strengthId, String strengthStr) {
        this.strength = strengthId;
        this.strengthStr = strengthStr;
    }

    /**
     * Replaces the whole equipment selection with the adapter's current one, holding the entries
     * in this screen's own list.
     */
    @Override
    public void onEquipListener(List<ChildBean> chosenBeans) {
        equipType.clear();
        equipType.addAll(chosenBeans);
    }

    @Override
    public void onKeyPartListener(List<ChildBean> chosenBeans) {
        keyPart.clear();
        keyPart.addAll(chosenBeans);
    }

    /**
     * Joins the ids with commas and no trailing comma: ids 3, 7 and 9 give "3,7,9", a single id 5
     * gives "5", and an empty list gives "".
     */
    private void saveSet() {
        StringBuffer keyPartBuffer = new StringBuffer("");
        if (keyPart.size() == 1) {
            keyPartBuffer.append(keyPart.get(0).getId());
        } else {
            for (int i = 0; i < keyPart.size(); i++) {
                if (i != keyPart.size() - 1) {
                    keyPartBuffer.append(keyPart.get(i).getId() + ",");
                } else {
                    keyPartBuffer.append(keyPart.get(i).getId());
                }
            }
        }
        StringBuffer equipBuffer = new StringBuffer("");
        if (equipType.size() == 1) {
            equipBuffer.append(equipType.get(0).getId());
        } else {
            for (int i = 0; i < equipType.size(); i++) {
                if (i != equipType.size() - 1) {
                    equipBuffer.append(equipType.get(i).getId() + ",");
                } else {
                    equipBuffer.append(equipType.get(i).getId());
                }
            }
        }
        // Target and strength go as ints; if nothing was loaded or chosen they are still the int
        // default 0.
        RequestUtils.saveSport(this, target, keyPartBuffer.toString(), equipBuffer.toString(), strength,
                new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        EventBean bean = new EventBean("target_change",
                                Utils.classRealName(getClass().getName()), "AcHome");
                        // The receiver gets the target name in tag and the strength name in
                        // obj_str, so it can show them without asking the server.
                        bean.setTag(targetStr);
                        bean.setObj_str(strengthStr);
                        EventBus.getDefault().post(bean);
                        // The screen closes only after a successful save. On error the toast shows
                        // and the screen stays, so the back key tries to save again.
                        finish();
                    }

                    @Override
                    public void doOnError(BaseException e) {
                        ToastUtils.show(AcSportSet.this, e.getMsg());
                    }
                });
    }

    @Subscribe
    public void onEvent(EventBean bean) {
        // Only the exact combination of action, sender and receiver triggers a reload; every other
        // event is ignored.
        if (bean != null) {
            if (bean.getAction().equals("refresh_from_evaluate") &&
                    bean.getFrom().equals("AcEvaluate") && bean.getTo().equals("AcSportSet")) {
                initNet();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not close the screen directly; it saves, and the screen closes only when the
        // save succeeds.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSet();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
