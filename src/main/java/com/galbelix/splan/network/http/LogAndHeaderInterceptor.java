/*
 * OkHttp interceptor that copies each outgoing request with a fixed set of app headers: the stored
 * token, plat 2, the stored did, dev-type, language, app version and time zone. It then proceeds
 * and returns the response with its body read fully into a String and rebuilt.
 */
package com.galbelix.splan.network.http;

import com.galbelix.splan.application.BaseApplication;
import com.galbelix.splan.dbsp.SpCon;
import com.galbelix.splan.utils.TimeStampUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * okhttp拦截器，为请求添加header
 */
class LogAndHeaderInterceptor implements Interceptor {
    private String TAG = "okhttp";

    @Override
    public Response intercept(Chain chain) throws IOException {

        // Header values are read on every request, so a token or language saved later applies to
        // the next call.
        Request request = chain.request()
                .newBuilder()
                .addHeader("token",SpCon.user().getToken())
                .addHeader("plat","2")
                .addHeader("did",SpCon.app().getDid())
                .addHeader("dev-type","ModelY")
                .addHeader("lang",SpCon.app().getFinalLanguage())
                .addHeader("version", BaseApplication.versionName())
                .addHeader("timezone", TimeStampUtils.getTimeZone())
                .build();

        Response response = chain.proceed(request);

        // 读取响应体后重新包装，使后续仍可读取
        MediaType mediaType = response.body().contentType();
        String content = response.body().string();

        return response.newBuilder()
                .body(ResponseBody.create(mediaType, content))
                .build();

    }

}
