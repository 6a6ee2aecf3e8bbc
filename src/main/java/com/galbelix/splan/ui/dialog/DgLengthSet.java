/*
 * Shows a dialog for editing a rope length and a weight for one activity, saves them with
 * RequestUtils.saveRope and passes the values from the server's response to an
 * OnLengthSetListener. The activity details come either from the bean passed to the constructor or
 * from a getActDetail request keyed by act_ids. In both cases init() fills in the ranges, the
 * suggestion texts and the two fields once the details are known. A MyTextWatcher on each field
 * checks the value against its range, toggling the save button and the out-of-range notices. A
 * soft keyboard listener keeps KEY_BOARD_SHOW current, drops field focus when the keyboard hides
 * and moves the title with moveToTop.
 */
package com.galbelix.splan.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.alibaba.fastjson.JSONObject;
import com.galbelix.splan.R;
import com.galbelix.splan.bean.ActDetailBean;
import com.galbelix.splan.coustom.view.ChartNumTextView;
import com.galbelix.splan.coustom.view.MyTextView;
import com.galbelix.splan.coustom.view.STextView;
import com.galbelix.splan.coustom.view.SoftKeyBoardListener;
import com.galbelix.splan.network.RequestUtils;
import com.galbelix.splan.network.http.BaseException;
import com.galbelix.splan.network.http.BaseObserver;
import com.galbelix.splan.network.http.MyObserver;
import com.galbelix.splan.utils.OSUtils;
import com.galbelix.splan.utils.ScreenUtils;
import com.galbelix.splan.utils.SoftKeyboardUtils;
import com.galbelix.splan.utils.ToastUtils;
import com.galbelix.splan.utils.Utils;

import java.util.List;

public class DgLengthSet extends Dialog implements View.OnFocusChangeListener {

    ConstraintLayout rootCl;
    STextView titleTv, lengthNoticeTv, lengthSuggestTv, weightNoticeTv, weightSuggestTv;
    ChartNumTextView weightUnitTv;
    EditText lengthEt, weightEt;
    MyTextView cancelMtv, sureMtv;
    View v;
    Context mContext;
    private ActDetailBean bean;
    /**
     * Set in init() to the bean's rope bounds divided by 10 with integer division, so a raw 1234
     * becomes 123. The length field is filled in the same divided units.
     */
    private int length_max, length_min;
    /**
     * Parsed in init() from the bean's weight strings and compared as floats with the typed
     * weight.
     */
    private float weight_max, weight_min;
    /**
     * A value of 1 selects the kg label and any other value selects lbs. It is sent unchanged with
     * the save request.
     */
    private int weight_unit;
    private Typeface font;

    public interface OnLengthSetListener {
        /**
         * Called after a successful save with the response's rope_length, weight, rope_type and
         * weight_type, in that order.
         */
        void onLengthSetListener(int length_set, String weight_set, int length_unit, int weight_unit);
    }

    /**
     * Optional. When it is null, a save still runs and the dialog still closes.
     */
    OnLengthSetListener onLengthSetListener = null;

    public void setOnLengthSetListener(OnLengthSetListener onLengthSetListener) {
        this.onLengthSetListener = onLengthSetListener;
    }

    /**
     * Updated by the soft keyboard listener. It is read when a field is tapped, and when save is
     * pressed to decide whether to hide the keyboard first.
     */
    private boolean KEY_BOARD_SHOW = false;
    private String act_ids = "";

    public DgLengthSet(Context context, ActDetailBean bean) {
        super(context, android.R.style.Theme);
        mContext = context;
        this.bean = bean;
    }

    public DgLengthSet(Context context, String act_ids) {
        super(context, android.R.style.Theme);
        mContext = context;
        this.act_ids = act_ids;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because the framework rejects
        // feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        v = LayoutInflater.from(mContext).inflate(R.layout.dg_length_set, null);
        setContentView(v);
        // This calls the override below, which also stores false in mCancelOnOutside, so the back
        // key is ignored as well.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (OSUtils.isMiui()) {
            // On MIUI the theme's window background is replaced by a BitmapDrawable that has no
            // bitmap.
            window.setBackgroundDrawable(new BitmapDrawable());
        }

