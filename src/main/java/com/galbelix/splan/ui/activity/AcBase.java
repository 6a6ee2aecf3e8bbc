/*
 * Base activity that registers itself with the application on create and unregisters on destroy,
 * and offers status-bar and launch helpers. staticPost runs work on a lazily created
 * StaticHandler. That handler holds the activity only weakly and drops messages once the activity
 * is finishing, destroyed or collected. handleStaticMessage is the hook subclasses override to
 * receive messages.
 */
package com.galbelix.splan.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galbelix.splan.application.BaseApplication;
import com.galbelix.splan.utils.StatusBarUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.WeakReference;

public class AcBase extends RxAppCompatActivity{
	private StaticHandler<? extends AcBase> mStaticHandler=null;
	public boolean STATUS_BAR_TRANS=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.ins().addActivity(this);
	}

	protected void setStatusBarTrans(){
		// A transparent status bar colour needs API 21, so on older devices this does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the status bar.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
			StatusBarUtils.setStatusBarLightMode(this);
		}
	}

	/**
	 * 设置状态栏是否透明
	 * @param statusBarTrans
	 */
	public void setSTATUS_BAR_TRANS(boolean statusBarTrans) {
		this.STATUS_BAR_TRANS = statusBarTrans;
	}

	protected void staticPost(Runnable r) { staticPost(0,r); }
	protected void staticPost(int delay,Runnable r) {
		if (r==null) return;
		// Example: staticPost(r) posts with delay 0, so r runs on a later pass of the handler's
		// looper, not inline.
		staticHandler().postDelayed(r,delay);
	}
	protected StaticHandler<? extends AcBase> staticHandler(){
		if (mStaticHandler==null) {
			mStaticHandler=new StaticHandler<>(this);
		}
		return mStaticHandler;
	}
	public void handleStaticMessage(Message msg){ }
	
	protected static class StaticHandler<T extends AcBase> extends Handler{
		private WeakReference<T> mActRef=null;
		StaticHandler(T act){
			mActRef=new WeakReference<>(act);
		}

		@Override	
		public void dispatchMessage(Message msg) {
			if (!aliveOrDie()) return;
			super.dispatchMessage(msg);
		}

		@Override
		public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
			// post and postDelayed also pass through here, so nothing is queued once the activity
			// is gone.
			return aliveOrDie() && super.sendMessageAtTime(msg, uptimeMillis);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg==null) return;
			mActRef.get().handleStaticMessage(msg);
		}

		private boolean aliveOrDie(){
			if (mActRef==null ||
					mActRef.get()==null ||
					mActRef.get().isFinishing() ||
					mActRef.get().isDestroyed()) {
				// Clearing every callback and message at the first failed check stops earlier
				// posts from lingering in the queue.
				removeCallbacksAndMessages(null);
				return false;
			}
			return true;
		}
		void goToDie(){
			mActRef.clear();
			removeCallbacksAndMessages(null);
		}
	}
	
	public void launch(Class<?> clz){
		startActivity(new Intent(this,clz));
	}

	public void launch(Class<?> clz,String key,String value){
		Intent intent=new Intent(this,clz);
		intent.putExtra(key,value);
		startActivity(intent);
	}

	public void launch(Class<?> clz,String[] keys,String[] values){
		Intent intent=new Intent(this,clz);
		// keys and values pair by index. values must be at least as long as keys, and any extra
		// values are ignored.
		for (int i = 0; i < keys.length; i++) {
			intent.putExtra(keys[i],values[i]);
		}
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.ins().removeActivity(this);
	}

}
