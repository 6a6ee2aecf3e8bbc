/*
 * Builds Retrofit ApiServer clients over OkHttp with Gson conversion and RxJava2 call adapters,
 * all against the same base path. getApiServer lazily creates one client whose OkHttp stack adds
 * LogAndHeaderInterceptor, while getOtherServer creates one that uses LogInterceptor instead. Both
 * use double-checked locking on the class. Every OkHttp builder gets 10-second read, connect and
 * write timeouts, retry on connection failure and a 100 MB disk cache.
 */
package com.galbelix.splan.network.http;

import com.galbelix.splan.AppConfig;
import com.galbelix.splan.network.ApiServer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils   {

	private static final String TAG = "RetrofitUtils";
	private static final int DEFAULT_TIMEOUT = 10;
	/**
	 * getApiServer caches its client here and getOtherServer in mOtherApi, so each always returns
	 * its own.
	 */
	private static ApiServer mApi;
	private static ApiServer mOtherApi;

	public static ApiServer getApiServer() {
		if (mApi == null) {
			synchronized (RetrofitUtils.class) {
				// The second null check inside the lock stops two threads that both saw null from
				// building two clients.
				if (mApi == null) {
					mApi = new RetrofitUtils().getHeaderRetrofit();
				}
			}
		}
		return mApi;

	}


	public static ApiServer getOtherServer() {
		if (mOtherApi == null) {
			synchronized (RetrofitUtils.class) {
				if (mOtherApi == null) {
					mOtherApi = new RetrofitUtils().getOtherHeaderRetrofit();
				}
			}
		}
		return mOtherApi;

	}


	/**
	 * Builds a fresh client on each call with nothing cached, configured the same as
	 * getOtherHeaderRetrofit.
	 */
	public ApiServer getRetrofit() {
		return getRetrofitBuilder().build().create(ApiServer.class);
	}


	public ApiServer getHeaderRetrofit() {
		return getHeaderRetrofitBuilder().build().create(ApiServer.class);
	}


	public ApiServer getOtherHeaderRetrofit() {
		return getOtherHeaderRetrofitBuilder().build().create(ApiServer.class);
	}


	/**
	 * Each call builds a new OkHttpClient and a new Cache on the same directory.
	 */
	public static Retrofit.Builder getRetrofitBuilder() {
		OkHttpClient client = getOkHttpClientBuilder(false).build();

		return new Retrofit.Builder()
				.client(client)
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.baseUrl(AppConfig.Config.BASE_PATH);
	}


	public static Retrofit.Builder getHeaderRetrofitBuilder() {
		OkHttpClient client = getOkHttpClientBuilder(true).build();

		return new Retrofit.Builder()
				.client(client)
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.baseUrl(AppConfig.Config.BASE_PATH);
	}


	/**
	 * The same base URL as the other builders, with a client that adds no app headers.
	 */
	public static Retrofit.Builder getOtherHeaderRetrofitBuilder() {
		OkHttpClient client = getOkHttpClientBuilder(false).build();

		return new Retrofit.Builder()
				.client(client)
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.baseUrl(AppConfig.Config.BASE_PATH);

	}



	/**
	 * isNeedHeader picks the interceptor: true adds LogAndHeaderInterceptor and false adds
	 * LogInterceptor. All other settings are the same.
	 */
	public static OkHttpClient.Builder getOkHttpClientBuilder(boolean isNeedHeader) {
		// 指定缓存路径,缓存大小100Mb
		File file = new File("/mnt/sdcard/Splan/",
				"cache");
		// 1024 * 1024 * 100 = 104,857,600 bytes.
		Cache cache = new Cache(file, 1024 * 1024 * 100);

		if (isNeedHeader) {
			return new OkHttpClient.Builder()
					.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
					.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
					.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
					.addInterceptor(new LogAndHeaderInterceptor())
					.retryOnConnectionFailure(true)
					.cache(cache);
		} else {
			return new OkHttpClient.Builder()
					.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
					.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
					.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
					.addInterceptor(new LogInterceptor())
					.retryOnConnectionFailure(true)
					.cache(cache);
		}

	}





}