        lengthEt = findViewById(R.id.et_length_set_length);
        weightEt = findViewById(R.id.et_length_set_weight);
        rootCl = findViewById(R.id.cl_dg_length_set);
        titleTv = findViewById(R.id.stv_length_set_title);
        lengthNoticeTv = findViewById(R.id.stv_length_set_length_notice);
        lengthSuggestTv = findViewById(R.id.stv_length_set_length_suggest);
        weightNoticeTv = findViewById(R.id.stv_length_set_weight_notice);
        weightSuggestTv = findViewById(R.id.stv_length_set_weight_suggest);
        weightUnitTv = findViewById(R.id.tv_length_set_weight_unit);
        cancelMtv = findViewById(R.id.tv_length_set_cancel);
        sureMtv = findViewById(R.id.tv_length_set_save);


        // Cancel closes the dialog without saving and without calling the listener.
        cancelMtv.setMyIbClickListener(v -> {
            dismiss();
        });
        // An empty act_ids means the bean was passed in. Otherwise init() runs on the first
        // response element, and returns early if bean is still null (an empty or null-headed list).
        if (act_ids.isEmpty()) {
            init();
        } else {
            // mContext must be an Activity, because this cast is repeated for the keyboard
            // listener, the save request and hiding the keyboard.
            RequestUtils.getActDetail((Activity) mContext, act_ids, new MyObserver<List<ActDetailBean>>(mContext, true) {
                @Override
                public void onSuccessData(List<ActDetailBean> data) {
                    super.onSuccessData(data);
                    if (!data.isEmpty() && data.get(0) != null) {
                        bean = data.get(0);
                    }
                    init();
                }
            });
        }


        // Registers against the host Activity, so the callbacks fire for keyboard changes while
        // that Activity is shown.
        SoftKeyBoardListener.setListener((Activity) mContext, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                KEY_BOARD_SHOW = true;
                // FIRST_SHOW starts false, so the first keyboard show leaves the title where it
                // is. The first hide sets it to true and nothing resets it, so every later show
                // moves the title up.
                if (FIRST_SHOW)
                    moveToTop(true);
            }

