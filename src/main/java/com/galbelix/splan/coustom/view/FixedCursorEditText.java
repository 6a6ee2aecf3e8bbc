/*
 * An edit field that takes its own hint away at construction and paints the saved hint text
 * itself, only while the field is empty. The hint is right-aligned so that it ends 25dp past the
 * left padding, is vertically centred, and uses the hint colour for the current drawable state.
 * init must run before any drawing, because onDraw relies on the saved text and the paint it
 * prepares.
 */
package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.galbelix.splan.R;
import com.galbelix.splan.utils.ScreenUtils;

/**
 * 该EditText自已绘制Hint显示
 */
public class FixedCursorEditText extends AppCompatEditText {

    // hint文本
    private CharSequence mHint;
    // 画笔
    private Paint mHintPaint;
    // hint当前颜色
    private int mCurHintTextColor;

    public FixedCursorEditText(Context context) {
        this(context, null);
    }

    public FixedCursorEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public FixedCursorEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    private void init(Context context, AttributeSet attrs, int defStyle) {
        // 拿到Hint文本
        mHint = getHint();
        // 清空Hint，自已去绘制Hint
        setHint("");

        // 初始化画笔
        mHintPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // Text size is copied once here, so later size changes don't reach the hint paint.
        mHintPaint.setTextSize(getTextSize());
        // With RIGHT alignment, the x passed to drawText is where the hint ends, not where it
        // starts.
        mHintPaint.setTextAlign(Paint.Align.RIGHT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 当文本为空且Hint不为空时
        if (!TextUtils.isEmpty(mHint) && TextUtils.isEmpty(getText())) {
            canvas.save();

            // 当颜色改变的时候设置画笔颜色
            ColorStateList colorStateList = getHintTextColors();
            if (colorStateList != null) {
                // The colour is looked up for the current state, such as focused, and the paint is
                // only touched when that colour changes.
                int curColor = colorStateList.getColorForState(getDrawableState(), 0);
                if (curColor != mCurHintTextColor) {
                    mCurHintTextColor = curColor;
                    mHintPaint.setColor(mCurHintTextColor);
                }
            }

            // 绘制垂直居中的Hint
            Paint.FontMetricsInt fontMetrics = mHintPaint.getFontMetricsInt();
            // Worked example: with height 100, top -30 and bottom 8, (100-8-30)/2 = 31, and minus
            // top gives a baseline of 61. The glyphs then span 31 to 69, leaving 31px above and
            // 31px below.
            int textBaseline = (getHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(mHint, 0, mHint.length(), getPaddingLeft()+ScreenUtils.dp2px(25), textBaseline, mHintPaint);

            canvas.restore();
        }
    }
}
