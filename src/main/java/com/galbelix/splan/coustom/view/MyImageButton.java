/*
 * An image button that shows a pressed image and background while touched and reports a click when
 * the finger lifts inside its bounds. It can also draw a small filled circle badge near its
 * top-right corner. The two-argument constructor reads the MyImageButton attributes, and initView
 * applies the defaults, installs the touch listener and prepares the badge paint. onSizeChanged
 * places the badge centre, and onDraw paints it while TIPS_SHOW is set. With stay_selected set,
 * the pressed look remains after ACTION_UP until setCheckCancel or a cancel resets it.
 */
package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galbelix.splan.R;
import com.galbelix.splan.utils.ScreenUtils;

public class MyImageButton extends androidx.appcompat.widget.AppCompatImageButton {
    private int src_default;
    private int src_selected;
    private int background_default;
    private int background_selected;
    private MyIbClickListener myIbClickListener;
    private int tips_color;
    private int tip_radius;
    private Paint mPaint;

    /**
     * Read from stay_selected. When true, ACTION_UP leaves the selected image and background in
     * place.
     */
    private boolean SELECT_MODEL = false;

    public void setMyIbClickListener(MyIbClickListener clickListener) {
        myIbClickListener = clickListener;
    }

    public MyImageButton(Context context) {
        super( context );
    }

    public MyImageButton(final Context context, AttributeSet attrs) {
        super( context, attrs );
        TypedArray typedArray = context.obtainStyledAttributes( attrs, R.styleable.MyImageButton );
        src_default = typedArray.getResourceId( R.styleable.MyImageButton_src_default, R.mipmap.ic_launcher );
        src_selected = typedArray.getResourceId( R.styleable.MyImageButton_src_selected, R.mipmap.ic_launcher );
        background_default = typedArray.getResourceId( R.styleable.MyImageButton_background_default, R.drawable.view_default );
        background_selected = typedArray.getResourceId( R.styleable.MyImageButton_background_selected, R.drawable.view_select );
        SELECT_MODEL = typedArray.getBoolean( R.styleable.MyImageButton_stay_selected, false );

        tips_color = typedArray.getColor( R.styleable.MyImageButton_tips_color, 0xff6ba800 );
        // Truncated to whole pixels; the fallback is dp2px(4).
        tip_radius = (int) typedArray.getDimension( R.styleable.MyImageButton_tips_radius, ScreenUtils.dp2px( 4) );

        initView();
    }


    /**
     * Reads no attributes and skips initView, so the resource fields stay 0 and no touch listener
     * or paint is set up.
     */
    public MyImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super( context, attrs, defStyleAttr );
    }

    private void initView() {
        setImageResource( src_default );
        setBackgroundResource( background_default );

        setOnTouchListener( (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {//ACTION_MASK : 常量，对应于event.getAction()所返回的值, 分点按下：(event.getAction()&ACTION_MASK)==ACTION_POINTER_DOWN , 获取点的索引 ((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                if (!SELECT_MODEL){
                    setImageResource( src_default );
                    setBackgroundResource( background_default );
                }
                // The window location only offsets both sides of each comparison, so the test
                // reduces to 0 < x < width and 0 < y < height in view coordinates. For example,
                // with a width of 100, lifting at x = 120 fires no click.
                getLocationInWindow( local );
                left = local[ 0 ];
                top = local[ 1 ];
                right = left + getWidth();
                bottom = top + getHeight();
                if (null != myIbClickListener) {
                    if (event.getX() + left > left && event.getX() + left < right && event.getY() + top > top && event.getY() + top < bottom) {
                        myIbClickListener.IbClickListener( MyImageButton.this );
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setImageResource( src_selected );
                setBackgroundResource( background_selected );
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                setImageResource( src_default );
                setBackgroundResource( background_default );
            }
            // The event is also passed to the button's inherited onTouchEvent, and its result is
            // returned, so built-in touch handling still runs alongside the custom callback.
            return super.onTouchEvent( event );
        } );
        mPaint = new Paint();
        mPaint.setAntiAlias( true );
        mPaint.setStyle( Paint.Style.FILL_AND_STROKE );
        mPaint.setColor( tips_color );
    }

    private boolean TIPS_SHOW = false;

    /**
     * Scratch storage reused on every ACTION_UP for the window position and the computed bounds.
     */
    int[] local = {0, 0};
    int left;
    int top;
    int right;
    int bottom;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw( canvas );
        if (TIPS_SHOW) {
            canvas.drawCircle( x, y, tip_radius, mPaint );
        }
    }

    private int x;
    private int y;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged( w, h, oldw, oldh );
        // Places the badge centre 12 dp in from the right edge and 12 dp down from the top. For
        // example, if dp2px(12) gives 24, a 200 px wide button puts the centre at (176, 24).
        x = getWidth() - ScreenUtils.dp2px( 12);
        y = ScreenUtils.dp2px( 12);
    }

    /**
     * Restores the default look only; the listener is not called. It is how a stay_selected button
     * is cleared.
     */
    public void setCheckCancel() {
        setImageResource( src_default );
        setBackgroundResource( background_default );
    }

    /**
     * Only the image is refreshed now; the new selected image is used on the next press.
     */
    public MyImageButton setSrc(int src_default, int src_selected) {
        this.src_default = src_default;
        this.src_selected = src_selected;
        setImageResource( src_default );
        return this;
    }

    /**
     * Only the default background is applied now; the selected one waits for the next press.
     */
    public MyImageButton setBg(int background_default, int backgroundselected) {
        this.background_default = background_default;
        this.background_selected = backgroundselected;
        setBackgroundResource( background_default );
        return this;
    }

    public MyImageButton setTipsShow(boolean TIPS_SHOW) {
        this.TIPS_SHOW = TIPS_SHOW;
        // invalidate makes onDraw run again, so the badge appears or disappears.
        invalidate();
        return this;
    }
}