            @Override
            public void keyBoardHide(int height) {
                KEY_BOARD_SHOW = false;
                FIRST_SHOW = true;
                if (lengthEt.isFocused()) {
                    // Making the field unfocusable releases its focus when the keyboard closes,
                    // and its border goes back to the default drawable.
                    lengthEt.setFocusable(false);
                    lengthEt.setBackgroundResource(R.drawable.view_login_edit_default_bg);
                }
                if (weightEt.isFocused()) {
                    weightEt.setFocusable(false);
                    weightEt.setBackgroundResource(R.drawable.view_login_edit_default_bg);
                }
                // Puts the title back at its 130dp top margin.
                moveToTop(false);
            }
        });

    }

    /**
     * Does nothing while bean is null, so a failed or empty fetch leaves the fields blank. The
     * save button's click listener and the field listeners are attached only here.
     */
    private void init() {
        if (bean == null)
            return;
        length_min = bean.getRope_length_min() / 10;
        length_max = bean.getRope_length_max() / 10;
        // Float.parseFloat throws on null or non-numeric text, so the bean's weight bounds must
        // hold numbers.
        weight_min = Float.parseFloat(bean.getWeight_min());
        weight_max = Float.parseFloat(bean.getWeight_max());
        weight_unit = bean.getWeight_unit();
        String unit = weight_unit == 1 ? mContext.getString(R.string.kg) : mContext.getString(R.string.lbs);
        weightUnitTv.setText(unit );
        // The suggestion text uses the same /10 values as the range checks, so a raw min of 500
        // and max of 2000 appear as 50 and 200.
        lengthSuggestTv.setText(String.format(mContext.getString(R.string.dg_length_set_suggest_length),
                bean.getRope_length_min() / 10, bean.getRope_length_max() / 10, bean.getRope_length_default() / 10));
        weightSuggestTv.setText(String.format(mContext.getString(R.string.dg_length_set_suggest_weight),
                bean.getWeight_min(), bean.getWeight_max(), unit, bean.getWeight_default(), unit));

        font = Typeface.createFromAsset(mContext.getAssets(), "fonts/DIN-Condensed-Bold.ttf");
        lengthEt.setTypeface(font);
        weightEt.setTypeface(font);
        // A raw rope length of 1505 appears as "150".
        lengthEt.setText(String.valueOf(bean.getRope_length() / 10));
        weightEt.setText(bean.getWeight());
        // Accepts digits and a decimal point. MyTextWatcher then trims the text to one decimal
        // place.
        weightEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        lengthEt.setOnClickListener(v -> Utils.editState(lengthEt, KEY_BOARD_SHOW));
        weightEt.setOnClickListener(v -> Utils.editState(weightEt, KEY_BOARD_SHOW));
        sureMtv.setMyIbClickListener(v -> {
            // Hides the keyboard first, but only when KEY_BOARD_SHOW says it is open.
            if (KEY_BOARD_SHOW)
                SoftKeyboardUtils.showORhideSoftKeyboard((Activity) mContext);
            if (lengthEt.getText().toString().length() == 0) {
                return;
            }
            int length = Integer.parseInt(lengthEt.getText().toString());
            // The weight goes to the server as the typed text, not as a parsed number.
            String weight = weightEt.getEditableText().toString();
            // The request starts 500 ms after the tap, through a Handler on the calling thread's
            // Looper.
            new Handler().postDelayed(() -> RequestUtils.saveRope((Activity) mContext, bean.getAct_id(), length, weight, weight_unit, new BaseObserver<Object>() {
                @Override
                public void onSuccessBean(Object bean) {
                    super.onSuccessBean(bean);

                    // The response is turned into a JSON tree so its fields can be read by key.
                    // getInteger returns null for a missing key, and unboxing that null throws, so
                    // rope_type and weight_type must be present. getIntValue yields 0 for a
                    // missing rope_length.
                    JSONObject json = (JSONObject) JSONObject.toJSON(bean);
                    int rope_type = json.getInteger("rope_type");
                    int weight_type = json.getInteger("weight_type");
                    int length = json.getIntValue("rope_length");
                    String paramWeight = json.getString("weight");
                    if (onLengthSetListener != null)
                        onLengthSetListener.onLengthSetListener(length, paramWeight, rope_type, weight_type);
                    // The dialog closes 300 ms after the listener has been told.
                    new Handler().postDelayed(DgLengthSet.this::dismiss, 300);
                }

                @Override
                public void doOnError(BaseException e) {
                    super.doOnError(e);
                    // On failure the dialog stays open and shows the error message.
                    ToastUtils.show(mContext, e.getMsg());
                }
            }), 500);
        });
        // Both fields share the dialog's onFocusChange, which sets the checked or default border.
        lengthEt.setOnFocusChangeListener(this);
        weightEt.setOnFocusChangeListener(this);
        lengthEt.addTextChangedListener(new MyTextWatcher(lengthEt));
        weightEt.addTextChangedListener(new MyTextWatcher(weightEt));
        boolean empty = TextUtils.isEmpty(lengthEt.getText().toString());
        // Puts the cursor at the end of the prefilled length.
        if (!empty) {
            lengthEt.setSelection(lengthEt.getText().length());
        }
        Utils.editState(lengthEt);

    }

    /**
     * Stays false until the keyboard first hides; see keyBoardShow.
     */
    boolean FIRST_SHOW = false;


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any view other than lengthEt is treated as weightEt, because only these two register
        // this listener.
        if (v == lengthEt) {
            lengthEt.setBackgroundResource(hasFocus ? R.drawable.view_login_edit_check_bg : R.drawable.view_login_edit_default_bg);
        } else {
            weightEt.setBackgroundResource(hasFocus ? R.drawable.view_login_edit_check_bg : R.drawable.view_login_edit_default_bg);
        }

    }

    /**
     * Reformats the weight text while typing and enables save only when the changed field is
     * within its range and the other shows no out-of-range notice.
     */
    class MyTextWatcher implements TextWatcher {
        EditText et;
        /**
         * The most digits kept after the decimal point in the weight field.
         */
        int inputNum = 1;

        public MyTextWatcher(EditText v) {
            this.et = v;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //限制小数点后最多保留inputNum位小数
            if (et == weightEt) {
                if (s.toString().contains(".")) {
                    // For "12.345" the dot is at index 2, so 6 - 1 - 2 = 3 digits follow. That is
                    // more than 1, so the text becomes substring(0, 4), "12.3", with the cursor at
                    // the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > inputNum) {
                        s = s.toString().substring(0,
                                s.toString().indexOf(".") + inputNum + 1);
                        weightEt.setText(s);
                        weightEt.setSelection(s.length());
                    }
                }
                // A lone "." is cleared.
                if (s.toString().trim().equals(".")) {
                    s = "";
                    weightEt.setText("");
                }

                // When a leading zero is followed by anything but a dot, the text is cut to "0".
                // So "05" becomes "0", while "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        weightEt.setText(s.subSequence(0, 1));
                        weightEt.setSelection(1);

                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A setText in onTextChanged has replaced s by then; the field's current text counts.
            s = et.getText();
            if (s.toString().length() == 0) {
                sureMtv.setForEnable(false);
                return;
            }
            // With a range of 50 to 200, a length of "150" hides the length notice. It enables
            // save only if the weight notice is hidden; "250" shows the notice and disables save.
            float number = Float.parseFloat(s.toString());
            if (et == lengthEt) {
                // The field that just changed must be in range, and the other field must not show
                // its out-of-range notice.
                Utils.viewVisible(lengthNoticeTv, number < length_min || number > length_max);
                sureMtv.setForEnable(length_min <= number && number <= length_max && weightNoticeTv.getVisibility() != View.VISIBLE);
            } else {
                Utils.viewVisible(weightNoticeTv, number < weight_min || number > weight_max);
                sureMtv.setForEnable(weight_min <= number && number <= weight_max && lengthNoticeTv.getVisibility() != View.VISIBLE);
            }
        }
    }

    /**
     * After 150 ms, rebuilds the constraints from the layout resource and sets the title's top
     * margin to 40dp when isShow is true and 130dp when it is false. Because the set is cloned
     * from the layout, any other runtime constraint changes on rootCl are reset too.
     */
    private void moveToTop(boolean isShow) {
        new Handler().postDelayed(() -> {
            ConstraintSet set = new ConstraintSet();
            set.clone(mContext, R.layout.dg_length_set);
            set.connect(titleTv.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, ScreenUtils.dp2px(isShow ? 40 : 130));
            set.applyTo(rootCl);
        }, 150);

    }

    /**
     * Holds the last value passed to setCanceledOnTouchOutside. onBackPressed ignores the back key
     * while it is false, which is the case after onCreate.
     */
    boolean mCancelOnOutside = true;

    public void setCanceledOnTouchOutside(boolean cancelOnOutside) {
        super.setCanceledOnTouchOutside(cancelOnOutside);
        mCancelOnOutside = cancelOnOutside;


    }

    @Override
    public void onBackPressed() {
        if (!mCancelOnOutside) {
            return;
        } else {
            super.onBackPressed();
        }
    }
}
