/*
 * Builds a row from an inflated icon-and-text layout and switches its text colour, background and
 * icon between a pressed look and a default look as touches arrive. The two-argument constructor
 * reads the MyIvTvView styleable attributes into fields, and initView then inflates the layout,
 * caches the root, text and image children, applies the default look and installs the touch
 * listener. setText later writes to the cached TextView. A click is reported through
 * MyIbClickListener on ACTION_UP, after the default look has been restored.
 */
package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbelix.splan.R;
import com.galbelix.splan.utils.ScreenUtils;

public class MineItemTextView extends FrameLayout {
    private ImageView iv;
    /**
     * Called on ACTION_UP with this view as its argument; while it is null, touches only change
     * the look.
     */
    private MyIbClickListener myIbClickListener;
    private LinearLayout rootLl;
    private TextView tv;
    private View view;

    public void setMyIbClickListener(MyIbClickListener clickListener) {
        myIbClickListener = clickListener;
    }

    private int src_default;
    private int src_selected;
    private int ic_width;
    private int ic_height;
    private float tv_size;
    private int tv_color;
    private int tv_select_color;
    private String tv_content = null;
    private int background_default;
    private int background_selected;

    public MineItemTextView(Context context) {
        super( context );
    }

    public MineItemTextView(final Context context, AttributeSet attrs) {
        super( context, attrs );

        // Only this constructor reads the attributes and builds the children.
        TypedArray typedArray = context.obtainStyledAttributes( attrs, R.styleable.MyIvTvView );
        // Both image fallbacks are ic_back_default, so without these attributes a press does not
        // visibly change the icon.
        src_default = typedArray.getResourceId( R.styleable.MyIvTvView_src_default, R.mipmap.ic_back_default );
        src_selected = typedArray.getResourceId( R.styleable.MyIvTvView_src_selected, R.mipmap.ic_back_default );
        // getDimensionPixelSize rounds a layout value to whole pixels; the fallback is the
        // dp2px(30) result as returned.
        ic_width = typedArray.getDimensionPixelSize( R.styleable.MyIvTvView_ic_width, ScreenUtils.dp2px( 30) );
        ic_height = typedArray.getDimensionPixelSize( R.styleable.MyIvTvView_ic_height, ScreenUtils.dp2px( 30) );
        // In pixels: a value set in the layout, else 14sp.
        tv_size = typedArray.getDimension( R.styleable.MyIvTvView_tv_size, ScreenUtils.sp2px( context.getResources(), 14 ) );
        tv_color = typedArray.getColor( R.styleable.MyIvTvView_tv_color, Color.WHITE );
        tv_select_color = typedArray.getColor( R.styleable.MyIvTvView_tv_select_color, Color.BLACK );
        // Null when the attribute is absent, which leaves the TextView empty.
        tv_content = typedArray.getString( R.styleable.MyIvTvView_tv_content );
        background_default = typedArray.getResourceId( R.styleable.MyIvTvView_background_default, R.drawable.view_default );
        background_selected = typedArray.getResourceId( R.styleable.MyIvTvView_background_selected, R.drawable.view_select );

        initView( context );
    }


    private void initView(final Context context) {
        // Inflating with a null parent drops the layout root's own layout params; addView then
        // gives the child FrameLayout's default params, which are match_parent in both directions.
        view = LayoutInflater.from( context ).inflate( R.layout.layout_mine_item_text, null );
        addView( view );
        rootLl = view.findViewById( R.id.ll_my_s );
        rootLl.setBackgroundResource( background_default );

        tv = view.findViewById( R.id.tv_mine_item_text );
        iv = view.findViewById( R.id.iv_mine_item_text );

        tv.setText( tv_content );
        tv.setTextColor( tv_color );
        tv.setTextSize( TypedValue.COMPLEX_UNIT_PX, tv_size );

        iv.setImageResource( src_default );
        // Replaces whatever size the layout gave the image with ic_width by ic_height pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( ic_width, ic_height );
        iv.setLayoutParams( layoutParams );

        // Returning true consumes every event, so neither an OnClickListener nor this view's own
        // onTouchEvent sees it, and this listener is the only click path. ACTION_MOVE is ignored,
        // so the pressed look stays until UP or CANCEL. Because there is no bounds check, lifting
        // the finger anywhere after a press here counts as a click.
        setOnTouchListener( (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                tv.setTextColor( tv_color );
                rootLl.setBackgroundResource( background_default );
                iv.setImageResource( src_default );
                if (null != myIbClickListener) {
                    myIbClickListener.IbClickListener( MineItemTextView.this );
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                tv.setTextColor( tv_select_color );
                rootLl.setBackgroundResource( background_selected );
                iv.setImageResource( src_selected );
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                tv.setTextColor( tv_color );
                rootLl.setBackgroundResource( background_default );
                iv.setImageResource( src_default );
            }
            return true;
        } );

    }

    /**
     * When built with the one-argument constructor, view stays null and this call does nothing. It
     * returns this for chaining.
     */
    public MineItemTextView setText(String s) {
        if (null != view) {
            tv.setText( s );
        }
        return this;
    }
}
