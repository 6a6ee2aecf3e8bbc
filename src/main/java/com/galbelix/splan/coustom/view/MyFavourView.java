/*
 * An icon-and-label toggle whose icon flips between a selected image and a default image on each
 * press. The two-argument constructor reads the MyIvTvView attributes, and initView inflates
 * layout_my_ivtv and installs a touch listener. That listener toggles the shared status flag on
 * ACTION_DOWN, reverses it on ACTION_CANCEL and reports ACTION_UP to the MyIbClickListener.
 * setStatus and setText let callers set the state and the label once the layout exists.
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

public class MyFavourView extends FrameLayout {
	
	private View view;
	private int src_default;
	private int src_selected;
	private int tv_size;
	private int tv_color;
	private String tv_content = null;
	/**
	 * True means the selected icon is shown. initView sets no image, so until the first touch or a
	 * setStatus call the icon is whatever the layout declares, even though this starts false.
	 */
	boolean status=false;
	private MyIbClickListener myIbClickListener;
	
	public void setMyIbClickListener(MyIbClickListener clickListener) {
		myIbClickListener=clickListener;
	}

	public MyFavourView(Context context) {
		super( context );
	}
	
	public MyFavourView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray typedArray = context.obtainStyledAttributes( attrs, R.styleable.MyIvTvView );
		src_default = typedArray.getResourceId( R.styleable.MyIvTvView_src_default, R.mipmap.ic_zan_white );
		src_selected = typedArray.getResourceId( R.styleable.MyIvTvView_src_selected, R.mipmap.ic_zan_green );
		// In pixels (truncated): a value set in the layout, else 12sp.
		tv_size = (int) typedArray.getDimension( R.styleable.MyIvTvView_tv_size, ScreenUtils.sp2px( context.getResources(), 12 ) );
		tv_color = typedArray.getColor( R.styleable.MyIvTvView_tv_color, 0xff232323 );
		tv_content = typedArray.getString( R.styleable.MyIvTvView_tv_content );
		
		initView(context);
		
	}



	private void initView(final Context context) {
		view= LayoutInflater.from(context).inflate( R.layout.layout_my_ivtv,null );
		addView( view );
		TextView tv=view.findViewById( R.id.tv_my_ivtv );
		tv.setText( tv_content );
		tv.setTextColor( tv_color );
		tv.setTextSize( TypedValue.COMPLEX_UNIT_PX,tv_size );
		
		final ImageView iv=view.findViewById( R.id.iv_my_ivtv );
		// All events are consumed. By the time the UP callback runs, status already holds the
		// state toggled on DOWN, so the callback sees the new value.
		setOnTouchListener( (v, event) -> {
			if (event.getAction()==MotionEvent.ACTION_UP){
				if (null!=myIbClickListener){
 					myIbClickListener.IbClickListener( MyFavourView.this );
				}
			}else if (event.getAction()==MotionEvent.ACTION_DOWN){
				if (!status){
					iv.setImageResource( src_selected );
					status=true;
				}else {
					iv.setImageResource( src_default );
					status=false;
				}
			}else if (event.getAction()==MotionEvent.ACTION_CANCEL){
				// Reverses the toggle made on DOWN. For example, DOWN moves false to true, then
				// CANCEL moves it back to false and restores the default image.
				status=!status;
				if (status){
					iv.setImageResource( src_selected );
				}else {
					iv.setImageResource( src_default );
				}
			}
			return true;
		} );
		
	}
	
	
	/**
	 * Before the layout exists (one-argument constructor), even the status field is left
	 * unchanged.
	 */
	public MyFavourView setStatus(boolean status) {
		if (null!=view){
			this.status=status;
			if (status){
				((ImageView)view.findViewById( R.id.iv_my_ivtv )).setImageResource( src_selected );
			}else {
				((ImageView)view.findViewById( R.id.iv_my_ivtv )).setImageResource( src_default );
			}
		}
		return this;
	}
	
	public MyFavourView setText(String s){
		if (null!=view){
			((TextView)view.findViewById( R.id.tv_my_ivtv )).setText( s );
		}
		return this;
	}
	
}
