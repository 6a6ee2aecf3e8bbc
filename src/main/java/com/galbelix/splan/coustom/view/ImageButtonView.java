/*
 * A pressable image button built from two stacked ImageViews inflated from a layout: a background
 * image and a foreground image pinned over it. Construction reads a pressed and a resting drawable
 * for each image plus two pixel sizes from XML, shows the resting pair, and sizes the background
 * and foreground separately. onTouchEvent swaps to the pressed pair on DOWN and back to the
 * resting pair on MOVE or UP, while the base class still handles the click.
 */
package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galbelix.splan.R;
import com.galbelix.splan.utils.ScreenUtils;

public class ImageButtonView extends ConstraintLayout {

    /**
     * src and background show while a finger is down; d_src and d_background show at rest and
     * after release. Any may be null when its attribute is absent, which leaves that ImageView
     * empty.
     */
    private Drawable src, d_src, background, d_background;
    private ImageView srcImg, bcImg;
    /**
     * Pixel sizes: width and height size the foreground srcImg, d_width and d_height size the
     * background bcImg.
     */
    private float width, height, d_width, d_height;

    public ImageButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_image_button_view, this);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ImageButtonView);
        src = t.getDrawable(R.styleable.ImageButtonView_ibv_h_src);
        d_src = t.getDrawable(R.styleable.ImageButtonView_ibv_d_d_src);
        background = t.getDrawable(R.styleable.ImageButtonView_ibv_a_bg);
        d_background = t.getDrawable(R.styleable.ImageButtonView_ibv_b_d_bg);
        // Read with getFloat and used directly as pixel counts after an int cast; the defaults are
        // 50dp wide and 100dp tall converted through dp2px.
        width = t.getFloat(R.styleable.ImageButtonView_ibv_g_width, ScreenUtils.dp2px(50));
        d_width = t.getFloat(R.styleable.ImageButtonView_ibv_e_d_width, ScreenUtils.dp2px(50));
        height = t.getFloat(R.styleable.ImageButtonView_ibv_f_height, ScreenUtils.dp2px(100));
        d_height = t.getFloat(R.styleable.ImageButtonView_ibv_c_d_height, ScreenUtils.dp2px(100));
        // All attributes are read before recycle; the TypedArray must not be touched afterwards.
        t.recycle();
        // The lookups work only because the inflate above attached the layout's children to this
        // view.
        srcImg = findViewById(R.id.srcImg);
        srcImg.setImageDrawable(d_src);
        bcImg = findViewById(R.id.bcImg);
        bcImg.setImageDrawable(d_background);
        // The background gets new params with no constraints, replacing any from the layout, so
        // only its size is set here.
        bcImg.setLayoutParams(new LayoutParams((int) d_width, (int) d_height));
        // New params built from srcImg's current ones take the foreground size and pin all four
        // sides to bcImg, which centers the foreground over the background.
        LayoutParams layoutParams = new LayoutParams(srcImg.getLayoutParams());
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        layoutParams.startToStart = R.id.bcImg;
        layoutParams.topToTop = R.id.bcImg;
        layoutParams.endToEnd = R.id.bcImg;
        layoutParams.bottomToBottom = R.id.bcImg;
        srcImg.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // CANCEL and any other action leave the images as they are.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                srcImg.setImageDrawable(src);
                bcImg.setImageDrawable(background);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                srcImg.setImageDrawable(d_src);
                bcImg.setImageDrawable(d_background);
                break;
        }
        // super performs the click on UP; returning true keeps this gesture's MOVE and UP events
        // coming here. Any MOVE, even a tiny one, restores the resting images.
        super.onTouchEvent(event);
        return true;
    }
}
