package com.galbelix.splan.network.http;

import android.content.Context;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxHelper {

    /**
     * Subscribes on the IO scheduler and delivers on the main thread. When the context is an
     * RxAppCompatActivity the stream is also bound to its lifecycle.
     */
    public static <T> ObservableTransformer<T, T> observableIO2Main(final Context context) {
        return upstream -> {
            Observable<T> observable = upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            if (context instanceof RxAppCompatActivity) {
                return observable.compose(((RxAppCompatActivity) context).<T>bindToLifecycle());
            }
            return observable;
        };
    }
}
