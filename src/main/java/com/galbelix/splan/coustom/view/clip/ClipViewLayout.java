/*
 * Lets the user place an image under a fixed crop frame and cut out the part inside it.
 * setImageSrc decodes a downsampled, upright bitmap and sets pendingInit, and the next onLayout
 * with a known width calls initMatrix to fit the image to the ClipView frame. Touch events edit
 * one shared Matrix, where a drag translates it and a two-finger pinch scales it about the pinch
 * midpoint. After each move, checkBorder corrects the matrix before it is pushed to the ImageView.
 * clip() replays the same matrix on a canvas shifted by the frame origin, so its output matches
 * what is shown inside the frame.
 */
package com.galbelix.splan.coustom.view.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Crop screen: an image that can be dragged and pinch-zoomed under a ClipView frame. The image
 * always covers the frame; clip() returns the part inside it.
 */
public class ClipViewLayout extends FrameLayout {
    /**
     * Gesture state: NONE between gestures, DRAG while one finger moves the image, ZOOM while two
     * fingers scale it.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private ImageView imageView;
    private ClipView clipView;
    private Bitmap bitmap;
    /**
     * matrix is the transform currently shown. savedMatrix is a snapshot taken when a gesture
     * phase starts, and each move rebuilds matrix from that snapshot, so small per-event errors do
     * not add up.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private int mode = NONE;
    /**
     * start is the finger position where the current drag phase began. mid and oldDist are the
     * pinch midpoint and finger spacing when the second finger went down.
     */
    private PointF start = new PointF();
    private PointF mid = new PointF();
    private float oldDist = 1f;
    /**
     * Set when a new image, ratio or size arrives; the next layout fits the image to the frame.
     */
    private boolean pendingInit = false;
    private ClipActionListener clipActionListener;

    public ClipViewLayout(Context context) {
        super(context);
        initView(context);
    }

    public ClipViewLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The image is added first so the ClipView overlay draws on top of it. MATRIX scale type makes
     * setImageMatrix the only thing that places the image.
     */
    private void initView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        clipView = new ClipView(context);
        addView(clipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setClipActionListener(ClipActionListener clipActionListener) {
        this.clipActionListener = clipActionListener;
    }

    public void setClipRectType(ClipView.ClipRectType clipRectType) {
        clipView.setClipRectType(clipRectType);
        // A new ratio changes the frame size, so the image is fitted again on the next layout.
        pendingInit = true;
        requestLayout();
    }

    /**
     * Accepts a file Uri or a Uri parsed from a plain path. The image is sampled down to about the
     * screen size and turned upright by its EXIF orientation.
     */
    public void setImageSrc(Uri uri) {
        // Only the Uri's path is used, read as a file path. A null path leaves the current image
        // unchanged.
        String path = uri.getPath();
        if (path == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        // The sample doubles while a further halving still leaves the longest side at least the
        // longest screen side. For example, a 4000 px side on a 1920 px screen gives 4000/2 = 2000
        // ≥ 1920, so sample becomes 2. Then 4000/4 = 1000 stops the loop, and the decode is about
        // 2000 px.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        // A failed decode leaves the previous image and matrix in place.
        if (decoded == null) {
            return;
        }
        int degree = readDegree(path);
        if (degree != 0) {
            Matrix rotate = new Matrix();
            rotate.postRotate(degree);
            // Rotating by 90 or 270 swaps width and height. The filter flag smooths the resampled
            // pixels.
            decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotate, true);
        }
        bitmap = decoded;
        imageView.setImageBitmap(bitmap);
        pendingInit = true;
        requestLayout();
    }

    /**
     * Only the three plain rotation tags map to a degree. Mirrored orientations, a missing tag and
     * unreadable EXIF all give 0.
     */
    private int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size moves the frame, so the image is fitted again.
        pendingInit = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // While no bitmap or width is available, pendingInit stays set, so the fit waits for both.
        if (pendingInit && bitmap != null && getWidth() > 0) {
            pendingInit = false;
            initMatrix();
        }
    }

