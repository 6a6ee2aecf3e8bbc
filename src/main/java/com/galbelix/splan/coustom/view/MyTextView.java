/*
 * A TextView that acts as a button with its own pressed look. The two-argument constructor reads
 * colours and background resources from the MyButton styleable and calls initView, which applies
 * the enabled or disabled look and installs a touch listener. On press the listener switches to
 * the selected colour, background and optional drawable. On release it restores the defaults
 * unless SELECTEDING is set, and reports a click to MyIbClickListener when the finger lifts inside
 * the view. onDraw shifts the canvas so a left or top drawable and the text are centred together.
 */
package com.galbelix.splan.coustom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.galbelix.splan.R;
import com.galbelix.splan.utils.ScreenUtils;

public class MyTextView extends androidx.appcompat.widget.AppCompatTextView {
    private boolean textview_unenable;
    /**
     * When true, release and cancel keep the pressed colour and background, so the view stays
     * looking selected.
     */
    private boolean SELECTEDING = false;
    private Context mContext;
    private int default_color;
    private int select_color;
    private int no_enable_color;
    private int background_default;
    private int background_selected;
    private int background_no_enable;
    private MyIbClickListener myIbClickListener;
    /**
     * Swapped into the compound slot on press and on release, but only while HAS_DRAWABLE is true.
     */
    private Drawable select_drawable = null, default_drawable = null;
    private boolean HAS_DRAWABLE = false;
    /**
     * No code in this class changes it from 0, so the drawables go in the left slot.
     */
    private int draw_local = 0;//0 L/T/R/B
    /**
     * Stored in pixels by setHasDrawable and applied by setDefaultDrawable.
     */
    private int drawablePadding = 0;

    public MyTextView(Context context) {
        super(context);
    }

