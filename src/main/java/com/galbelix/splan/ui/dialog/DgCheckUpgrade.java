/*
 * Shows a full-screen-themed confirmation dialog with a title, scrollable content and either one
 * confirm button (tag 0) or a cancel/confirm pair (any other tag), and reports presses through
 * OnUpgradeListener and OnNegativeListener. The views are looked up only in onCreate, which runs
 * when the dialog is first shown, so the null-checked setters do nothing if called before that.
 * getInstance keeps one shared dialog per context and tag, and callers chain listener and text
 * setters on it. Outside touches and the back key are both gated by mCancelOnOutside, which
 * onCreate turns off through the overridden setCanceledOnTouchOutside.
 */
package com.galbelix.splan.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.MyTextView;
import com.galbelix.splan.coustom.view.SizeLabel;
import com.galbelix.splan.ui.activity.AcAgreementOrPolicy;
import com.galbelix.splan.utils.OSUtils;
import com.galbelix.splan.utils.ScreenUtils;

/**
 * 单个固定类型弹窗View
 */

public class DgCheckUpgrade extends Dialog {

    private Context mContext;
    private TextView titleTv;
    private TextView contentTv;
    private MyTextView cancelMtv;
    private MyTextView sureMtv;
    private MyTextView singleSureMtv;
    private View v;
    private ImageView closeIv;
    private ConstraintLayout mainCl;

    private boolean INTERCEPTING_BACK = false;
    private int dgHeight = 0;
    private int tag = 0;//button布局标志位
    /**
     * Both listeners start null, and each button handler checks for null, so a dialog without
     * listeners just ignores the confirm press and only dismisses on cancel.
     */
    private OnUpgradeListener onUpgradeListener = null;
    private OnNegativeListener onNegativeListener = null;

    /**
     * Shared by getInstance; holds the dialog last built for a screen and tag.
     */
    public static DgCheckUpgrade instance;
    /**
     * Mirrors the last value passed to setCanceledOnTouchOutside. onCreate sets it to false, so
     * once the dialog exists, outside touches and the back key are ignored unless a caller turns
     * it back on.
     */
    boolean mCancelOnOutside = true;
    int y_top;// 弹窗主体在屏幕上的上、下边界
    int y_bottom;


    public DgCheckUpgrade(@NonNull Context context, int dgHeight, int tag) {
        super(context, android.R.style.Theme);
        this.mContext = context;
        this.dgHeight = dgHeight;
        this.tag = tag;
    }

    public DgCheckUpgrade(Context context, int tag) {
        super(context, android.R.style.Theme);
        this.mContext = context;
        this.tag = tag;
    }

    /**
     * ============================================================
     * | Method public
     * |
     * ============================================================
     */
    public static DgCheckUpgrade getInstance(Context context, int tag) {
        // Created on the first call, and again for another screen or tag. Later calls with the
        // same context and tag return the same dialog.
        if (instance == null || instance.mContext != context || instance.tag != tag) {
            // The check is repeated under the lock so that two threads that both saw a stale
            // instance do not each build a new dialog.
            synchronized (DgCheckUpgrade.class) {
                if (instance == null || instance.mContext != context || instance.tag != tag) {
                    instance = new DgCheckUpgrade(context, tag);
                }
            }
        }
        return instance;
    }

    public DgCheckUpgrade setOnNegativeListener(OnNegativeListener onNegativeListener) {
        this.onNegativeListener = onNegativeListener;
        return this;
    }

