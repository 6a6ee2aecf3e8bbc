package com.galbelix.splan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galbelix.splan.application.BaseApplication;
import com.galbelix.splan.bean.LoginBean;
import com.galbelix.splan.dbsp.SpCon;
import com.galbelix.splan.network.ApiServer;
import com.galbelix.splan.network.RequestUtils;
import com.galbelix.splan.network.http.BaseObserver;
import com.galbelix.splan.network.http.MyObserver;
import com.galbelix.splan.network.http.RetrofitUtils;

import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import stubserver.StubServer;

/** Test support: the replacement server for this JVM, a signed-in user, and waiting on async work. */
public final class TestApp {
    private static StubServer server;

    private TestApp() {
    }

    /** Starts the replacement server once, on the port of the app's base URL (set by the build). */
    public static synchronized StubServer server() {
        // ButterKnife re-enables clicks on the next main-loop turn; one left pending by an earlier test is lost.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        if (server == null) {
            try {
                server = StubServer.start(Uri.parse(AppConfig.Config.BASE_PATH).getPort());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Runs the main looper and lets the network threads answer until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Taps the middle of a laid-out view (MyTextView and the like react to touches, not clicks), then idles. */
    public static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger down the view from near its top (a pull to refresh). */
    public static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 650; y += 30) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
    }

    /** Sets the app's client and returns the one it had; unreachableApi() is a client that cannot connect. */
    public static ApiServer setApi(ApiServer api) {
        ApiServer had = RetrofitUtils.getApiServer();
        ReflectionHelpers.setStaticField(RetrofitUtils.class, "mApi", api);
        return had;
    }

    /** The app's client aimed at a closed local port: every request fails with a connection error. */
    public static ApiServer unreachableApi() {
        return RetrofitUtils.getHeaderRetrofitBuilder().baseUrl("http://127.0.0.1:1/").build().create(ApiServer.class);
    }

    /** Signs a +86 phone in through the app's own requests and stores the token as AcLogin does. */
    public static LoginBean signIn(String phone) {
        server();
        boolean[] sent = {false};
        RequestUtils.sendSms(null, "86", 3, phone, new BaseObserver<Object>() {
            @Override
            public void onSuccessBean(Object bean) {
                sent[0] = true;
            }
        });
        await(() -> sent[0]);
        LoginBean[] login = {null};
        RequestUtils.toLogin(null, "86", phone, server.lastCode("86", phone), new MyObserver<LoginBean>(BaseApplication.ins()) {
            @Override
            public void onSuccessData(LoginBean bean) {
                login[0] = bean;
            }
        });
        await(() -> login[0] != null);
        SpCon.user().cacheToken(login[0].getToken());
        SpCon.user().cacheUserTimezone(login[0].getTimezone());
        return login[0];
    }

    /** Signs in and answers the assessment (male, 1990-05-20, 70.5 kg, 175 cm, lose fat, chest + arms, handle). */
    public static void signInAssessed(String phone) {
        if (signIn(phone).getAssess() == 1) return;
        boolean[] done = {false};
        RequestUtils.postAssess(null, 1, "1990-5-20", "70.5", "175", 1, 2, "1,4", "2", 1,
                1, "40", 1, "60", new MyObserver<Object>(BaseApplication.ins()) {
                    @Override
                    public void onSuccessData(Object bean) {
                        done[0] = true;
                    }
                });
        await(() -> done[0]);
    }
}
