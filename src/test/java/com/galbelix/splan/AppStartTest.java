/*
 * Checks launch routing. The launcher intent resolves to AcSplash, which starts nothing during the
 * first 1900 ms of looper time and, by 2100 ms, has finished and started the next screen. Without
 * a session that screen is AcLogin. After TestApp.signInAssessed it is AcHome, which builds three
 * tabs and holds the FmSport fragment.
 */
package com.galbelix.splan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galbelix.splan.application.BaseApplication;
import com.galbelix.splan.coustom.view.TabWidgetLayout;
import com.galbelix.splan.ui.activity.AcHome;
import com.galbelix.splan.ui.activity.AcLogin;
import com.galbelix.splan.ui.activity.AcSplash;
import com.galbelix.splan.ui.fragment.FmSport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** J1: the launcher opens the splash, which routes by the stored session after two seconds. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Intent launchAndRoute() {
        BaseApplication app = BaseApplication.ins();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AcSplash.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(AcSplash.class, launch).setup().get();
        // Advancing in two steps brackets the two-second delay: no start at 1900 ms, and the route
        // taken by 2100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        // getNextStartedActivity also removes the intent from the application's queue, unlike the
        // peek used above.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void withoutTokenSplashOpensLogin() {
        Intent next = launchAndRoute();
        assertEquals(AcLogin.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(AcLogin.class, next).setup();
    }

    @Test
    public void withTokenSplashOpensHomeOnSportTab() {
        TestApp.signInAssessed("13800000002");
        Intent next = launchAndRoute();
        assertEquals(AcHome.class.getName(), next.getComponent().getClassName());
        AcHome home = Robolectric.buildActivity(AcHome.class, next).setup().get();
        TabWidgetLayout tabs = home.findViewById(R.id.tl_home);
        // The count is checked only after the tab layout has any tabs.
        TestApp.await(() -> tabs.tagSize() > 0);
        assertEquals(3, tabs.tagSize());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("FmSport") instanceof FmSport);
    }
}
