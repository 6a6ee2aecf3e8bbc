/*
 * Observer that checks connectivity when a request is subscribed and can show a loading dialog
 * while it runs. onSubscribe keeps the Disposable. Without a network it calls noNet and disposes;
 * otherwise it shows DgLoading when asked and stamps the start time. onNext and onError both hide
 * the dialog through hidDialog first. onNext passes only the data of a success reply to
 * onSuccessData, so the base onSuccess and onSuccessBean are not called.
 */
package com.galbelix.splan.network.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.galbelix.splan.R;
import com.galbelix.splan.application.BaseApplication;
import com.galbelix.splan.ui.dialog.DgLoading;
import com.galbelix.splan.utils.ToastUtils;
import com.galbelix.splan.utils.Utils;

import io.reactivex.disposables.Disposable;

/**
 * 一个带有dialog的Observer
 * 
 * @param <T>
 */
public abstract class MyObserver<T> extends BaseObserver<T> {

	private Context mContext;
	private boolean mShowDialog = false;
	private ProgressDialog dialog;
	private DgLoading dgLoading;

	public MyObserver(Context context) {
		this(context, false);
	}

	public MyObserver(Context context, boolean showDialog) {
		mShowDialog = showDialog;
		this.mContext = context;
	}
	private Disposable d;

	@Override
	public void onSubscribe(Disposable d) {
		this.d = d;
		// The request is disposed here when offline, so noNet is where a subclass undoes its own
		// setup, such as closing a dialog.
		if (!Utils.isConnected(mContext)) {
			noNet();
			if (!d.isDisposed()) {
				d.dispose();
			}
		} else if (mShowDialog) {
			dgLoading = new DgLoading(mContext);
			dgLoading.show();
			dialogShowBegin = System.currentTimeMillis();
		}
	}

	/**
	 * 网络数据返回成功的数据处理
	 *
	 * @param t
	 */
	public void onSuccessData(T t){}

	@Override
	public void onNext(BaseResponse<T> response) {
		hidDialog();
		if (response.getCode() == 200||response.getCode() == 0) {
				onSuccessData(response.getData());
		} else {
			if(response.getCode() == 9911){
				//顶下去
				BaseApplication.ins().sendLoginOutBroadcast(response.getMsg());
			}else{
				doOnError(new BaseException(response.getCode(), response.getMsg()));
			}
		}
	}

	@Override
	public void onComplete() {
		if(d.isDisposed()){
			d.dispose();
		}
		super.onComplete();
	}

	@Override
	public void onError(Throwable e) {
		hidDialog();
		if(d.isDisposed()){
			d.dispose();
		}
		super.onError(e);
	}

	/**
	 * 如果没有网络，可以在这里处理
	 */
	public void noNet() {
			ToastUtils.show(mContext, R.string.no_network);
	}

	private long dialogShowBegin = 0;
	private long dialogShowStamp = 0;
	private final int DIALOG_TIME = 1 ;
	/**
	 * 必须使用此方法隐藏dialog
	 */
	public void hidDialog() {
		if (mShowDialog) {
			dialogShowStamp = System.currentTimeMillis() - dialogShowBegin;
			// Example: with DIALOG_TIME 1, a reply 0 ms after show posts a dismiss 1 ms later, and
			// any later reply dismisses at once.
			if(dialogShowStamp>=DIALOG_TIME){
				if (dgLoading!=null) {
					dgLoading.dismiss();
				}
			}else{
				// new Handler() binds to the calling thread's Looper, so this path needs a thread
				// that has one.
				new Handler().postDelayed(() -> {
					if (dgLoading!=null) {
						dgLoading.dismiss();
					}
				}, DIALOG_TIME-dialogShowStamp);
			}
		}
	}
}