    /**
     * Scales the image just enough to cover the frame and centres it on the frame.
     */
    private void initMatrix() {
        Rect clip = clipView.getClipRect();
        // The larger ratio makes the image cover the frame in both directions. For example, a
        // 1000x750 frame over a 2000x1000 bitmap gives max(0.5, 0.75) = 0.75, so the image shows
        // at 1500x750, full height with 250 px spare each side once centred.
        float scale = Math.max((float) clip.width() / bitmap.getWidth(), (float) clip.height() / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(clip.centerX() - bitmap.getWidth() * scale / 2f, clip.centerY() - bitmap.getHeight() * scale / 2f);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no image the layout takes no part in touch handling.
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                if (clipActionListener != null) {
                    clipActionListener.clipDownListener();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Fingers 10 px or less apart do not start a zoom, so mode stays DRAG from the
                // first finger.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on screen goes on dragging from where it is now.
                int remain = event.getActionIndex() == 0 ? 1 : 0;
                // Re-snapshotting the matrix and start point keeps the image from jumping back to
                // where it was before the pinch.
                savedMatrix.set(matrix);
                start.set(event.getX(remain), event.getY(remain));
                mode = DRAG;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    // The drag follows pointer 0 only.
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // The scale is relative to the spacing at pinch start and applied to that
                        // snapshot. For example, fingers spreading from 200 to 300 px give 1.5
                        // times the size at pinch start, about mid.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                // The correction runs after every move, so the image never ends a frame uncovering
                // the frame.
                checkBorder();
                imageView.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The listener is told about the end of the gesture on both release and cancel.
                mode = NONE;
                if (clipActionListener != null) {
                    clipActionListener.clipUpListener();
                }
                break;
        }
        return true;
    }

    /**
     * Needs at least two pointers. Both callers only reach it with two or more.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Keeps the image covering the frame: scales it back up when smaller, then shifts it so no
     * edge lies inside the frame.
     */
    private void checkBorder() {
        Rect clip = clipView.getClipRect();
        RectF rect = getMatrixRect();
        // The int width divided by a float gives float division. If the image got smaller than the
        // frame, it is scaled about its own centre just enough to cover again.
        float scale = Math.max(clip.width() / rect.width(), clip.height() / rect.height());
        if (scale > 1f) {
            matrix.postScale(scale, scale, rect.centerX(), rect.centerY());
            rect = getMatrixRect();
        }
        float dx = 0;
        float dy = 0;
        // After the cover scale, at most one edge per axis can lie inside the frame. For example,
        // an image left edge at 30 with the frame left at 20 gives dx = -10.
        if (rect.left > clip.left) {
            dx = clip.left - rect.left;
        } else if (rect.right < clip.right) {
            dx = clip.right - rect.right;
        }
        if (rect.top > clip.top) {
            dy = clip.top - rect.top;
        } else if (rect.bottom < clip.bottom) {
            dy = clip.bottom - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    private RectF getMatrixRect() {
        // The bitmap bounds mapped by the current matrix give where the image sits in the view.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * The image under the frame at the frame's on-screen size; null when no image was loaded.
     */
    public Bitmap clip() {
        if (bitmap == null) {
            return null;
        }
        Rect clip = clipView.getClipRect();
        // The result has the frame's on-screen pixel size, not the bitmap's resolution.
        Bitmap result = Bitmap.createBitmap(clip.width(), clip.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Shifting by the frame origin and then applying the display matrix puts the frame's
        // top-left at the bitmap's 0,0.
        canvas.translate(-clip.left, -clip.top);
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * clipDownListener fires when a touch starts. clipUpListener fires when it ends or is
     * cancelled.
     */
    public interface ClipActionListener {
        void clipDownListener();

        void clipUpListener();
    }
}
