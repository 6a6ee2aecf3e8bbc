/*
 * Base RxJava observer for requests whose replies come wrapped in a BaseResponse. onNext treats
 * code 200 or 0 as success and calls onSuccess with the whole response, then onSuccessBean with
 * its data. Code 9911 sends the application's log-out broadcast with the server message, and any
 * other code goes to doOnError as a BaseException. onError shows a toast for transport and parse
 * failures through onException and then also calls doOnError. doOnError clears user data and opens
 * the login screen for 9901, or opens the evaluate screen for 9903, unless that screen is already
 * in front.
 */
package com.galbelix.splan.network.http;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.galbelix.splan.R;
import com.galbelix.splan.application.BaseApplication;
import com.galbelix.splan.dbsp.SpCon;
import com.galbelix.splan.ui.activity.AcEvaluate;
import com.galbelix.splan.ui.activity.AcLogin;
import com.galbelix.splan.ui.dialog.DgCheckUpgrade;
import com.galbelix.splan.utils.ToastUtils;
import com.galbelix.splan.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 网络数据返回的公用处理
 */
public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {
       DgCheckUpgrade dg;
    boolean DEVICES_REPEAT = false;


    /**
     * 数据请求成功，得到服务器返回的对象
     *
     * @param response
     */
    public void onSuccess(BaseResponse<T> response){};

    /**
     * 去除baseresponse中成功的部分，得到数据部分的对象
     *
     * @param bean
     */
    public void onSuccessBean(T bean){};

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(BaseResponse<T> response) {
        if (response.getCode() == 200||response.getCode() == 0) {
            // In this onNext, onSuccess runs before onSuccessBean for the same reply.
            onSuccess(response);
            onSuccessBean(response.getData());
        } else {
            // 9911 never reaches doOnError, so an override of doOnError does not see it.
            if(response.getCode() == 9911){
                //顶下去
                BaseApplication.ins().sendLoginOutBroadcast(response.getMsg());
            }else{
                // Server codes pass to doOnError unchanged, which is how 9901 and 9903 in a reply
                // body trigger the redirects below.
                doOnError(new BaseException(response.getCode(), response.getMsg()));
            }

        }
    }


    @Override
    public void onError(Throwable throwable) {
        // A transport or parse failure shows its own toast first. Every failure is then wrapped
        // with code -1 and handed to doOnError, which has cases only for 9901 and 9903.
        if (!(throwable instanceof BaseException)) {
            // Retrofit throws HttpException for replies with a non-2xx HTTP status.
            if (throwable instanceof HttpException) {
                onException(ExceptionReason.BAD_NET);
            } else if (throwable instanceof ConnectException
                    || throwable instanceof UnknownHostException) {
                onException(ExceptionReason.CONNECT_ERROR);
            } else if (throwable instanceof SocketTimeoutException) {
                onException(ExceptionReason.CONNECT_TIMEOUT);
            } else if (throwable instanceof JsonParseException
                    || throwable instanceof JSONException
                    || throwable instanceof ParseException) {
                onException(ExceptionReason.PARSE_ERROR);
            } else {
                onException(ExceptionReason.UNKNOW_ERROR);
            }

        }
        doOnError(new BaseException(-1, throwable.getMessage()));
    }

    /**
     * 在这里处理全局性的异常
     *
     * @param baseException
     */
    public void doOnError(BaseException baseException) {
        // Other codes, including the -1 from onError, do nothing here. Overrides should call super
        // to keep the redirects, as AcAgreementOrPolicy does.
        switch (baseException.getCode()) {
            case 9901:
                // Returning early while the login screen is in front keeps a repeated 9901 from
                // clearing data and launching it again.
                if (BaseApplication.isForeground(BaseApplication.ins(),"AcLogin")){
                    return;
                }
                SpCon.user().clearAll();
                // The current language is cached into app prefs after the user data is cleared,
                // and the request interceptor reads it back for its lang header.
                SpCon.app().cacheFinalLanguage(Utils.getLanguage());
                BaseApplication.launch(AcLogin.class,"tag",0);
                break;
            case 9903:
                if (BaseApplication.isForeground(BaseApplication.ins(),"AcEvaluate")){
                    return;
                }
                BaseApplication.launch(AcEvaluate.class,"tag",0);
                break;
        }
    }

    /**
     * Each reason maps to its own string resource, with one toast per call.
     */
    public void onException(ExceptionReason reason) {
        switch (reason) {
            case CONNECT_ERROR:
                ToastUtils.show(BaseApplication.ins(), R.string.connect_error);
                break;

            case CONNECT_TIMEOUT:
                ToastUtils.show(BaseApplication.ins(), R.string.connect_timeout);
                break;

            case BAD_NET:
                ToastUtils.show(BaseApplication.ins(), R.string.bad_network);
                break;

            case PARSE_ERROR:
                ToastUtils.show(BaseApplication.ins(), R.string.parse_error);
                break;

            case UNKNOW_ERROR:
                ToastUtils.show(BaseApplication.ins(), R.string.unknown_error);
                break;
        }
    }

    /*
     * 请求异常原因
     */
    public enum ExceptionReason {
        /**
         * 解析数据失败
         */
        PARSE_ERROR,
        /**
         * 网络问题
         */
        BAD_NET,
        /**
         * 连接错误
         */
        CONNECT_ERROR,
        /**
         * 连接超时
         */
        CONNECT_TIMEOUT,
        /**
         * 未知错误
         */
        UNKNOW_ERROR,
    }
}
