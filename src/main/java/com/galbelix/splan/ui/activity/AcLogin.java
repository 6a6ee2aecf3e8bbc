/*
 * Runs the login screen: the user enters a phone number and SMS code, picks an area code and ticks
 * the agreement box, then requests a code and logs in, while a muted video loops behind the form.
 * The fields phone, smsCode and areaCode are shared state. The text watchers, the area dialog and
 * the confirm click write them, and the send-code checks, the checkbox listener and the
 * button-state logic read them. The country list arrives from an asynchronous request started in
 * init, so the area dialog shows whatever has loaded so far. A successful login stores the token,
 * language and timezone, switches the locale, opens the next screen and finishes this one.
 */
package com.galbelix.splan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galbelix.splan.R;
import com.galbelix.splan.application.BaseApplication;
import com.galbelix.splan.bean.CountryBeanList;
import com.galbelix.splan.bean.CountryBeanNew;
import com.galbelix.splan.bean.LoginBean;
import com.galbelix.splan.coustom.view.CvCoolDownButton;
import com.galbelix.splan.coustom.view.FixedCursorEditText;
import com.galbelix.splan.coustom.view.MyTextView;
import com.galbelix.splan.coustom.view.SoftKeyBoardListener;
import com.galbelix.splan.dbsp.SpCon;
import com.galbelix.splan.network.RequestUtils;
import com.galbelix.splan.network.http.BaseException;
import com.galbelix.splan.network.http.BaseObserver;
import com.galbelix.splan.network.http.BaseResponse;
import com.galbelix.splan.network.http.MyObserver;
import com.galbelix.splan.ui.dialog.DgArea;
import com.galbelix.splan.ui.dialog.DgCheckUpgrade;
import com.galbelix.splan.utils.Cnv;
import com.galbelix.splan.utils.DeviceIdUtil;
import com.galbelix.splan.utils.ScreenUtils;
import com.galbelix.splan.utils.ToastUtils;
import com.galbelix.splan.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as the focus listener for both input fields, swapping their backgrounds, and as the surface
 * callback that ties the video player to the life of the SurfaceView.
 */
public class AcLogin extends AcUiBase implements View.OnFocusChangeListener, SurfaceHolder.Callback {
    @BindView(R.id.iv_phone_clear)
    ImageView phoneClearIv;
    @BindView(R.id.mtv_login_sure)
    MyTextView sureTv;
    @BindView(R.id.tv_login_agreement_start)
    TextView agreementStartTv;
    @BindView(R.id.tv_login_agreement_end)
    TextView agreementEndTv;
    @BindView(R.id.cb_login_agreement)
    CheckBox agreementCb;
    @BindView(R.id.iv_code_clear)
    ImageView codeClearIv;
    @BindView(R.id.surface_login)
    SurfaceView loginSurface;
    @BindView(R.id.tv_login_user_agreement)
    TextView userAgreementTv;
    @BindView(R.id.tv_login_privacy_policy)
    TextView privacyPolicyTv;
    @BindView(R.id.rl_login_mobile)
    RelativeLayout phoneRl;
    @BindView(R.id.rl_login_code)
    RelativeLayout codeRl;
    @BindView(R.id.btn_login_send_code)
    CvCoolDownButton sendCodeBtn;
    @BindView(R.id.et_login_mobile)
    FixedCursorEditText mobileEt;
    @BindView(R.id.ll_login_notice)
    LinearLayout loginNoticeLl;
    @BindView(R.id.et_login_code)
    EditText codeEt;
    @BindView(R.id.tv_login_area_code)
    TextView areaTv;
    private DgCheckUpgrade noticeDg;
    private DgArea areaDg;
    private DgArea.EnumArea enumArea = DgArea.EnumArea.CHINA;
    /**
     * Always "+" followed by digits. The value "+86" selects the strict 11-digit mobile rule in
     * the send checks, the confirm click, the text watcher and the countdown-end listener. Every
     * other area only needs a non-empty number.
     */
    private String areaCode = "+86";
    /**
     * Passed to each new DgArea as the current selection and updated when the user picks an area.
     */
    private int mAreaPosition = 0;
    /**
     * Trimmed copies of the two fields' text, kept current by LoginTextWatcher and re-read on the
     * confirm click.
     */
    private String phone = "", smsCode = "";
    int[] mCountListCode;
    /**
     * True only when no phone extra was passed, and forced to false on a restart launch.
     */
    boolean showNoticeDg = true;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    boolean requestCountry = false;
    /**
     * Filled in parallel with countryListCode, so index i in both lists describes the same
     * country.
     */
    private ArrayList<String> countryList = new ArrayList<>();//国家地区列表
    private ArrayList<Integer> countryListCode = new ArrayList<>();//国家电话区号列表

