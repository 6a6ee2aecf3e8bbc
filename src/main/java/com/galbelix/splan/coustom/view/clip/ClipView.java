package com.galbelix.splan.coustom.view.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.galbelix.splan.utils.ScreenUtils;

/**
 * Overlay of the crop screen: dims everything outside a clear frame of the chosen ratio, centred
 * in the view, and outlines the frame.
 */
public class ClipView extends View {
    /**
     * Width to height of the frame: 1:1 for head images, 4:3 for share pictures.
     */
    public enum ClipRectType {
        RATIO_1_1, RATIO_4_3
    }

    private ClipRectType clipRectType = ClipRectType.RATIO_1_1;
    private int horizontalPadding = ScreenUtils.dp2px(16);
    private Paint maskPaint;
    private Paint borderPaint;
    private Rect clipRect = new Rect();

    public ClipView(Context context) {
        super(context);
        initView();
    }

    public ClipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        maskPaint = new Paint();
        maskPaint.setColor(0x99000000);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xffffffff);
        borderPaint.setStrokeWidth(ScreenUtils.dp2px(1));
    }

    public void setClipRectType(ClipRectType clipRectType) {
        this.clipRectType = clipRectType;
        invalidate();
    }

    /**
     * The frame in this view's coordinates: full width less the side padding, vertically centred.
     */
    public Rect getClipRect() {
        int width = getWidth() - 2 * horizontalPadding;
        int height = clipRectType == ClipRectType.RATIO_1_1 ? width : width * 3 / 4;
        int top = (getHeight() - height) / 2;
        clipRect.set(horizontalPadding, top, horizontalPadding + width, top + height);
        return clipRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = getClipRect();
        canvas.drawRect(0, 0, getWidth(), rect.top, maskPaint);
        canvas.drawRect(0, rect.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, maskPaint);
        canvas.drawRect(rect.right, rect.top, getWidth(), rect.bottom, maskPaint);
        canvas.drawRect(rect, borderPaint);
    }
}
