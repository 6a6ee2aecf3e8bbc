package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.galbelix.splan.utils.ScreenUtils;

/**
 * Completion ring of a report row: a grey circle, an arc in the main colour clockwise from the top
 * up to the given percentage, and the percentage in the middle.
 */
public class SingleReportProgressView extends View {
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private int strokeWidth = ScreenUtils.dp2px(3);
    private RectF rect = new RectF();
    /**
     * Completion in percent, 0 to 100.
     */
    private float progress = 0;

    public SingleReportProgressView(Context context) {
        super(context);
        initView();
    }

    public SingleReportProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(0xffe5e5e5);
        progressPaint = new Paint(trackPaint);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xffa6d02f);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xff232323);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ScreenUtils.dp2px(10));
    }

    /**
     * Takes the percentage as text, e.g. "45" or "45.0"; values outside 0..100 are clamped and
     * text that is not a number counts as 0.
     */
    public void setData(String speed) {
        float value;
        try {
            value = Float.parseFloat(speed);
        } catch (Exception e) {
            value = 0;
        }
        progress = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float half = strokeWidth / 2f;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        rect.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawOval(rect, trackPaint);
        canvas.drawArc(rect, -90, 360 * progress / 100f, false, progressPaint);
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(Math.round(progress) + "%", getWidth() / 2f, baseline, textPaint);
    }
}