    /**
     * Only this constructor reads attributes and calls initView; the other two leave the colours
     * at 0 and install no touch listener.
     */
    public MyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyButton);
        default_color = typedArray.getColor(R.styleable.MyButton_default_color, 0xffa6d02f);
        select_color = typedArray.getColor(R.styleable.MyButton_select_color, 0xff000000);
        no_enable_color = typedArray.getColor(R.styleable.MyButton_no_enable_color, 0x66a6d02f);
        background_default = typedArray.getResourceId(R.styleable.MyButton_background_default, R.drawable.view_default);
        background_selected = typedArray.getResourceId(R.styleable.MyButton_background_selected, R.drawable.view_select);
        background_no_enable = typedArray.getResourceId(R.styleable.MyButton_background_no_enable, R.drawable.view_default);
        textview_unenable = typedArray.getBoolean(R.styleable.MyButton_textview_unenable, false);
        initView();
    }

    /**
     * local is a reusable buffer for getLocationInWindow. left, top, right and bottom hold the
     * view's window bounds from the last release.
     */
    int[] local = {0, 0};
    int left, top, right, bottom;

    public MyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMyIbClickListener(MyIbClickListener myIbClickListener) {
        this.myIbClickListener = myIbClickListener;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];//左边那个图
            // For example, a view 200 wide with text 60, a 24px drawable and 8px padding has a
            // body 92 wide, so the canvas shifts right by (200 - 92) / 2 = 54.
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());//测量文字的宽度
                float drawablePadding = getCompoundDrawablePadding();//图片和文本的间距
                float drawableWidth = drawableLeft.getIntrinsicWidth();//测量左边这张图的宽度
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                canvas.translate((getWidth() - bodyWidth) / 2, 0);//使图片和文字作为一个整体居中显示
            } else {
                Drawable drawableTop = drawables[1];//可能是上边那个图
                if (drawableTop!=null){
                    Rect rect = new Rect();
                    TextPaint textPaint = getPaint();
                    // getTextBounds measures the tight height of the glyphs, not the line height.
                    textPaint.getTextBounds(getText().toString(),0,
                            getText().toString().length(),rect);
                    float textHeight = rect.height();
                    float drawablePadding = getCompoundDrawablePadding();//图片和文字的间距
                    float drawableHeight = drawableTop.getIntrinsicHeight();//获取上边那张图的高度
                    float bodyHeight = textHeight+drawableHeight+drawablePadding;//总高度
                    canvas.translate(0,(getHeight()-bodyHeight)/2);//作为一个整体居中显示
                }
            }
        }
        super.onDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // isEnabled already reflects android:enabled, because the super constructor has applied
        // the XML attributes.
        if (!isEnabled()) {
            setTextColor(no_enable_color);
            setBackgroundResource(background_no_enable);
        } else {
            setTextColor(default_color);
            setBackgroundResource(background_default);
        }
        // Returning true consumes every event, so taps reach MyIbClickListener but not any
        // OnClickListener. Touch listeners are not called at all while the view is disabled.
        setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!SELECTEDING) {
                    setTextColor(default_color);
                    setBackgroundResource(background_default);
                }
                if (HAS_DRAWABLE) {
                    setCompoundDrawablesWithIntrinsicBounds(draw_local==0?default_drawable:null,draw_local==1?default_drawable:null,draw_local==2?default_drawable:null,draw_local==3?default_drawable:null);
                }
                getLocationInWindow(local);
                left = local[0];
                top = local[1];
                right = left + getWidth();
                bottom = top + getHeight();
                if (myIbClickListener != null) {
                    // Adding left to both sides cancels out, so the test is 0 < x < width and 0 <
                    // y < height; the click only fires if the finger lifts strictly inside the
                    // view.
                    if (event.getX() + left > left && event.getX() + left < right && event.getY() + top > top && event.getY() + top < bottom) {
                        myIbClickListener.IbClickListener(MyTextView.this);
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setTextColor(select_color);
                setBackgroundResource(background_selected);
                if (HAS_DRAWABLE) {
                    setCompoundDrawablesWithIntrinsicBounds(draw_local==0?select_drawable:null,draw_local==1?select_drawable:null,draw_local==2?select_drawable:null,draw_local==3?select_drawable:null);
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (!SELECTEDING) {
                    setTextColor(default_color);
                    setBackgroundResource(background_default);
                }
            }
            return true;
        });
        // onDraw centres a left drawable and its text together, so they start at the left here.
        setGravity(getCompoundDrawables()[0] != null ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
    }

    public void setSelecting(boolean selected) {
        this.SELECTEDING = selected;
    }

    /**
     * Also calls setEnabled, so when disabled the touch listener stops receiving events;
     * setForEnableClick below changes only the look.
     */
    public void setForEnable(boolean enable) {
        setEnabled(enable);
        if (enable) {
            setDefaultBg(background_default);
            setTextColor(default_color);
        } else {
            setNoEnableBg(background_no_enable);
            setTextColor(no_enable_color);
        }
    }

    public void setForEnableClick(boolean enable) {
        if (enable) {
            setDefaultBg(background_default);
            setTextColor(default_color);
        } else {
            setNoEnableBg(background_no_enable);
            setTextColor(no_enable_color);
        }
    }


    /**
     * Applied at once; the touch handler reuses it on each release. setSelect_color only stores
     * its value until the next press.
     */
    public MyTextView setDefault_color(int default_color) {
        this.default_color = default_color;
        setTextColor(default_color);
        return this;
    }


    public MyTextView setSelect_color(int select_color) {
        this.select_color = select_color;
        return this;
    }

    public MyTextView setDefaultBg(int background_default) {
        this.background_default = background_default;
        setBackgroundResource(background_default);
        return this;
    }

    public MyTextView setNoEnableBg(int background_no_enable) {
        this.background_no_enable = background_no_enable;
        setBackgroundResource(background_no_enable);
        return this;
    }

    public MyTextView setNoEnableBg() {
        setBackgroundResource(background_no_enable);
        return this;
    }

    public MyTextView setSelectBg(int background_selected) {
        this.background_selected = background_selected;
        return this;
    }


    /**
     * The padding is given in dp; call this before setDefaultDrawable, which is where the padding
     * is applied.
     */
    public MyTextView setHasDrawable(boolean hasDrawable, int drawablePadding) {
        HAS_DRAWABLE = hasDrawable;
        this.drawablePadding = ScreenUtils.dp2px(drawablePadding);
        return this;
    }

    public MyTextView setSelectDrawable(int select_drawable) {
        this.select_drawable = getResources().getDrawable(select_drawable);
        return this;
    }

    public MyTextView setDefaultDrawable(int default_drawable) {
        this.default_drawable = getResources().getDrawable(default_drawable);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set here. The
        // touch handler uses the WithIntrinsicBounds variant, which sets bounds itself.
        this.default_drawable.setBounds(0, 0, this.default_drawable.getMinimumWidth(), this.default_drawable.getMinimumHeight());
        setCompoundDrawables(draw_local==0?this.default_drawable:null,draw_local==1?this.default_drawable:null,draw_local==2?this.default_drawable:null,draw_local==3?this.default_drawable:null);
        setCompoundDrawablePadding(drawablePadding);
        return this;
    }
}
