/*
 * A boxed icon-and-text view that switches its text colour, background and icon to a selected look
 * while pressed and back when released or cancelled. The two-argument constructor reads the
 * MyIvTvView attributes. initView then inflates layout_my_ivtv_s, caches the root LinearLayout,
 * TextView and ImageView, sizes the icon and installs a listener that consumes all touches. The
 * MyIbClickListener runs on ACTION_UP after the default look is restored. setText changes the
 * label once the layout exists.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbelix.splan.R;
import com.galbelix.splan.utils.ScreenUtils;

public class MySTextView extends FrameLayout {
	
	private View view;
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
	private MyIbClickListener myIbClickListener;
	private LinearLayout rootLl;
	private ImageView iv;
	private TextView tv;
	
	public void setMyIbClickListener(MyIbClickListener clickListener) {
		myIbClickListener=clickListener;
	}

	/**
	 * Inflates nothing, so view stays null and setText does nothing.
	 */
	public MySTextView(Context context) {
		super( context );
	}
	
	public MySTextView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray typedArray = context.obtainStyledAttributes( attrs, R.styleable.MyIvTvView );
		src_default = typedArray.getResourceId( R.styleable.MyIvTvView_src_default, R.mipmap.ic_back_default );
		src_selected = typedArray.getResourceId( R.styleable.MyIvTvView_src_selected, R.mipmap.ic_back_default );
		// Rounded to whole pixels; it falls back to dp2px(24) for both sides.
		ic_width = typedArray.getDimensionPixelSize( R.styleable.MyIvTvView_ic_width, ScreenUtils.dp2px( 24) );
		ic_height = typedArray.getDimensionPixelSize( R.styleable.MyIvTvView_ic_height, ScreenUtils.dp2px( 24) );
		// A layout value arrives in pixels; the fallback is 12 raw pixels, since it is applied
		// with COMPLEX_UNIT_PX and is not converted from sp.
		tv_size = typedArray.getDimension( R.styleable.MyIvTvView_tv_size, 12 );
		tv_color= typedArray.getColor( R.styleable.MyIvTvView_tv_color, 0xff232323 );
		// The text colour used only while pressed.
		tv_select_color= typedArray.getColor( R.styleable.MyIvTvView_tv_select_color, 0xff6ba800 );
		tv_content = typedArray.getString( R.styleable.MyIvTvView_tv_content );
		background_default=typedArray.getResourceId( R.styleable.MyIvTvView_background_default,R.drawable.view_default);
		background_selected=typedArray.getResourceId( R.styleable.MyIvTvView_background_selected,R.drawable.view_select);

		initView(context);
		
	}


	private void initView(final Context context) {
		view= LayoutInflater.from(context).inflate( R.layout.layout_my_ivtv_s,null );
		addView( view );
		rootLl=view.findViewById( R.id.ll_my_s );
		rootLl.setBackgroundResource(background_default);

		tv=view.findViewById( R.id.tv_my_s );
		iv=view.findViewById( R.id.iv_my_s );

		tv.setText( tv_content );
		tv.setTextColor( tv_color );
		tv.setTextSize( TypedValue.COMPLEX_UNIT_PX, tv_size);

		iv.setImageResource( src_default );
		// Replaces the layout's image size with ic_width by ic_height pixels.
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams( ic_width,ic_height );
		iv.setLayoutParams( layoutParams );

		// There is no bounds check, so lifting the finger anywhere after a press counts as a
		// click. ACTION_MOVE keeps the pressed look.
		setOnTouchListener( (v, event) -> {
			if (event.getAction()==MotionEvent.ACTION_UP){
				tv.setTextColor( tv_color );
				rootLl.setBackgroundResource(background_default);
				iv.setImageResource( src_default );
				if (null!=myIbClickListener){
 					myIbClickListener.IbClickListener( MySTextView.this );
				}
			}else if (event.getAction()==MotionEvent.ACTION_DOWN){
				tv.setTextColor( tv_select_color );
				rootLl.setBackgroundResource(background_selected);
				iv.setImageResource( src_selected );
			}else if (event.getAction()==MotionEvent.ACTION_CANCEL){
				tv.setTextColor( tv_color );
				rootLl.setBackgroundResource(background_default);
				iv.setImageResource( src_default );
			}
			return true;
		} );
		
	}
	
	/**
	 * Looks the TextView up again instead of using the cached tv; it does nothing before
	 * inflation.
	 */
	public MySTextView setText(String s){
		if (null!=view){
			((TextView)view.findViewById( R.id.tv_my_s )).setText( s );
		}
		return this;
	}
	
}
