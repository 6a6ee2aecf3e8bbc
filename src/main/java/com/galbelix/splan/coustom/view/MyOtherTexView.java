/*
 * A text button with three looks (default, selected and disabled) built from colours, backgrounds
 * and optional top drawables. The two-argument constructor reads the MyButton attributes, and
 * initView chooses the disabled or default look from isEnabled and installs the touch listener.
 * ACTION_DOWN always shows the selected look and notifies the MyIbClickListener. The SELECTEDING
 * flag, set through setSelecting, decides which look remains after ACTION_UP. The chainable
 * setters replace colours, backgrounds and drawables; some apply at once and others only at the
 * next state change.
 */
package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import com.galbelix.splan.R;
import com.galbelix.splan.utils.ScreenUtils;

public class MyOtherTexView extends androidx.appcompat.widget.AppCompatTextView {
    private int default_color;
    private int select_color;
    private int background_default;
    private int background_selected;
    private MyIbClickListener myIbClickListener;
    /**
     * Starts true, so without setSelecting(false) the selected look stays after release.
     */
    private boolean SELECTEDING = true;
    private Drawable select_drawable = null;
    private Drawable default_drawable = null;

    /**
     * Touch handling swaps the top drawables only when this is true; setting drawables does not
     * turn it on.
     */
    private boolean HAS_DRAWABLE = false;
    private int no_enable_color;
    private int background_no_enable;
    private boolean textview_unenable;
    int drawable_selected;
    private int drawable_default;

    public MyOtherTexView(Context context) {
        super( context );
    }

    public MyOtherTexView(final Context context, AttributeSet attrs) {
        super( context, attrs );
        TypedArray typedArray = context.obtainStyledAttributes( attrs, R.styleable.MyButton );
        default_color = typedArray.getColor( R.styleable.MyButton_default_color, 0xff6ba800 );
        select_color = typedArray.getColor( R.styleable.MyButton_select_color, 0xffffffff );
        no_enable_color = typedArray.getColor( R.styleable.MyButton_no_enable_color, 0x66ffffff );
        background_default = typedArray.getResourceId( R.styleable.MyButton_background_default, R.drawable.view_default );
        background_selected = typedArray.getResourceId( R.styleable.MyButton_background_selected, R.drawable.view_select );
        background_no_enable = typedArray.getResourceId( R.styleable.MyButton_background_no_enable, R.drawable.view_default );
        textview_unenable = typedArray.getBoolean( R.styleable.MyButton_textview_unenable, false );
        initView();
    }


    /**
     * Reads no attributes and skips initView, so no colours or touch listener are set.
     */
    public MyOtherTexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super( context, attrs, defStyleAttr );
    }

    public void setMyIbClickListener(MyIbClickListener clickListener) {
        myIbClickListener = clickListener;
    }




    private void initView() {
        // Checks the enabled state once, at construction; a later setEnabled does not reapply the
        // disabled look.
        if (!isEnabled()) {
            setTextColor( no_enable_color );
            setBackgroundResource( background_no_enable );
        } else {
            setTextColor( default_color );
            setBackgroundResource( background_default );
            // default_drawable is still null here, so this clears any compound drawables given in
            // XML.
            setCompoundDrawablesWithIntrinsicBounds( null, default_drawable, null, null );
        }
        // Every event is consumed. ACTION_CANCEL and ACTION_MOVE are not handled, so after a
        // cancelled touch the selected look set on DOWN remains.
        setOnTouchListener( (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {//ACTION_MASK : 常量，对应于event.getAction()所返回的值, 分点按下：(event.getAction()&ACTION_MASK)==ACTION_POINTER_DOWN , 获取点的索引 ((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                setTextColor( SELECTEDING ? select_color : default_color );
                setBackgroundResource( SELECTEDING ? background_selected : background_default );
                if (HAS_DRAWABLE) {
                    setCompoundDrawablesWithIntrinsicBounds( null, SELECTEDING ? select_drawable : default_drawable, null, null );
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setTextColor( select_color );
                setBackgroundResource( background_selected );
                if (HAS_DRAWABLE) {
                    setCompoundDrawablesWithIntrinsicBounds( null, select_drawable, null, null );
                } else {
                    // Without drawables, a press drops all padding and centres the text. This
                    // includes the 20 dp top and 10 dp bottom padding that the drawable setters
                    // apply.
                    setPadding( 0, 0, 0, 0 );
                    setGravity( Gravity.CENTER );
                }

                // The callback fires on press, before it is known whether the touch completes.
                if (null != myIbClickListener) {
                    myIbClickListener.IbClickListener( MyOtherTexView.this );
                }
            }
            return true;
        } );
    }

    /**
     * Applies the matching look at once. Padding is reset only when the matching drawable is
     * non-null; otherwise the current drawables and padding are kept.
     */
    public MyOtherTexView setSelecting(boolean SELECTEDING) {
        this.SELECTEDING = SELECTEDING;
        if (!SELECTEDING) {
            setTextColor( default_color );
            setBackgroundResource( background_default );
            if (null != default_drawable) {
                setCompoundDrawablesWithIntrinsicBounds( null, default_drawable, null, null );
                setPadding( 0, ScreenUtils.dp2px( 20), 0, ScreenUtils.dp2px( 10));
            }
        } else {
            setTextColor( select_color );
            setBackgroundResource( background_selected );
            if (null != select_drawable) {
                setCompoundDrawablesWithIntrinsicBounds( null, select_drawable, null, null );
                setPadding( 0, ScreenUtils.dp2px( 20), 0, ScreenUtils.dp2px( 10));
            }
        }
        return this;
    }

    public MyOtherTexView setDefault_color(int default_color) {
        this.default_color = default_color;
        setTextColor( default_color );
        return this;
    }

    // 选中字体颜色
    public MyOtherTexView setSelect_color(int select_color) {
        // Stored only; it takes effect at the next press or setSelecting call.
        this.select_color = select_color;
        return this;
    }

    public MyOtherTexView setDefaultBg(int background_default) {
        this.background_default = background_default;
        setBackgroundResource( background_default );
        return this;
    }

    public MyOtherTexView setSelectBg(int backgroundselected) {
        // Stored only; it shows on the next press or setSelecting(true).
        this.background_selected = backgroundselected;
        return this;
    }

    public MyOtherTexView setSelectDrawable(int select_drawable) {
        // Resolved now and stored. It is shown on the next press when HAS_DRAWABLE is set, or by
        // setSelecting(true).
        this.select_drawable = getResources().getDrawable( select_drawable );
        return this;
    }

    public MyOtherTexView setDefaultDrawable(int default_drawable) {
        this.default_drawable = getResources().getDrawable( default_drawable );
        setCompoundDrawablesWithIntrinsicBounds( null, this.default_drawable, null, null );
        // Leaves 20 dp above the text and 10 dp below it, which gives room for the top drawable.
        setPadding( 0, ScreenUtils.dp2px( 20), 0, ScreenUtils.dp2px( 10));
        return this;
    }

    public MyOtherTexView setHasDrawable(boolean HAS_DRAWABLE) {
        this.HAS_DRAWABLE = HAS_DRAWABLE;
        return this;
    }
}
