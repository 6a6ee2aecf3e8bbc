/*
 * Draws the overlay around CameraManager's framing rect and animates it: each draw moves the scan
 * line down lineStep pixels and schedules the next redraw of the frame area. Nothing is drawn
 * until setCameraManager supplies a manager.
 */
package com.galbelix.splan.coustom.view.zxingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.galbelix.splan.utils.ScreenUtils;
import com.yzq.zxinglibrary.bean.ZxingConfig;
import com.yzq.zxinglibrary.camera.CameraManager;

/**
 * Scan-frame overlay: dims the screen outside CameraManager's framing rect, marks its corners and
 * sweeps a line down through it.
 */
public class ViewFinderView extends View {
    /**
     * Delay in ms before the next animation frame; 16 ms gives about 60 steps a second.
     */
    private static final long ANIMATION_DELAY = 16L;
    private CameraManager cameraManager;
    private Paint maskPaint;
    private Paint cornerPaint;
    private Paint linePaint;
    private int cornerLength = ScreenUtils.dp2px(16);
    private int cornerWidth = ScreenUtils.dp2px(4);
    private int lineStep = ScreenUtils.dp2px(3);
    /**
     * Offset of the scan line from the frame top.
     */
    private int lineOffset = 0;

    public ViewFinderView(Context context) {
        super(context);
        initView();
    }

    public ViewFinderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        maskPaint = new Paint();
        maskPaint.setColor(0x60000000);
        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setColor(0xffa6d02f);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xffa6d02f);
    }

    /**
     * The config's colours are colour resource ids; 0 keeps the default green.
     */
    public void setZxingConfig(ZxingConfig config) {
        // config must not be null; getColor throws for a non-zero id that is not a colour
        // resource.
        if (config.getReactColor() != 0) {
            cornerPaint.setColor(getResources().getColor(config.getReactColor()));
        }
        if (config.getScanLineColor() != 0) {
            linePaint.setColor(getResources().getColor(config.getScanLineColor()));
        }
        invalidate();
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a manager there is no frame, so nothing is drawn and no further redraw is
        // scheduled.
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();
        // The four mask rectangles cover everything outside frame without overlap: full-width
        // bands above and below, and side strips only across the frame's rows.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);

        // Two bars per corner, drawn inside the frame.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, cornerPaint);
        // Top-left, for example: a horizontal bar from (left, top) to (left + cornerLength, top +
        // cornerWidth) and a vertical one to (left + cornerWidth, top + cornerLength), overlapping
        // in a cornerWidth square.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, cornerPaint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, cornerPaint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, cornerPaint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, cornerPaint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, cornerPaint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, cornerPaint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, cornerPaint);

        // The line restarts at the top once it reaches the bottom.
        lineOffset += lineStep;
        // With a 300 px frame, 12 px corner width and a 9 px step, offsets run 9, 18, up to 288;
        // the next, 297, exceeds 288 and resets to 0.
        if (lineOffset > frame.height() - cornerWidth) {
            lineOffset = 0;
        }
        int lineTop = frame.top + lineOffset;
        // Inset by cornerWidth so the line ends at the inner edge of the side corner bars.
        canvas.drawRect(frame.left + cornerWidth, lineTop, frame.right - cornerWidth, lineTop + ScreenUtils.dp2px(2), linePaint);
        // Only the frame area is invalidated, since only the line moves there; each draw queues
        // the next, which keeps the sweep going.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
