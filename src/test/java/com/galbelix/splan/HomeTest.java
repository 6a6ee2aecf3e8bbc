/*
 * Exercises the home screen: its three tabs and the press-back-twice exit, the update check run
 * when the screen opens, a private helper of the base screen, the shared update dialog, and the
 * mine tab's profile, pull-to-refresh and entries. Each test signs in through TestApp and builds
 * AcHome with home(), which waits until the tabs exist and the user's nickname has arrived from
 * the fake server. The server's upgrade offer and the static DgCheckUpgrade instance outlive a
 * test. So noUpgrade resets the server after each test, and the dialog test clears the instance
 * itself.
 */
package com.galbelix.splan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.galbelix.splan.application.BaseApplication;
import com.galbelix.splan.bean.EventBean;
import com.galbelix.splan.bean.NameHeadBean;
import com.galbelix.splan.coustom.view.TabWidgetLayout;
import com.galbelix.splan.dbsp.SpCon;
import com.galbelix.splan.network.RequestUtils;
import com.galbelix.splan.network.http.MyObserver;
import com.galbelix.splan.ui.activity.AcAgreementOrPolicy;
import com.galbelix.splan.ui.activity.AcContactUs;
import com.galbelix.splan.ui.activity.AcHome;
import com.galbelix.splan.ui.activity.AcMineInfo;
import com.galbelix.splan.ui.activity.AcSet;
import com.galbelix.splan.ui.activity.AcSportSet;
import com.galbelix.splan.ui.activity.AcUiBase;
import com.galbelix.splan.ui.dialog.DgCheckUpgrade;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