    /**
     * Starts the login screen with "tag" and "phone" extras. A null activity starts nothing. The
     * phone extra prefills the mobile field in init.
     */
    public static void launch(Activity activity, int tag, String phone) {
        if (activity != null) {
            Intent intent = new Intent(activity, AcLogin.class);
            intent.putExtra("tag", tag);
            intent.putExtra("phone", phone);
            activity.startActivity(intent);
        }

    }

    @Override
    protected int getLayoutId() {
        // The mask equals the flags, so only the fullscreen and translucent-navigation bits change
        // and the background video can fill the whole screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_login;
    }

    @Override
    protected void init(Bundle bundle) {
        // Caches the device language for now. A successful login overwrites it with the language
        // the server returns.
        SpCon.app().cacheFinalLanguage(Utils.getLanguage());
        phone = getIntent().getStringExtra("phone");
        // The notice dialog is wanted only when no phone number was handed in.
        showNoticeDg = Cnv.emptys(phone);
        mCountListCode = getResources().getIntArray(R.array.count_list_code);
        // On a "restart" target, this activity is taken off the application's activity list before
        // exit(false) is called on the application, and the notice dialog is turned off.
        if (getIntent().getStringExtra("target") != null &&
                getIntent().getStringExtra("target").equals("restart")) {
            BaseApplication.ins().removeActivity(this);
            BaseApplication.ins().exit(false);
            showNoticeDg = false;
        }
        // Asynchronous: until the response arrives, countryList and countryListCode stay empty.
        getCountryList();
        surfaceHolder = loginSurface.getHolder();
        // Registers this activity so surfaceCreated and surfaceDestroyed create and release the
        // video player.
        surfaceHolder.addCallback(this);
        // Japanese shows the end-placed agreement text instead of the start-placed one. English
        // pads the two link texts with a space on their joining sides.
        if (Utils.getLanguage().equals("ja")) {
            agreementStartTv.setVisibility(View.GONE);
            agreementEndTv.setVisibility(View.VISIBLE);
        } else if (Utils.getLanguage().equals("en")) {
            userAgreementTv.setText(getString(R.string.user_agreement_info) + " ");
            privacyPolicyTv.setText(" " + getString(R.string.privacy_policy_info));
        }
        mobileEt.setHint(" " + getString(R.string.phone_number));
        // Caps input at 11 characters, the length the "+86" rule demands.
        mobileEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        sureTv.setText(getString(R.string.login_or_register));
        // The confirm button starts dim and disabled. The watcher and the checkbox listener
        // restyle it as input arrives.
        sureTv.setDefault_color(getResources().getColor(R.color.main_color_40))
                .setSelect_color(getResources().getColor(R.color.main_color_40))
                .setSelectBg(R.drawable.view_login_default)
                .setDefaultBg(R.drawable.view_login_default)
                .setForEnable(false);
        // The text watchers are only attached at the end of init, so this setText fires no
        // watcher. That is why the send button is lit and enabled by hand here.
        if (!Cnv.emptys(phone)) {
            mobileEt.setText(phone);
            sendCodeBtn.setBtnColor(CvCoolDownButton.EnumStatus.LIGHT);
            sendCodeBtn.setEnabled(true);
        }
        // When a countdown ends, re-applies the watcher's rule to the current phone. For example,
        // "+86" with 10 digits leaves the button disabled and dark. It returns early if the field
        // reference is null.
        sendCodeBtn.setOnTimeEndListener(() -> {
            if (mobileEt == null) return;
            if (Cnv.equals(areaCode, "+86")) {
                sendCodeBtn.setEnabled(phone.length() == 11);
                sendCodeBtn.setBtnColor(phone.length() == 11 ? CvCoolDownButton.EnumStatus.LIGHT : CvCoolDownButton.EnumStatus.DARK);
            } else {
                sendCodeBtn.setEnabled(phone.length() > 0);
                sendCodeBtn.setBtnColor(phone.length() > 0 ? CvCoolDownButton.EnumStatus.LIGHT : CvCoolDownButton.EnumStatus.DARK);
            }
        });
        sendCodeBtn.setCooldownListener(new CvCoolDownButton.OnCoolDownClickListener() {
            @Override
            public boolean onIntercept() {
                // Checks run in order: empty number, then the "+86" format, then the agreement
                // box. Each failure shows its own toast and returns true; false is returned only
                // when all three pass.
                if (Cnv.emptys(phone)) {
                    ToastUtils.showOne(AcLogin.this, getString(R.string.mobile_format_error));
                    return true;
                }
                if (areaCode.equals("+86") && !Utils.checkMobile(phone)) {
                    ToastUtils.showOne(AcLogin.this, getString(R.string.mobile_format_error));
                    return true;
                }
                if (!agreementCb.isChecked()) {
                    ToastUtils.showOne(AcLogin.this, getString(R.string.check_agreement_first));
                    return true;
                }
                return false;
            }

            @Override
            public void onCoolDownClick(CvCoolDownButton cvCoolDownButton) {
                // areaCode always starts with "+" ("+86" initially, "+" plus a code from
                // showDgArea), so substring(1) sends only the digits, e.g. "+86" becomes "86".
                RequestUtils.sendSms(AcLogin.this, areaCode.substring(1),
                        3, phone, new BaseObserver<Object>() {
                            @Override
                            public void onSuccess(BaseResponse<Object> response) {
                                ToastUtils.showOne(AcLogin.this, getString(R.string.send_code_success));
                                codeEt.setFocusable(true);
                                codeEt.setFocusableInTouchMode(true);
                                codeEt.requestFocus();
                            }

                            @Override
                            public void doOnError(BaseException e) {
                                super.doOnError(e);
                                sendCodeBtn.reset();
                                ToastUtils.showOne(AcLogin.this, e.getMsg());
                            }
                        });
            }
        });
        sureTv.setMyIbClickListener(v -> {
            // Re-reads both fields rather than trusting the cached values. An empty phone gives
            // the mobile-format toast whatever the code holds. Otherwise the checks run in order:
            // format for "+86", non-empty code, then agreement. Only when all pass does toLogin
            // run.
            smsCode = codeEt.getText().toString().trim();
            phone = mobileEt.getText().toString().trim();

            if (phone.length() > 0) {
                if (areaCode.equals("+86") && !Utils.checkMobile(phone)) {
                    ToastUtils.showOne(this, getString(R.string.mobile_format_error));
                } else if (smsCode.length() < 1) {
                    ToastUtils.showOne(this, getString(R.string.smscode_format_error));
                } else if (!agreementCb.isChecked()) {
                    ToastUtils.showOne(this, getString(R.string.check_agreement_first));
                } else toLogin();
            } else {
                ToastUtils.showOne(this, getString(R.string.mobile_format_error));
            }
        });
        // While the keyboard is up, the notice row sits 10dp below the confirm button. When the
        // keyboard hides, the row returns to the bottom with a 30dp margin. Hiding also clears
        // focus, which makes onFocusChange reset the field backgrounds and clear icons.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.mtv_login_sure);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.topMargin = ScreenUtils.dp2px(10);
                loginNoticeLl.setLayoutParams(layoutParams);
            }

