/*
 * Feeds decoded QR texts into AcCapture through handleDecode and checks where each one leads: a
 * started screen, an EventBus event, a dialog on the home screen, or a rejecting toast. The code
 * helper builds texts with an op as redirect_uri, a model as d and further query parameters. The
 * scan helper builds a fresh capture screen per text, and opened reads the intent that screen
 * started. Tests that register the instance on EventBus collect event actions in events. The last
 * two tests cover the autofocus timer threads across pause and resume, and the confirm button of
 * AcSuiLoginSure.
 */
package com.galbelix.splan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.EditText;

import com.galbelix.splan.application.BaseApplication;
import com.galbelix.splan.bean.EventBean;
import com.galbelix.splan.bean.RiskIdsBean;
import com.galbelix.splan.dbsp.SpCon;
import com.galbelix.splan.network.RequestUtils;
import com.galbelix.splan.network.http.BaseObserver;
import com.galbelix.splan.ui.activity.AcCapture;
import com.galbelix.splan.ui.activity.AcDayPlanShare;
import com.galbelix.splan.ui.activity.AcHome;
import com.galbelix.splan.ui.activity.AcSportSingleShare;
import com.galbelix.splan.ui.activity.AcSuiLoginSure;
import com.galbelix.splan.ui.activity.FmAction;
import com.galbelix.splan.ui.dialog.DgLengthSet;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** J13 scanning a device code and J14 confirming a device login. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    /**
     * Actions of the EventBean events received while this instance is registered; only the tests
     * that register read it.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBean e) {
        events.add(e.getAction());
    }

    /**
     * Advances the main looper clock so delayed posts run.
     */
    private static void later(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Places op as redirect_uri and d as the model, followed by rest as extra parameters.
     */
    private static String code(String op, String d, String rest) {
        return "https://vendor.example/qr?redirect_uri=" + op + "&d=" + d + "&" + rest;
    }

    /** Hands a decoded text to a fresh scan screen as its camera does; returns the screen. */
    private static AcCapture scan(Intent intent, String text) {
        // A new screen for each text, since an accepted or rejected code finishes the screen.
        AcCapture capture = Robolectric.buildActivity(AcCapture.class, intent).setup().get();
        capture.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE));
        TestApp.await(() -> true);
        return capture;
    }

    /**
     * Waits until the capture screen has started an activity, then takes that intent off the
     * queue.
     */
    private static Intent opened(AcCapture capture) {
        TestApp.await(() -> shadowOf(capture).peekNextStartedActivity() != null);
        return shadowOf(capture).getNextStartedActivity();
    }

    @Test
    public void scannedOpsLeadToTheirScreensAndEvents() {
        TestApp.signInAssessed("13800000131");
        boolean[] fit = {false};    // screened as fit earlier (J12), so the server's config unlocks the scanner
        // The risk-ids request is awaited before the home screen is built; the flag is set only by
        // the success callback.
        RequestUtils.postRiskIds(null, 3, "0", new BaseObserver<RiskIdsBean>() {
            @Override
            public void onSuccessBean(RiskIdsBean bean) {
                fit[0] = true;
            }
        });
        TestApp.await(() -> fit[0]);
        // With the camera permission already granted, the scan button opens the scanner without
        // asking.
        shadowOf(BaseApplication.ins()).grantPermissions(Manifest.permission.CAMERA);
        AcHome home = Robolectric.buildActivity(AcHome.class).setup().get();
        // The scan icon is clicked only once the stored user's getIsHighRiskAssess is true.
        TestApp.await(() -> home.findViewById(R.id.iv_sport_scan) != null && SpCon.user().getIsHighRiskAssess());
        home.findViewById(R.id.iv_sport_scan).performClick();
        Intent scanner = shadowOf(home).getNextStartedActivity();
        assertEquals(AcCapture.class.getName(), scanner.getComponent().getClassName());
        assertNotNull(scanner.getSerializableExtra("zxingConfig"));

        // sportshare opens AcSportSingleShare with sportid passed on as sport_id; shareplantrain
        // opens AcDayPlanShare with the date extra.
        Intent share = opened(scan(scanner, code("sportshare", "ModelY", "sportid=42&tk=ab")));
        assertEquals(AcSportSingleShare.class.getName(), share.getComponent().getClassName());
        assertEquals("42", share.getStringExtra("sport_id"));
        Intent day = opened(scan(scanner, code("shareplantrain", "ModelY", "date=2024-05-01&tk=ab")));
        assertEquals(AcDayPlanShare.class.getName(), day.getComponent().getClassName());
        assertEquals("2024-05-01", day.getStringExtra("date"));

        // yactlist starts no screen: the capture finishes and the home screen switches to
        // FmAction.
        AcCapture list = scan(scanner, code("yactlist", "ModelY", "tk=ab"));
        assertTrue(list.isFinishing());
        TestApp.await(() -> home.getSupportFragmentManager().findFragmentByTag("FmAction") instanceof FmAction);
        assertTrue(home.getCurFragment() instanceof FmAction);

        // yactsetup with act_id 103 makes the home screen open DgLengthSet. The wait moves the
        // clock 50 ms per check until that dialog exists with its length filled in, which reads
        // 80.
        scan(scanner, code("yactsetup", "ModelY", "act_id=103&tk=ab"));
        Dialog[] dg = {null};
        TestApp.await(() -> {
            later(50);     // AcHome opens the dialog 300 ms after the event
            dg[0] = ShadowDialog.getShownDialogs().stream().filter(x -> x instanceof DgLengthSet).findFirst().orElse(null);
            return dg[0] != null && ((EditText) dg[0].findViewById(R.id.et_length_set_length)).length() > 0;
        });
        assertEquals("80", ((EditText) dg[0].findViewById(R.id.et_length_set_length)).getText().toString());

        // suilogin is accepted with a different model, and its device parameter is passed on as
        // the SCAN_DEVICE extra.
        Intent sure = opened(scan(scanner, code("suilogin", "AnyModel", "device=DEV-7")));
        assertEquals(AcSuiLoginSure.class.getName(), sure.getComponent().getClassName());
        assertEquals("DEV-7", sure.getStringExtra(AppConfig.SCAN_DEVICE));
    }

    /**
     * A foreign host and a wrong model each show a toast and close the screen 500 ms later. A
     * sportshare without sportid closes without a notice, and an empty tk gets the server's
     * refusal.
     */
    @Test
    public void codesThatDoNotFitAreRejected() {
        TestApp.signInAssessed("13800000132");
        Intent scanner = new Intent(BaseApplication.ins(), AcCapture.class);
        // The host differs from the one code builds, so the screen shows fail_to_identify and
        // stays open until the clock moves.
        AcCapture foreign = scan(scanner, "https://other.host/qr?redirect_uri=yactlist&d=ModelY&tk=ab");
        assertEquals(foreign.getString(R.string.fail_to_identify), ShadowToast.getTextOfLatestToast());
        assertFalse(foreign.isFinishing());
        later(500);
        assertTrue(foreign.isFinishing());

        AcCapture model = scan(scanner, code("yactlist", "ModelX", "tk=ab"));
        assertEquals(model.getString(R.string.scan_model_verify_notice), ShadowToast.getTextOfLatestToast());
        later(500);
        assertTrue(model.isFinishing());

        // A sportshare code without its sport is dropped without a notice.
        ShadowToast.reset();
        AcCapture noSport = scan(scanner, code("sportshare", "ModelY", "x=1&tk=ab"));
        later(1000);
        assertTrue(noSport.isFinishing());
        assertNull(shadowOf(noSport).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());

        // The server turns down a code with an empty token; its message is shown.
        AcCapture refused = scan(scanner, code("yactlist", "ModelY", "tk="));
        TestApp.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This code cannot be used", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    /**
     * Codes for planpage with d last or with extra parameters on both sides are both accepted, and
     * each posts one switch_to_plan event.
     */
    @Test
    public void parametersInAnotherOrderOrMissingAreRead() {
        TestApp.server();
        EventBus.getDefault().register(this);
        Intent scanner = new Intent(BaseApplication.ins(), AcCapture.class);
        // d as the last parameter, and another parameter before redirect_uri
        assertTrue(scan(scanner, "https://vendor.example/qr?redirect_uri=planpage&d=ModelY").isFinishing());
        assertTrue(scan(scanner, "https://vendor.example/qr?v=2&redirect_uri=planpage&d=ModelY&x=1").isFinishing());
        assertEquals(2, events.stream().filter("switch_to_plan"::equals).count());
        // no d at all: not the supported model
        AcCapture noModel = scan(scanner, "https://vendor.example/qr?redirect_uri=yactlist");
        assertEquals(noModel.getString(R.string.scan_model_verify_notice), ShadowToast.getTextOfLatestToast());
        EventBus.getDefault().unregister(this);
    }

    /**
     * Lists live threads whose names start with "Timer-", the default name java.util.Timer gives
     * its thread.
     */
    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        timers.removeIf(t -> !t.getName().startsWith("Timer-"));
        return timers;
    }

    /**
     * Timer threads present before the surface exists are excluded, so only timers started by this
     * capture screen are counted.
     */
    @Test
    public void autofocusTimerStopsWhilePausedAndRestartsOnResume() {
        TestApp.server();
        ActivityController<AcCapture> ctl = Robolectric.buildActivity(AcCapture.class, new Intent(BaseApplication.ins(), AcCapture.class)).setup();
        Set<Thread> before = timers();
        Set<Thread> now = new HashSet<>();
        // The surface is reported as created by calling the callback directly with the preview
        // view's holder.
        ctl.get().surfaceCreated(((SurfaceView) ctl.get().findViewById(R.id.preview_view)).getHolder());
        // Paused and resumed twice while the surface stays: one autofocus timer runs.
        ctl.pause().resume().pause().resume();
        // Only live threads are listed, so exactly one new timer after two pause and resume cycles
        // means the earlier ones have ended.
        TestApp.await(() -> {
            now.clear();
            now.addAll(timers());
            now.removeAll(before);
            return now.size() == 1;
        });
        ctl.pause();
        // The pause ends the running timer's thread.
        TestApp.await(() -> !now.iterator().next().isAlive());
        ctl.resume();
        // The resume starts a timer other than the one that was stopped.
        TestApp.await(() -> {
            Set<Thread> after = timers();
            after.removeAll(before);
            after.removeAll(now);
            return after.size() == 1;
        });
        ctl.pause().stop().destroy();
    }

    /**
     * Confirming shows login_succeed, posts refresh_from_sui_login and finishes the screen after
     * 500 ms.
     */
    @Test
    public void confirmingDeviceLoginToastsRefreshesAndCloses() {
        TestApp.signInAssessed("13800000133");
        EventBus.getDefault().register(this);
        Intent intent = new Intent(BaseApplication.ins(), AcSuiLoginSure.class).putExtra(AppConfig.SCAN_DEVICE, "DEV-9");
        AcSuiLoginSure sure = Robolectric.buildActivity(AcSuiLoginSure.class, intent).setup().get();
        TestApp.tap(sure.findViewById(R.id.mtv_sui_login_sure));
        TestApp.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(sure.getString(R.string.login_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(events.contains("refresh_from_sui_login"));
        later(500);
        assertTrue(sure.isFinishing());

        // The same device again (9905) closes silently; an empty device code (9904) tells why.
        ShadowToast.reset();
        // Reusing the same intent sends the same device code a second time.
        AcSuiLoginSure again = Robolectric.buildActivity(AcSuiLoginSure.class, intent).setup().get();
        TestApp.tap(again.findViewById(R.id.mtv_sui_login_sure));
        TestApp.await(again::isFinishing);
        assertNull(ShadowToast.getTextOfLatestToast());
        AcSuiLoginSure empty = Robolectric.buildActivity(AcSuiLoginSure.class,
                new Intent(intent).putExtra(AppConfig.SCAN_DEVICE, "")).setup().get();
        TestApp.tap(empty.findViewById(R.id.mtv_sui_login_sure));
        TestApp.await(empty::isFinishing);
        assertEquals("This device code is not valid", ShadowToast.getTextOfLatestToast());
        EventBus.getDefault().unregister(this);
    }
}