/** J5 home shell, J6 update check on start, J19 mine tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final BaseApplication app = BaseApplication.ins();

    @After
    public void noUpgrade() {
        // Resets the server's upgrade offer after each test, so a newer version set by one test
        // does not show a dialog in the next.
        TestApp.server().setUpgrade("1.0.0", 2);
    }

    private AcHome home() {
        AcHome home = Robolectric.buildActivity(AcHome.class, new Intent(app, AcHome.class)).setup().get();
        TabWidgetLayout tabs = home.findViewById(R.id.tl_home);
        // Tabs and the nickname come from asynchronous loads, and waiting for both means the tabs
        // are built and the user has been fetched.
        TestApp.await(() -> tabs.tagSize() > 0 && !SpCon.user().getUserNickname().isEmpty());
        return home;
    }

    /** The last update dialog shown (the sport tab may show its loading dialog after it). */
    static Dialog upgradeDialog() {
        // Walks every dialog shown so far and keeps the last DgCheckUpgrade; it returns null when
        // none has been shown.
        Dialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof DgCheckUpgrade) last = d;
        return last;
    }

    private static boolean shown(FragmentManager fm, String tag) {
        // True only for a fragment that has been added and is not hidden.
        return fm.findFragmentByTag(tag) != null && !fm.findFragmentByTag(tag).isHidden();
    }

    @Test
    public void tabsBuiltOnceSwitchAndBackTwiceExits() {
        TestApp.signInAssessed("13800000011");
        AcHome home = home();
        TabWidgetLayout tabs = home.findViewById(R.id.tl_home);
        FragmentManager fm = home.getSupportFragmentManager();
        assertTrue(shown(fm, "FmSport"));
        // A refresh event loads config and user again but adds no tabs.
        SpCon.user().cacheHighRiskAssess(true);
        EventBus.getDefault().post(new EventBean("refresh_from_evaluate"));
        TestApp.await(() -> !SpCon.user().getIsHighRiskAssess());
        // Three tags and three child views after the refresh show the tabs were not added a second
        // time.
        assertEquals(3, tabs.tagSize());
        assertEquals(3, tabs.getChildCount());

        tabs.findViewWithTag("action").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(fm, "FmAction"));
        assertFalse(shown(fm, "FmSport"));
        tabs.findViewWithTag("mine").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(fm, "FmMine"));
        assertFalse(shown(fm, "FmAction"));

        String again = home.getString(R.string.activity_home_againexit);
        home.onBackPressed();
        assertEquals(again, ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Waiting 2100 ms lets the first press's window run out, so the next press only shows the
        // toast again and a third, quick press finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void baseScreenHidesSeveralViewsAndResetsItsFooter() throws Exception {
        TestApp.signInAssessed("13800000014");
        AcHome home = home();
        View tabs = home.findViewById(R.id.tl_home), content = home.findViewById(R.id.fl_home);
        Method vGone = AcUiBase.class.getDeclaredMethod("vGone", View[].class);
        vGone.setAccessible(true);
        // The array is cast to Object so invoke passes it as the single varargs argument instead
        // of spreading its elements as separate arguments.
        vGone.invoke(home, (Object) new View[]{tabs, content});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        // These calls have no assertions, so the test only checks that they complete without
        // throwing.
        home.createFooterView();
        home.loadDefaultRefresh();
    }

    @Test
    public void optionalUpdateDeclinedForTheDayForcedUpdateDownloads() throws Exception {
        TestApp.signInAssessed("13800000013");
        // Here the second argument 2 gives an optional offer with a no-update button, and 1, used
        // further down, gives a forced one that cannot be dismissed.
        TestApp.server().setUpgrade("1.0.1", 2);
        home();
        TestApp.await(() -> upgradeDialog() != null && upgradeDialog().isShowing());
        Dialog dg = upgradeDialog();
        assertEquals(app.getString(R.string.find_new_version) + "1.0.1",
                ((TextView) dg.findViewById(R.id.tv_dg_check_upgrade_title)).getText().toString());
        TextView no = dg.findViewById(R.id.mtv_dg_check_upgrade_cancel);
        assertEquals(app.getString(R.string.no_update), no.getText().toString());
        TestApp.tap(no);
        assertFalse(dg.isShowing());

        // Declined today: the same optional version is not offered again.
        home();
        // Polls the wall clock for 500 ms so the new screen has time to run its update check;
        // afterwards the last update dialog is still the declined one.
        long end = System.currentTimeMillis() + 500;
        TestApp.await(() -> System.currentTimeMillis() > end);
        assertSame(dg, upgradeDialog());

        // A forced update cannot be dismissed; "update" downloads the file the server names.
        TestApp.server().setUpgrade("1.0.2", 1);
        home();
        TestApp.await(() -> upgradeDialog() != dg && upgradeDialog().isShowing());
        Dialog forced = upgradeDialog();
        // Back on a forced update dialog leaves it showing.
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        TextView update = forced.findViewById(R.id.mtv_dg_check_upgrade_single_sure);
        TestApp.tap(update);
        // While downloading, the button reads down_loading and is disabled, so it cannot start a
        // second download.
        assertEquals(app.getString(R.string.down_loading), update.getText().toString());
        assertFalse(update.isEnabled());
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "splan-update.apk");
        // A one-element array lets the lambda store the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] install = {null};
        TestApp.await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        // The install intent uses the APK MIME type, and the downloaded file holds exactly the
        // bytes the fake server sent.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("placeholder update package", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertTrue(forced.isShowing());
    }

    @Test
    public void sharedUpdateDialogFollowsTheScreenThatAsksForIt() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        DgCheckUpgrade.getInstance(first.get(), 0).show();
        DgCheckUpgrade.getInstance(first.get(), 0).dismiss();
        first.destroy();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        DgCheckUpgrade dg = DgCheckUpgrade.getInstance(second, 1);
        dg.show();
        // Dialogs wrap their context in a theme wrapper, so the base context is compared. The
        // shared instance must now belong to the second activity, not the destroyed first one.
        assertSame(second, ((ContextWrapper) dg.getContext()).getBaseContext());
        assertEquals(View.VISIBLE, dg.findViewById(R.id.mtv_dg_check_upgrade_cancel).getVisibility());
        dg.dismiss();
        // Clears the static instance so later tests do not get a dialog tied to this test's
        // activity.
        DgCheckUpgrade.instance = null;
    }

    @Test
    public void mineTabShowsProfilePullsToRefreshAndOpensEntries() {
        TestApp.signInAssessed("13800000012");
        AcHome home = home();
        TabWidgetLayout tabs = home.findViewById(R.id.tl_home);
        tabs.findViewWithTag("mine").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = home.findViewById(R.id.tv_mine_name);
        assertEquals("User0012", name.getText().toString());
        assertFalse(((TextView) home.findViewById(R.id.tv_mine_target)).getText().toString().isEmpty());
        assertFalse(((TextView) home.findViewById(R.id.ctv_mine_strength_level)).getText().toString().isEmpty());
        // For this user the role icon stays hidden and vb_mine is shown.
        assertEquals(View.GONE, home.findViewById(R.id.iv_mine_role).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.vb_mine).getVisibility());

        // Renamed elsewhere: a pull on the list reloads the user.
        boolean[] saved = {false};
        // Renames the user directly through the request layer, and the mine tab does not show the
        // new name until the pull reloads the user.
        RequestUtils.saveNickname(null, "Runner", new MyObserver<NameHeadBean>(app) {
            @Override
            public void onSuccessData(NameHeadBean bean) {
                saved[0] = true;
            }
        });
        TestApp.await(() -> saved[0]);
        View refresh = home.findViewById(R.id.refresh_mine);
        TestApp.pullDown(refresh);
        TestApp.await(() -> "Runner".equals(name.getText().toString()));

        Object[][] entries = {{R.id.iv_mine_set, AcSet.class}, {R.id.iv_mine_head, AcMineInfo.class},
                {R.id.tv_mine_user_agreement, AcAgreementOrPolicy.class}, {R.id.tv_mine_privacy_policy, AcAgreementOrPolicy.class},
                {R.id.msvt_mine_custom_service, AcContactUs.class}, {R.id.msvt_mine_sport_preference, AcSportSet.class}};
        // Clears intents started earlier in the test so each getNextStartedActivity below returns
        // the one the tap just started.
        shadowOf(app).clearNextStartedActivities();
        for (Object[] e : entries) {
            View v = home.findViewById((Integer) e[0]);
            if (v.getClass().getSimpleName().startsWith("My")) {
                TestApp.tap(v);   // the app's own touch-driven views
            } else {
                v.performClick();
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
            if (e[1] == AcAgreementOrPolicy.class) {
                // Both legal entries open AcAgreementOrPolicy. The tag extra picks the document: 0
                // for the user agreement and 1 for the privacy policy.
                assertEquals(e[0].equals(R.id.tv_mine_user_agreement) ? 0 : 1, next.getIntExtra("tag", -1));
            }
        }

        // Re-created by the system (a rotation): the mine tab comes back with the user it showed.
        ActivityController<AcHome> c = Robolectric.buildActivity(AcHome.class, new Intent(app, AcHome.class)).setup();
        TabWidgetLayout tabs2 = c.get().findViewById(R.id.tl_home);
        TestApp.await(() -> tabs2.tagSize() > 0);
        tabs2.findViewWithTag("mine").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreate rebuilds the activity from saved state, and the restored FmMine must show the
        // renamed user without a new pull.
        c.recreate();
        View mine = c.get().getSupportFragmentManager().findFragmentByTag("FmMine").requireView();
        assertEquals("Runner", ((TextView) mine.findViewById(R.id.tv_mine_name)).getText().toString());
    }
}
