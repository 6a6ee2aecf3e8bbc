package com.galbelix.splan.coustom.view.vpbanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.galbelix.splan.utils.ScreenUtils;

/**
 * Row of dots under a VpBanner, centred in the view; the checked dot has its own colour.
 */
public class VpDotIndicator extends View {
    private int count = 0;
    private int checked = 0;
    private int normalColor = 0x66ffffff;
    private int selectedColor = 0xff6ba800;
    private int radius = ScreenUtils.dp2px(3);
    private int gap = ScreenUtils.dp2px(6);
    private Paint mPaint;

    public VpDotIndicator(Context context) {
        super(context);
        initView();
    }

    public VpDotIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Colours are ARGB values. The first dot starts checked.
     */
    public void setIndicators(int count, int normalColor, int selectedColor) {
        this.count = count;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.checked = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Takes a raw pager position; it is reduced modulo the dot count.
     */
    public void setChecked(int position) {
        if (count <= 0) {
            return;
        }
        checked = position % count;
        invalidate();
    }

    /**
     * Wrap content means just wide enough for the dots and one dot high.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = count <= 0 ? 0 : count * radius * 2 + (count - 1) * gap;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(radius * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float total = count * radius * 2 + (count - 1) * gap;
        float x = (getWidth() - total) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == checked ? selectedColor : normalColor);
            canvas.drawCircle(x, y, radius, mPaint);
            x += radius * 2 + gap;
        }
    }
}
