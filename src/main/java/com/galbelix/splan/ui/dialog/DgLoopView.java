/*
 * Shows a picker dialog whose wheels hold years, months, days, weights or heights, and reports the
 * chosen value as one formatted string. onCreate inflates the layout and calls initLv, which
 * builds the wheel lists for the current tag, sets which wheels are visible and sets their
 * starting positions, either from defaults or by parsing resultData. The wheel listeners then keep
 * oneData, twoData and threeData current, and in date mode they rebuild the day list whenever the
 * year or month changes. Pressing sure joins those fields into a string in a format chosen by the
 * tag, passes it to the listener and dismisses the dialog.
 */
package com.galbelix.splan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.loopview.LoopView;
import com.galbelix.splan.utils.ScreenUtils;
import com.galbelix.splan.utils.TimeStampUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Bottom-anchored picker with up to three wheels. The tag chooses the mode: 0 date, 1 weight, 2
 * bench-press weight, 3 squat weight, 4 height. onCreate reads tag, sex and resultData, so setTag,
 * setSex and setData must be called before the dialog is first shown.
 */
public class DgLoopView extends Dialog implements View.OnClickListener {

    private TextView cancelTv;

    private TextView sureTv;
    /**
     * Root view inflated in onCreate; the buttons and wheels are looked up from it.
     */
    private View v;
    /**
     * Decimal point between the integer and tenths wheels; only weight mode shows it.
     */
    private TextView dotTv;

    /**
     * Wheel contents. In date mode threeDatas is cleared and refilled in place by createDays,
     * while twoDatas is a fixed-size view of months.
     */
    private List<String> oneDatas;
    private List<String> twoDatas;
    private List<String> threeDatas;

    private LoopView oneLv;
    private LoopView twoLv;
    private LoopView threeLv;

    private LoopViewListener loopViewListener;

    private Context mContext;
    private int tag; // 标识  // 0.选择日期 1.选择体重 2.选择斜度 3.选择阻值 4.选择身高

    private int show_times = 0;