            @Override
            public void keyBoardHide(int height) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.bottomMargin = ScreenUtils.dp2px(30);
                loginNoticeLl.setLayoutParams(layoutParams);
                if (mobileEt.isFocusable()) mobileEt.clearFocus();
                if (codeEt.isFocusable()) codeEt.clearFocus();
            }
        });
        // isChecked is the new checked state. The same three conditions as the text watcher decide
        // the colour, background and clickability.
        agreementCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            sureTv.setDefault_color(smsCode.length() > 0 && agreementCb.isChecked()
                    ? getResources().getColor(R.color.main_color) : getResources().getColor(R.color.main_color_40))
                    .setSelectBg(smsCode.length() > 0 && !Cnv.emptys(phone) && isChecked
                            ? R.drawable.view_login_select : R.drawable.view_login_default)
                    .setForEnableClick(
                            smsCode.length() > 0 && (Cnv.equals(areaCode, "+86")
                                    ? (!Cnv.emptys(phone) && phone.length() == 11 && isChecked) : (!Cnv.emptys(phone) && isChecked))
                    );
        });
        // Attached after any prefill so that prefill does not run the watcher.
        mobileEt.addTextChangedListener(new LoginTextWatcher(mobileEt));
        codeEt.addTextChangedListener(new LoginTextWatcher(codeEt));
        // Both fields share onFocusChange, which tells them apart by reference.
        mobileEt.setOnFocusChangeListener(this);
        codeEt.setOnFocusChangeListener(this);
    }

    /**
     * 获取国家列表
     */
    private void getCountryList() {
        // Each success clears both lists before refilling them, so a repeated request never
        // duplicates entries.
        RequestUtils.getCountry(this, new BaseObserver<CountryBeanList>() {
            @Override
            public void onSuccessBean(CountryBeanList countryBeanList) {
                super.onSuccessBean(countryBeanList);
                requestCountry = false;
                countryList.clear();
                countryListCode.clear();
                for (int i = 0; i < countryBeanList.getCountries().size(); i++) {
                    countryList.add(countryBeanList.getCountries().get(i).getName());
                    countryListCode.add(countryBeanList.getCountries().get(i).getCode());
                }
            }
        });
    }

    /**
     * 显示国家地区选择框
     */
    private void showDgArea() {
        // A fresh dialog is built on every tap, opened at the last chosen position.
        areaDg = new DgArea(this, mAreaPosition, countryList);
        areaDg.show();
        // The picked index reads countryListCode at the same position as the name shown, e.g. code
        // 81 gives areaCode "+81". The 11-character length filter is reapplied for every area.
        areaDg.setOnAreaListener(position -> {
            mAreaPosition = position;
            areaCode = "+" + countryListCode.get(position);
            areaTv.setText(areaCode);
            mobileEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        });
    }

    @OnClick({R.id.iv_phone_clear, R.id.iv_code_clear, R.id.tv_login_area_code, R.id.tv_login_user_agreement, R.id.tv_login_privacy_policy})
    public void onViewClicked(View view) {
        // Clearing a field fires its text watcher, which hides the matching clear icon. The two
        // document links open AcAgreementOrPolicy with tag 0 or 1 and the area digits without the
        // "+" as "country".
        switch (view.getId()) {
            case R.id.iv_phone_clear:
                mobileEt.setText("");
                break;
            case R.id.iv_code_clear:
                codeEt.setText("");
                break;
            case R.id.tv_login_area_code:
                showDgArea();
                break;
            case R.id.tv_login_user_agreement:
                Intent agreement = new Intent(this, AcAgreementOrPolicy.class);
                agreement.putExtra("tag", 0);
                agreement.putExtra("country",
                        areaCode.substring(1));
                startActivity(agreement);
                break;
            case R.id.tv_login_privacy_policy:
                Intent privacyPolicy = new Intent(this, AcAgreementOrPolicy.class);
                privacyPolicy.putExtra("tag", 1);
                privacyPolicy.putExtra("country",
                        areaCode.substring(1));
                startActivity(privacyPolicy);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus hides the field's clear icon and restores its default background. Gaining
        // focus highlights that field, resets the other one, and shows the clear icon only when
        // the field already has text.
        if (!hasFocus) {//失焦
            if (v == mobileEt) {
                phoneClearIv.setVisibility(View.GONE);
                phoneRl.setBackgroundResource(R.drawable.view_login_edit_default_bg);
            } else if (v == codeEt) {
                codeClearIv.setVisibility(View.GONE);
                codeRl.setBackgroundResource(R.drawable.view_login_edit_default_bg);
            }
        } else {
            if (v == mobileEt) {
                phoneRl.setBackgroundResource(R.drawable.view_login_edit_check_bg);
                codeRl.setBackgroundResource(R.drawable.view_login_edit_default_bg);
                if (!Cnv.emptys(mobileEt.getText().toString()))
                    phoneClearIv.setVisibility(View.VISIBLE);
            } else if (v == codeEt) {
                codeRl.setBackgroundResource(R.drawable.view_login_edit_check_bg);
                phoneRl.setBackgroundResource(R.drawable.view_login_edit_default_bg);
                if (!Cnv.emptys(codeEt.getText().toString()))
                    codeClearIv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Caches the device id before the request, then sends the area digits (for example "86"), the
     * phone number and the SMS code.
     */
    private void toLogin() {
        SpCon.app().cacheDid(DeviceIdUtil.getDeviceId(this));
        RequestUtils.toLogin(this, areaCode.substring(1), phone, smsCode,
                new MyObserver<LoginBean>(this, false) {
                    @Override
                    public void onSuccessData(LoginBean loginBean) {
                        // A null result leaves the user on this screen.
                        if (loginBean != null) {
                            SpCon.user().cacheToken(loginBean.getToken());
                            SpCon.app().cacheFinalLanguage(loginBean.getLang());
                            SpCon.user().cacheUserTimezone(loginBean.getTimezone());
                            // "zh-CN" maps to Chinese and "ja" to Japanese. Every other value,
                            // such as "fr", falls back to English.
                            switch (loginBean.getLang()) {
                                case "zh-CN":
                                    Utils.switchLanguage(AcLogin.this, Locale.CHINESE);
                                    break;
                                case "ja":
                                    Utils.switchLanguage(AcLogin.this, Locale.JAPAN);
                                    break;
                                default:
                                    Utils.switchLanguage(AcLogin.this, Locale.ENGLISH);
                                    break;
                            }
                            // Assess 0 opens AcEvaluate and 1 opens AcHome with "notify_check".
                            // Any other value opens nothing, but the screen still finishes.
                            if (loginBean.getAssess() == 0) {
                                //未评估，跳转到评估页
                                launch(AcEvaluate.class, "tag", 0);
                            } else if (loginBean.getAssess() == 1) {
                                launch(AcHome.class, "tag", "notify_check");

                            }
                            finish();
                        }
                    }

                    @Override
                    public void doOnError(BaseException e) {
                        // Shows the server's error message and leaves the form as it is for
                        // another try.
                        super.doOnError(e);
                        ToastUtils.showOne(AcLogin.this, e.getMsg());
                    }
                });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new player is built each time the surface appears. The asset is read through its file
        // descriptor, start offset and length, because the video sits inside the app package.
        // Volume is set to 0 on both channels. The prepared listener starts playback, and the
        // completion listener restarts it, which makes the video loop. On an IOException the trace
        // is printed and nothing plays.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            AssetFileDescriptor afd = getAssets().openFd("login_video.mp4");
            holder.setFixedSize(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
            mediaPlayer.setVolume(0, 0);
            //监听视频是否缓冲完毕，完毕后开始播放视频
            mediaPlayer.setOnPreparedListener(mp -> mediaPlayer.start());
            //监听视频是否播放完毕
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.start();//循环播放视频
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player goes with its surface; surfaceCreated builds a new one when it comes back.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the SurfaceView reference once the base teardown has run.
        loginSurface = null;
        // A player still held here (its surface not yet destroyed) is released too.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * One watcher class serves both fields. It updates the matching cached value, then restyles
     * the confirm button from the shared state.
     */
    class LoginTextWatcher implements TextWatcher {
        EditText et;

        public LoginTextWatcher(EditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The send button follows the phone only while getStatus() is false. When it is true
            // the button is left alone, and the countdown-end listener applies the same rule
            // later.
            if (et == mobileEt) {
                phone = mobileEt.getText().toString().trim();
                phoneClearIv.setVisibility(phone.length() > 0 ? View.VISIBLE : View.GONE);
                if (!sendCodeBtn.getStatus()) {
                    if (Cnv.equals(areaCode, "+86")) {
                        sendCodeBtn.setEnabled(phone.length() == 11);
                        sendCodeBtn.setBtnColor(phone.length() == 11 ? CvCoolDownButton.EnumStatus.LIGHT : CvCoolDownButton.EnumStatus.DARK);
                    } else {
                        sendCodeBtn.setEnabled(phone.length() > 0);
                        sendCodeBtn.setBtnColor(phone.length() > 0 ? CvCoolDownButton.EnumStatus.LIGHT : CvCoolDownButton.EnumStatus.DARK);
                    }
                }
            } else {
                if (et == codeEt) {
                    smsCode = codeEt.getText().toString().trim();
                    codeClearIv.setVisibility(smsCode.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }
            // Bright text needs a code and a ticked box. The selected background and enabling also
            // need a phone number, and for "+86" exactly 11 digits. For example, "+86", 11 digits,
            // code "1234" and a ticked box enable the button.
            sureTv.setDefault_color(smsCode.length() > 0 && agreementCb.isChecked()
                    ? getResources().getColor(R.color.main_color) : getResources().getColor(R.color.main_color_40))
                    .setSelect_color(getResources().getColor(R.color.black))
                    .setDefaultBg(R.drawable.view_login_default)
                    .setSelectBg(smsCode.length() > 0 && !Cnv.emptys(phone) && agreementCb.isChecked()
                            ? R.drawable.view_login_select : R.drawable.view_login_default)
                    .setForEnable(
                            smsCode.length() > 0 && (Cnv.equals(areaCode, "+86")
                                    ? (!Cnv.emptys(phone) && phone.length() == 11 && agreementCb.isChecked())
                                    : (!Cnv.emptys(phone) && agreementCb.isChecked()))
                    );
            // Runs only when a code is present. With "+86", 11 digits enable the button and 10
            // disable it; other areas need only a non-empty number.
            if (smsCode.length() > 0) {//输入完验证码后可点击状态变化
                if (Cnv.equals(areaCode, "+86")) {
                    sureTv.setEnabled(!Cnv.emptys(phone) && phone.length() == 11);
                } else sureTv.setEnabled(!Cnv.emptys(phone));
            }
        }
    }
}