    public DgCheckUpgrade setOnUpgradeListener(OnUpgradeListener onUpgradeListener) {
        this.onUpgradeListener = onUpgradeListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The inflated root is kept in v so that getView can search it later and onTouchEvent can
        // receive it.
        v = LayoutInflater.from(mContext).inflate(R.layout.dg_check_upgrade, null);
        setContentView(v);
        // Goes through the override below, which also clears mCancelOnOutside, so the back key is
        // disabled as well.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (OSUtils.isMiui()) {
            //去除系统dialog默认白底
            window.setBackgroundDrawable(new BitmapDrawable());
        }
        mainCl = findViewById(R.id.cl_dg_check_upgrade_main);
        closeIv = findViewById(R.id.iv_dg_check_upgrade_close);
        titleTv = findViewById(R.id.tv_dg_check_upgrade_title);
        contentTv = findViewById(R.id.tv_dg_check_upgrade_content);
        cancelMtv = findViewById(R.id.mtv_dg_check_upgrade_cancel);
        sureMtv = findViewById(R.id.mtv_dg_check_upgrade_sure);
        singleSureMtv = findViewById(R.id.mtv_dg_check_upgrade_single_sure);
        // Tag 0 gives the single wide button. Any other value, including negatives, gives the
        // cancel/confirm pair.
        switch (tag) {
            case 0://一个按钮
                singleSureMtv.setVisibility(View.VISIBLE);
                cancelMtv.setVisibility(View.GONE);
                sureMtv.setVisibility(View.GONE);
                break;
            default://两个按钮
                // INVISIBLE rather than GONE keeps the single button's laid-out height, which the
                // max-height calculation below subtracts in both modes.
                singleSureMtv.setVisibility(View.INVISIBLE);
                cancelMtv.setVisibility(View.VISIBLE);
                sureMtv.setVisibility(View.VISIBLE);
                break;
        }
        // Lets content taller than the max height set below scroll inside the TextView.
        // setLoginNoticeContent replaces this movement method.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        closeIv.setOnClickListener(v -> dismiss());
        // Cancel dismisses before notifying, so the listener runs with the dialog already closing.
        cancelMtv.setMyIbClickListener(v -> {
            dismiss();
            if (onNegativeListener != null) {
                onNegativeListener.onNegativeListener();
            }
        });
        // Confirm does not dismiss. The listener must close the dialog itself if it should go
        // away.
        sureMtv.setMyIbClickListener(v -> {
            if (onUpgradeListener != null) {
                onUpgradeListener.onUpgradeListener();
            }
        });
        singleSureMtv.setMyIbClickListener(v -> {
            if (onUpgradeListener != null) {
                onUpgradeListener.onUpgradeListener();
            }
        });
        // Posted so that it runs after the first layout pass, when getHeight returns real sizes.
        // mContext must be an Activity or the cast throws.
        titleTv.post(new Runnable() {
            @Override
            public void run() {
                // For example, with 2000 px available, a 100 px title, 60 dp at density 3 (180 px)
                // and a 150 px button, the result is (2000 − 100 − 180 − 150) × 0.8 = 1256 px.
                int maxH = (int) ((ScreenUtils.getScreenAvailableHeight((Activity) mContext) - titleTv.getHeight() - ScreenUtils.dp2px(60) - singleSureMtv.getHeight()) * 0.8);
                contentTv.setMaxHeight(maxH);
            }
        });
    }

    /**
     * ============================================================
     * | Method text
     * |
     * ============================================================
     */

    public DgCheckUpgrade setTitle(String title) {
        if (titleTv != null) {
            titleTv.setText(title);
        }
        return this;
    }

    public DgCheckUpgrade setContent(String content) {
        if (contentTv != null) {
            contentTv.setText(content);
        }
        return this;
    }

    /**
     * Parses the content as HTML, with SizeLabel(16) as the tag handler for tags that Html does
     * not know. It also drops the font padding and sets the grey text colour.
     */
    public DgCheckUpgrade setContents(String content) {
        if (contentTv != null) {
            contentTv.setIncludeFontPadding(false);
            contentTv.setTextColor(mContext.getResources().getColor(R.color.c_999999));
            contentTv.setText(Html.fromHtml(content, null, new SizeLabel(16)));
        }
        return this;
    }

    /**
     * Makes the agreement and privacy phrases inside content clickable. Each phrase opens
     * AcAgreementOrPolicy with extra "tag" 0 for the agreement and 1 for the privacy policy, drawn
     * in the main colour without underline.
     */
    public DgCheckUpgrade setLoginNoticeContent(String content) {
        if (contentTv != null) {
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
            spannableBuilder.append(content);

            ClickableSpan userAgreement = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(mContext, AcAgreementOrPolicy.class);
                    intent.putExtra("tag", 0);
                    mContext.startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mContext.getResources().getColor(R.color.main_color));
                    ds.setUnderlineText(false);
                }
            };
            ClickableSpan privacyPolicy = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(mContext, AcAgreementOrPolicy.class);
                    intent.putExtra("tag", 1);
                    mContext.startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mContext.getResources().getColor(R.color.main_color));
                    ds.setUnderlineText(false);
                }
            };
            // A transparent highlight stops the TextView from painting a selection colour over a
            // link while it is pressed.
            contentTv.setHighlightColor(mContext.getResources().getColor(R.color.transparent));
            // Only the first occurrence of each phrase is linked. If a phrase is absent, indexOf
            // returns −1 and setSpan throws, so content must contain both resource strings.
            int userAgreementIndex = content.indexOf(mContext.getString(R.string.user_agreement_info));
            int userAgreementLength = mContext.getString(R.string.user_agreement_info).length();
            spannableBuilder.setSpan(userAgreement, userAgreementIndex, userAgreementIndex + userAgreementLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int privacyIndex = content.indexOf(mContext.getString(R.string.privacy_policy_info));
            int privacyLength = mContext.getString(R.string.privacy_policy_info).length();
            spannableBuilder.setSpan(privacyPolicy, privacyIndex, privacyIndex + privacyLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod routes taps to the ClickableSpans. The scrolling method set in
            // onCreate could not do that.
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            contentTv.setText(spannableBuilder, TextView.BufferType.SPANNABLE);
        }
        return this;
    }

    public DgCheckUpgrade setSingleBtnText(String text) {
        if (singleSureMtv != null) {
            singleSureMtv.setText(text);
        }
        return this;
    }

    public DgCheckUpgrade setRightBtnText(String text) {
        if (sureMtv != null) {
            sureMtv.setText(text);
        }
        return this;
    }

    public DgCheckUpgrade setLeftBtnText(String text) {
        if (cancelMtv != null) {
            cancelMtv.setText(text);
        }
        return this;
    }

    public DgCheckUpgrade showCloseIv() {
        if (closeIv != null) {
            closeIv.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Unlike the other setters, this one uses contentTv without a null check, so it must be called
     * after the dialog has been shown.
     */
    public DgCheckUpgrade setContentGravity(int gravity) {
        contentTv.setGravity(gravity);
        return this;
    }

    /**
     * ============================================================
     * | Method 自定义View配置
     * |
     * ============================================================
     */

    public <T extends View> T getView(int viewId) {
        // Returns null until onCreate has inflated the layout.
        if (v != null) {
            return v.findViewById(viewId);
        }
        return null;
    }

    /**
     * Keeps the Dialog behaviour and records the flag, which this class also checks for back
     * presses.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        mCancelOnOutside = cancel;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWindow() == null) {
            return false;
        }
        // The panel bounds are measured again on every touch, so they follow any change in the
        // content height.
        int[] location = new int[2];
        mainCl.getLocationOnScreen(location);
        y_top = location[1];
        y_bottom = y_top + mainCl.getHeight();

        // cancel() rather than dismiss() is used, so any cancel listener registered on the Dialog
        // is notified as well.
        if (isShowing() && shouldCloseOnTouch(event, v)
                && mCancelOnOutside) {
            cancel();
            return true;
        }

        return false;
    }

    /**
     * Only the vertical position is tested, and the panel edges count as inside. With y_top 500
     * and height 800, y_bottom is 1300: a touch at y 400 closes the dialog, while one at y 900
     * does not, even beside the panel.
     */
    private boolean shouldCloseOnTouch(MotionEvent event, View view) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (y < y_top || y > y_bottom) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // While outside cancelling is off, the back key is consumed and does nothing.
        if (!mCancelOnOutside) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * ============================================================
     * | Method listener
     * |
     * ============================================================
     */

    public interface OnUpgradeListener {
        void onUpgradeListener();
    }

    public interface OnNegativeListener {
        void onNegativeListener();
    }
}