    /**
     * Months carry no leading zero, so a date result reads like "1990-5-7", and a preset parsed
     * back from that form matches these entries through indexOf.
     */
    private String[] months = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11",
            "12"};
    /**
     * Current selection of each wheel. initLv sets them, the wheel listeners update them and
     * onClick reads them.
     */
    private String oneData;
    private String twoData;
    private String threeData;

    private String result;
    /**
     * Only the default positions in weight and height mode depend on this: 1 selects the higher
     * default.
     */
    private int sex;
    /**
     * Preset value in the same format onClick produces for the current tag, or null to use the
     * defaults.
     */
    private String resultData;

    /**
     * The context is kept for inflation, string resources and the font asset.
     */
    public DgLoopView(Context context) {
        super(context, R.style.DialogTheme);
        this.mContext = context;
    }

    /**
     * Returns this so the setters can be chained before show().
     */
    public DgLoopView setLoopViewListener(LoopViewListener loopViewListener) {
        this.loopViewListener = loopViewListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent; the size comes from window.setLayout below instead.
        v = LayoutInflater.from(mContext).inflate(R.layout.dg_loop_view, null);
        setContentView(v);

        Window window = getWindow();

        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        // Full screen width and a fixed height of 260dp, anchored to the bottom.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dp2px(260));

        cancelTv = v.findViewById(R.id.tv_dg_loop_view_cancel);
        sureTv = v.findViewById(R.id.tv_dg_loop_view_sure);
        dotTv = v.findViewById(R.id.tv_dg_loop_view_dian);
        oneLv = v.findViewById(R.id.lv_dg_loop_view_one);
        twoLv = v.findViewById(R.id.lv_dg_loop_view_two);
        threeLv = v.findViewById(R.id.lv_dg_loop_view_three);

        // Runs after the findViewById calls because it configures the wheels looked up there.
        initLv();

        oneLv.setListener(index -> {
            oneData = oneDatas.get(index);
            switch (tag) {
                case 0: // 选择日期
                    // Only February's length depends on the year, so a year change matters only
                    // while month "2" is selected. For example, year "2024" yields 29 days and
                    // "2023" yields 28. The year strings always have four digits, so substring(0,
                    // 4) is the whole year.
                    if (twoData.equals("2")) { // 如果当前是2月，选择年份的时候就去判断
                        if (TimeStampUtils.isLeapYear(Integer.parseInt(oneData.substring(0,
                                4)))) { // 闰年
                            createDays(29);
                        } else {
                            createDays(28);
                        }
                        // createDays refills threeDatas in place, so the wheel is given the list
                        // again to show the new count.
                        threeLv.setItems(threeDatas);
                    }
                    break;
                // Picking the "not sure" entry hides and disables the weight wheel; picking the
                // other entry brings it back.
                case 2: // 选择卧推重量
                case 3: // 选择深蹲重量
                    setThreeLvItem(oneData.equals(mContext.getString(R.string.not_sure_about_the_counterweight)));
                    // The third wheel lists "0".."count", so an index equals its value. This
                    // resets it to 10 for bench press and 20 for squat, matching the defaults in
                    // initLv.
                    threeLv.setCurrentPosition(tag == 2 ? 10 : 20);
                    threeData = threeDatas.get(tag == 2 ? 10 : 20);
                    break;
            }
        });

        twoLv.setListener(index -> {

            // Each month change rebuilds the day list. For example, "4" gives 30 days, "2" gives
            // 28 or 29 according to the year currently in oneData, and any other month gives 31.
            twoData = twoDatas.get(index);

            switch (tag) {
                case 0: // 选择日期
                    switch (twoData) {
                        case "4":
                        case "6":
                        case "9":
                        case "11": // 月份中的大小月确定
                            createDays(30);
                            break;
                        case "2":
                            if (TimeStampUtils.isLeapYear(Integer.valueOf(oneData.substring(0, 4)))) { // 闰年
                                createDays(29);
                            } else {
                                createDays(28);
                            }
                            break;
                        default:
                            createDays(31);
                            break;
                    }
                    threeLv.setItems(threeDatas);
                    break;
            }
        });

        threeLv.setListener(index -> {

            // Third wheel: the day in date mode, the tenths digit in weight mode, or the weight in
            // modes 2 and 3.
            threeData = threeDatas.get(index);
        });

        cancelTv.setOnClickListener(this);
        sureTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog handles both buttons here, dispatching on view id.
        switch (v.getId()) {
            case R.id.tv_dg_loop_view_cancel:
                dismiss();
                break;
            case R.id.tv_dg_loop_view_sure:
                // 0.选择日期 1.选择体重 2.选择斜度 3.选择阻值 4.选择身高
                switch (tag) {
                    case 0:
                        // For example, year "1990", month "5" and day "7" give "1990-5-7", with no
                        // zero padding.
                        result = oneData + "-" + twoData + "-" + threeData;
                        break;
                    case 1:
                        // For example, "70" and "5" give "70.5".
                        result = oneData + "." + threeData;
                        break;
                    case 2:
                    case 3:
                        // The "not sure" text itself is returned when that entry is selected;
                        // otherwise the result is the weight string from the third wheel.
                        result = oneData.equals(mContext.getString(R.string.not_sure_about_the_counterweight)) ? mContext.getString(R.string.not_sure_about_the_counterweight) :
                            threeData;
                        break;
                    case 4:
                        result = oneData;
                        break;
                }
                // The listener is optional; the dialog dismisses whether or not one is set.
                if (loopViewListener != null) {
                    loopViewListener.loopViewListener(tag, result);
                }
                dismiss();
                break;
        }
    }

    private void initLv() {

        // Loads the font from assets on every call and shares one Typeface across all three
        // wheels.
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/DIN-Condensed-Bold" +
                ".ttf");
        oneLv.setTypeface(typeFace);
        twoLv.setTypeface(typeFace);
        threeLv.setTypeface(typeFace);

        // 0.选择日期 1.选择体重 2.选择斜度 3.选择阻值 4.选择身高
        switch (tag) {
            case 0:  // 选择日期
                createBirthData();
                oneLv.setVisibility(View.VISIBLE);
                twoLv.setVisibility(View.VISIBLE);
                threeLv.setVisibility(View.VISIBLE);
                dotTv.setVisibility(View.GONE);

                threeLv.setItems(threeDatas);
                oneLv.setItems(oneDatas);
                twoLv.setItems(twoDatas);

                //设置初始位置
                if (resultData == null) {
                    // Years run from 1950 to the current year, so size minus 31 lands 30 years
                    // before the current year. The list is long enough for this index whenever the
                    // current year is 1980 or later.
                    oneLv.setInitPosition(oneDatas.size() - 31);
                    oneData = oneDatas.get(oneDatas.size() - 31);
                    twoLv.setInitPosition(0);
                    twoData = twoDatas.get(0);
                    threeLv.setInitPosition(0);
                    threeData = threeDatas.get(0);
                } else {
                    // Expects "year-month-day" exactly as onClick builds it.
                    String[] split = resultData.split("-");
                    oneData = split[0];
                    twoData = split[1];
                    threeData = split[2];
                    // The day wheel holds the preset month's days, as a turn of the month wheel
                    // would leave it.
                    Calendar month = Calendar.getInstance();
                    // Calendar months are zero-based, hence the minus one. getActualMaximum
                    // returns 28 to 31; for example, 2020 and month 2 give 29.
                    month.set(Integer.parseInt(oneData), Integer.parseInt(twoData) - 1, 1);
                    createDays(month.getActualMaximum(Calendar.DAY_OF_MONTH));
                    oneLv.setInitPosition(oneDatas.indexOf(oneData));
                    twoLv.setInitPosition(twoDatas.indexOf(twoData));
                    threeLv.setInitPosition(threeDatas.indexOf(threeData));
                }
                break;
            case 1: // 选择体重
                createWeightData();
                oneLv.setVisibility(View.VISIBLE);
                twoLv.setVisibility(View.GONE);
                threeLv.setVisibility(View.VISIBLE);
                dotTv.setVisibility(View.VISIBLE);

                oneLv.setItems(oneDatas);
                threeLv.setItems(threeDatas);
                //设置初始位置
                if (resultData == null) {
                    // The list starts at "10", so index 60 is "70" and index 50 is "60".
                    oneLv.setInitPosition(sex == 1 ? 60 : 50);
                    oneData = oneDatas.get(sex == 1 ? 60 : 50);
                    threeLv.setInitPosition(0);
                    threeData = threeDatas.get(0);
                } else {
                    // Splits at the first dot, so "70.5" gives "70" and "5". A preset with no dot
                    // makes indexOf return -1, and substring then throws
                    // StringIndexOutOfBoundsException.
                    oneData = resultData.substring(0, resultData.indexOf("."));
                    threeData = resultData.substring(resultData.indexOf(".") + 1,
                            resultData.length());
                    oneLv.setInitPosition(oneDatas.indexOf(oneData));
                    threeLv.setInitPosition(threeDatas.indexOf(threeData));
                }
                break;
            case 2: // 选择卧推重量
                // Bench press offers weights 0 to 100.
                createWotuiOrShendun(100);
                oneLv.setVisibility(View.VISIBLE);
                threeLv.setVisibility(View.VISIBLE);
                twoLv.setVisibility(View.GONE);
                dotTv.setVisibility(View.GONE);
                oneLv.setNotLoop();
                oneLv.setItems(oneDatas);
                threeLv.setItems(threeDatas);
                oneLv.setTextSize(18);

                //设置初始位置
                if (resultData == null) {
                    // By default entry 1, the clear_weight option, is selected, with 10 on the
                    // weight wheel.
                    oneLv.setInitPosition(1);
                    threeLv.setInitPosition(10);
                    oneData = oneDatas.get(1);
                    threeData = threeDatas.get(10);
                } else {
                    // A stored "not sure" result hides the weight wheel. threeData keeps its
                    // earlier value, which onClick ignores in this case.
                    if (resultData.equals(mContext.getString(R.string.not_sure_about_the_counterweight))) {
                        oneLv.setInitPosition(0);
                        oneData =
                            oneDatas.get(0);
                        setThreeLvItem(true);
                    } else {
                        oneLv.setInitPosition(1);
                        oneData =
                            oneDatas.get(1);
                        // Any other stored result is the weight string itself, located by its
                        // position in threeDatas.
                        threeData = resultData;
                        threeLv.setInitPosition(threeDatas.indexOf(threeData));
                        setThreeLvItem(false);
                    }
                }
                break;
            case 3: // 深蹲重量
                // Squat offers weights 0 to 200 and defaults to 20.
                createWotuiOrShendun(200);
                oneLv.setVisibility(View.VISIBLE);
                threeLv.setVisibility(View.VISIBLE);
                twoLv.setVisibility(View.GONE);
                dotTv.setVisibility(View.GONE);
                oneLv.setNotLoop();
                oneLv.setItems(oneDatas);
                threeLv.setItems(threeDatas);
                oneLv.setTextSize(18);

                if (resultData == null) {
                    oneLv.setInitPosition(1);
                    threeLv.setInitPosition(20);
                    oneData = oneDatas.get(1);
                    threeData = threeDatas.get(20);
                } else {
                    if (resultData.equals(mContext.getString(R.string.not_sure_about_the_counterweight))) {
                        oneLv.setInitPosition(0);
                        oneData =
                            oneDatas.get(0);
                        setThreeLvItem(true);
                    } else {
                        oneLv.setInitPosition(1);
                        oneData =
                            oneDatas.get(1);
                        threeData = resultData;
                        threeLv.setInitPosition(threeDatas.indexOf(threeData));
                        setThreeLvItem(false);
                    }
                }
                break;
            case 4: // 选择身高
                createHeightData();
                oneLv.setVisibility(View.VISIBLE);
                twoLv.setVisibility(View.GONE);
                threeLv.setVisibility(View.GONE);
                dotTv.setVisibility(View.GONE);
                oneLv.setItems(oneDatas);
                if (resultData == null) {
                    // The list starts at "60", so index 110 is "170" and index 100 is "160".
                    oneLv.setInitPosition(sex == 1 ? 110 : 100);
                    oneData = oneDatas.get(sex == 1 ? 110 : 100);
                } else {
                    // The stored value is a height this list gave, two or three digits.
                    oneLv.setInitPosition(oneDatas.indexOf(resultData));
                    // Takes the entry from the list rather than from resultData, so the stored
                    // field is the list's own string.
                    oneData =
                        oneDatas.get(oneDatas.indexOf(resultData));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds years from 1950 through the current system year inclusive, the 12 months, and 31 days
     * as the starting day list.
     */
    private void createBirthData() {
        oneDatas = new ArrayList<>();
        twoDatas = new ArrayList<>();
        threeDatas = new ArrayList<>();

        //年

        for (int i = 1950; i <= TimeStampUtils.getSysYear(); i++) {
            oneDatas.add(String.valueOf(i));
        }

        // 月
        twoDatas = Arrays.asList(months);

        //日
        createDays(31);

    }

    /**
     * Refills the existing list object instead of replacing it, so the wheel that holds it and the
     * day listener see the same list. For example, count 28 gives "1".."28".
     */
    private void createDays(int count) {
        threeDatas.clear();

        for (int i = 1; i <= count; i++) {
            threeDatas.add(String.valueOf(i));
        }
    }

    /**
     * 191 whole-kilogram values from 10 to 200, plus tenths 0 to 9; onClick joins the two with a
     * dot.
     */
    private void createWeightData() {
        oneDatas = new ArrayList<>();
        for (int i = 10; i < 201; i++) {
            oneDatas.add(String.valueOf(i));
        }
        threeDatas = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            threeDatas.add(String.valueOf(i));
        }
    }

    /**
     * 171 heights from 60 to 230; the dialog uses only the first wheel for them.
     */
    private void createHeightData() {
        oneDatas = new ArrayList<>();
        for (int i = 60; i < 231; i++) {
            oneDatas.add(String.valueOf(i));
        }
    }

    /**
     * Entry 0 is "not sure" and entry 1 is clear_weight. The third wheel holds "0".."count"
     * inclusive: 101 values for bench press, 201 for squat.
     */
    private void createWotuiOrShendun(int count) {
        oneDatas = new ArrayList<>();
        threeDatas = new ArrayList<>();
        oneDatas.add(mContext.getString(R.string.not_sure_about_the_counterweight));
        oneDatas.add(mContext.getString(R.string.clear_weight));
        for (int i = 0; i < count + 1; i++) {
            threeDatas.add(String.valueOf(i));
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the wheel's space, so the first wheel does not move. The
     * wheel is also disabled while hidden.
     */
    private void setThreeLvItem(boolean isNotSure) {
        threeLv.setVisibility(isNotSure ? View.INVISIBLE : View.VISIBLE);
        threeLv.setItems(threeDatas);
        threeLv.setEnabled(!isNotSure);
    }

    /**
     * Selects the mode. It must be set before the first show, because onCreate reads it only once.
     */
    public DgLoopView setTag(int tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Only affects the defaults in weight and height mode, and only when no preset is given.
     */
    public DgLoopView setSex(int sex) {
        this.sex = sex;
        return this;
    }

    /**
     * 获取具体数值
     *
     * @param tag 0.选择日期 1.选择体重 2.选择斜度 3.选择阻值 4.选择身高
     */
    public interface LoopViewListener {
        /**
         * Receives the mode tag and the string built in onClick for that mode.
         */
        void loopViewListener(int tag, String result);
    }

    /**
     * Must be called before the first show, and the value must match the format the tag's mode
     * produces in onClick.
     */
    public DgLoopView setData(String resultData) {
        this.resultData = resultData;
        return this;
    }
}
