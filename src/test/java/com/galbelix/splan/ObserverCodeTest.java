/*
 * Checks how the app's network observers react to server response codes and transport failures,
 * and how the shared loading dialog opens and closes. observer() builds a BaseObserver that
 * records each code reaching doOnError in errors before the normal handling runs, so a test can
 * tell codes sent to doOnError from those handled elsewhere. Before each test the language is
 * switched to Japanese and the token "tk" is cached, so logout tests can check that the token is
 * cleared while the chosen language survives. One test makes real requests through RequestUtils
 * and MyObserver against the test server.
 */
package com.galbelix.splan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galbelix.splan.application.BaseApplication;
import com.galbelix.splan.bean.User;
import com.galbelix.splan.dbsp.SpCon;
import com.galbelix.splan.network.RequestUtils;
import com.galbelix.splan.network.http.BaseException;
import com.galbelix.splan.network.http.BaseObserver;
import com.galbelix.splan.network.http.BaseResponse;
import com.galbelix.splan.network.http.MyObserver;
import com.galbelix.splan.ui.activity.AcEvaluate;
import com.galbelix.splan.ui.activity.AcLogin;
import com.galbelix.splan.ui.dialog.DgLoading;
import com.galbelix.splan.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ObserverCodeTest {
    /**
     * Each test method gets a new instance, so this list starts empty for every test.
     */
    private final List<Integer> errors = new ArrayList<>();
    private final Locale saved = Locale.getDefault();

    @Before
    public void login() {
        Utils.switchLanguage(BaseApplication.ins(), Locale.JAPAN);
        SpCon.user().cacheToken("tk");
    }

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    private BaseObserver<Object> observer() {
        return new BaseObserver<Object>() {
            @Override
            public void doOnError(BaseException e) {
                errors.add(e.getCode());
                // The super call keeps the default handling, such as toasts, so a test can check
                // both the recorded code and its visible effect.
                super.doOnError(e);
            }
        };
    }

    private Intent nextStarted() {
        return shadowOf(BaseApplication.ins()).getNextStartedActivity();
    }

    @Test
    public void loadingDialogShowsAndClosesFromEveryEntry() {
        Activity ac = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument is the cancel listener; an empty one is enough to show and dismiss a
        // cancelable dialog directly.
        DgLoading cancelable = new DgLoading(ac, true, dialog -> { });
        cancelable.show();
        assertTrue(cancelable.isShowing());
        cancelable.dismiss();
        assertFalse(cancelable.isShowing());
        // a second showDg closes the first; hideDg closes the second and lets go of it
        DgLoading.showDg(ac);
        // showDg keeps its dialog in the static loadingDg, so the field is read right after each
        // call to get that call's dialog.
        DgLoading first = DgLoading.loadingDg;
        DgLoading.showDg(ac);
        DgLoading second = DgLoading.loadingDg;
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        DgLoading.hideDg();
        assertFalse(second.isShowing());
        assertNull(DgLoading.loadingDg);
    }

    @Test
    public void code9901LogsOutKeepingLanguage() {
        observer().onNext(new BaseResponse<Object>(9901, "expired", null));
        // The system locale is changed after the logout, so the "ja" below can only come from the
        // stored choice and not from the device language.
        Locale.setDefault(Locale.ENGLISH);
        assertEquals("", SpCon.user().getToken());
        assertEquals("ja", SpCon.app().getFinalLanguage());
        assertEquals(AcLogin.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void code9903OpensEvaluate() {
        // 9903 opens assessment with tag 0 and, unlike 9901, leaves the token in place.
        observer().onNext(new BaseResponse<Object>(9903, "assess", null));
        Intent intent = nextStarted();
        assertEquals(AcEvaluate.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("tag", -1));
        assertEquals("tk", SpCon.user().getToken());
    }

    @Test
    public void signingInAgainElsewhereEndsThisSessionWithItsMessage() {
        TestApp.signInAssessed("13800002701");
        String mine = SpCon.user().getToken();
        TestApp.signIn("13800002701");              // the same account on another device
        String newer = SpCon.user().getToken();
        // The first token is put back, so the request below uses a session the server has
        // replaced.
        SpCon.user().cacheToken(mine);
        RequestUtils.getUserMain(null, new MyObserver<User>(BaseApplication.ins()) {
        });
        // The logout is driven by the server's reply, so the test waits for the token to be
        // emptied.
        TestApp.await(() -> SpCon.user().getToken().isEmpty());
        assertEquals("Your account has signed in on another device", ShadowToast.getTextOfLatestToast());
        Intent intent = nextStarted();
        assertEquals(AcLogin.class.getName(), intent.getComponent().getClassName());
        assertEquals("restart", intent.getStringExtra("target"));

        // The newer session must still work: onSuccessData runs only on a good reply, and the
        // one-element array lets the anonymous class set a flag the await can read.
        SpCon.user().cacheToken(newer);
        boolean[] ok = {false};
        RequestUtils.getUserMain(null, new MyObserver<User>(BaseApplication.ins()) {
            @Override
            public void onSuccessData(User bean) {
                ok[0] = true;
            }
        });
        TestApp.await(() -> ok[0]);
    }

    @Test
    public void transportFailuresToastTheirReasonAndStillReachDoOnError() {
        observer().onError(new ConnectException("refused"));
        assertEquals(BaseApplication.ins().getString(R.string.connect_error), ShadowToast.getTextOfLatestToast());
        observer().onError(new SocketTimeoutException("timeout"));
        assertEquals(BaseApplication.ins().getString(R.string.connect_timeout), ShadowToast.getTextOfLatestToast());
        // Both transport failures reach doOnError with code -1 after their toast.
        assertEquals(Arrays.asList(-1, -1), errors);
    }

    @Test
    public void code9911GoesToLogoutBroadcastNotDoOnError() {
        observer().onNext(new BaseResponse<Object>(9911, "elsewhere", null));
        // The 9911 logout happens on the main looper, so idling is needed before the token and the
        // started activity are checked.
        shadowOf(Looper.getMainLooper()).idle();
        Locale.setDefault(Locale.ENGLISH);
        assertTrue(errors.isEmpty());
        assertEquals("", SpCon.user().getToken());
        assertEquals("ja", SpCon.app().getFinalLanguage());
        Intent intent = nextStarted();
        assertEquals(AcLogin.class.getName(), intent.getComponent().getClassName());
        assertEquals("restart", intent.getStringExtra("target"));
        // A second null shows the login screen was started only once.
        assertNull(nextStarted());

        SpCon.user().cacheToken("tk");
        // MyObserver handles 9911 the same way as BaseObserver: token emptied and login started.
        new MyObserver<Object>(BaseApplication.ins()) {
        }.onNext(new BaseResponse<Object>(9911, "elsewhere", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", SpCon.user().getToken());
        assertEquals(AcLogin.class.getName(), nextStarted().getComponent().getClassName());
    }
}
