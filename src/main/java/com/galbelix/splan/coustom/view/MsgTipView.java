package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The "new message" dot of a tab: a filled circle as large as the view allows.
 */
public class MsgTipView extends View {
    private Paint mPaint;

    public MsgTipView(Context context) {
        super(context);
        initView();
    }

    public MsgTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Same colour as the tip dot of MyImageButton.
        mPaint.setColor(0xff6ba800);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mPaint);
    }
}
