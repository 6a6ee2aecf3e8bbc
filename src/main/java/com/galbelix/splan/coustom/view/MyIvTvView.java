/*
 * An icon-and-label view that shows a pressed icon while touched and reports a click when the
 * touch ends. The two-argument constructor reads the MyIvTvView attributes, including tv_show for
 * hiding the label. initView then inflates layout_my_ivtv, applies those attributes and installs a
 * listener that consumes all touch events. setText updates the label after inflation.
 */
package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbelix.splan.R;
import com.galbelix.splan.utils.ScreenUtils;

public class MyIvTvView extends FrameLayout {
    
    private View view;
    private int src_default;
    private int src_selected;
    private float tv_size;
    private int tv_color;
    private String tv_content = null;

    // TextView显示/隐藏
    private boolean tv_show; // true显示TextView  false隐藏TextView

    private MyIbClickListener myIbClickListener;
    
    public void setMyIbClickListener(MyIbClickListener clickListener) {
        myIbClickListener=clickListener;
    }

    /**
     * Inflates nothing, so view stays null and setText does nothing.
     */
    public MyIvTvView(Context context) {
        super( context );
    }
    
    public MyIvTvView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        
        TypedArray typedArray = context.obtainStyledAttributes( attrs, R.styleable.MyIvTvView );
        src_default = typedArray.getResourceId( R.styleable.MyIvTvView_src_default, R.mipmap.ic_launcher);
        src_selected = typedArray.getResourceId( R.styleable.MyIvTvView_src_selected, R.mipmap.ic_launcher);
        // A layout value arrives in pixels; otherwise the sp2px(12) value is used.
        tv_size = typedArray.getDimension( R.styleable.MyIvTvView_tv_size, ScreenUtils.sp2px(getResources(), 12) );
        tv_color = typedArray.getColor( R.styleable.MyIvTvView_tv_color, 0xff232323 );
        tv_content = typedArray.getString( R.styleable.MyIvTvView_tv_content );
        // Defaults to true. False sets the label GONE, so it takes no space.
        tv_show = typedArray.getBoolean(R.styleable.MyIvTvView_tv_show, true);

        initView(context);
        
    }



    private void initView(final Context context) {
        view= LayoutInflater.from(context).inflate( R.layout.layout_my_ivtv,null );
        addView( view );
        TextView tv=view.findViewById( R.id.tv_my_ivtv );
        tv.setText( tv_content );
        tv.setTextColor( tv_color );
        tv.setTextSize( TypedValue.COMPLEX_UNIT_PX, tv_size);
        tv.setVisibility(tv_show ? VISIBLE: GONE);

        final ImageView iv=view.findViewById( R.id.iv_my_ivtv );
        iv.setImageResource(src_default);
        // DOWN shows the selected icon, UP restores the default and calls the listener, and CANCEL
        // restores it silently. There is no bounds check, and returning true keeps any
        // OnClickListener from seeing events.
        setOnTouchListener( (v, event) -> {
            if (event.getAction()==MotionEvent.ACTION_UP){
                iv.setImageResource(src_default);
                if (null!=myIbClickListener){
                    myIbClickListener.IbClickListener( MyIvTvView.this );
                }
            }else if (event.getAction()==MotionEvent.ACTION_DOWN){
                iv.setImageResource( src_selected );
            }else if (event.getAction()==MotionEvent.ACTION_CANCEL){
                iv.setImageResource(src_default);
            }
            return true;
        } );
        
    }
    
    /**
     * Looks the TextView up on each call; it does nothing before inflation.
     */
    public MyIvTvView setText(String s){
        if (null!=view){
            ((TextView)view.findViewById( R.id.tv_my_ivtv )).setText( s );
        }
        return this;
    }
    
}
