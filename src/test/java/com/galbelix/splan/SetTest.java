/*
 * Exercises AcSet's version row, cache-clearing row and log-out button. Each test builds a fresh
 * AcSet, clicks, then inspects the latest dialog and toast through Robolectric shadows. Steps that
 * wait on posted or delayed UI work advance the main looper's clock. After each test the server's
 * upgrade offer is put back to 1.0.0, so the version check in later tests reports the latest
 * version.
 */
package com.galbelix.splan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galbelix.splan.application.BaseApplication;
import com.galbelix.splan.dbsp.SpCon;
import com.galbelix.splan.ui.activity.AcHome;
import com.galbelix.splan.ui.activity.AcLogin;
import com.galbelix.splan.ui.activity.AcSet;
import com.galbelix.splan.ui.dialog.DgCheckUpgrade;
import com.galbelix.splan.ui.dialog.DgLoading;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** AcSet: J6 version row, J25 clear cache, J26 log out. */
@RunWith(RobolectricTestRunner.class)
public class SetTest {
    private final BaseApplication app = BaseApplication.ins();

    @After
    public void noUpgrade() {
        // 1.0.0 is the version the row shows as V1.0.0, so no newer version is offered.
        TestApp.server().setUpgrade("1.0.0", 2);
    }

    private AcSet set() {
        return Robolectric.buildActivity(AcSet.class, new Intent(app, AcSet.class)).setup().get();
    }

    @Test
    public void versionRowSaysLatestOrOffersTheUpdate() {
        TestApp.signIn("13800000021");
        AcSet set = set();
        assertEquals("V1.0.0", ((TextView) set.findViewById(R.id.tv_set_version_code)).getText().toString());
        set.findViewById(R.id.rl_set_version).performClick();
        // The loading dialog is already showing right after the click, before any server answer.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof DgLoading && loading.isShowing());
        TextView tip = loading.findViewById(R.id.tv_loading_with_dg);
        assertEquals(app.getString(R.string.checking_version), tip.getText().toString());
        // Each round advances the main looper by 50 ms so that the posted answer can update the
        // tip.
        TestApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return app.getString(R.string.this_is_the_latest_version).equals(tip.getText().toString());
        });
        // The dialog stays up for a while after saying it is the latest version, and 1100 ms is
        // enough for it to close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(loading.isShowing());

        // 1.0.3 is newer than the installed 1.0.0, so the same click now leads to DgCheckUpgrade
        // instead of the latest-version tip.
        TestApp.server().setUpgrade("1.0.3", 2);
        set.findViewById(R.id.rl_set_version).performClick();
        TestApp.await(() -> ShadowDialog.getLatestDialog() instanceof DgCheckUpgrade);
        Dialog dg = ShadowDialog.getLatestDialog();
        // The title is the find_new_version string with the offered version appended.
        assertEquals(app.getString(R.string.find_new_version) + "1.0.3",
                ((TextView) dg.findViewById(R.id.tv_dg_check_upgrade_title)).getText().toString());
        TestApp.tap(dg.findViewById(R.id.mtv_dg_check_upgrade_sure));
        assertFalse(dg.isShowing());
        assertEquals(app.getString(R.string.downloaded_in_the_background), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheEmptiesTheCacheAndTheSizeDrops() throws Exception {
        // Internal cache gets 3000 bytes and an external glide subdirectory gets 2000, so the size
        // label shows more than 0B when the screen opens.
        Files.write(new File(app.getCacheDir(), "a.tmp").toPath(), new byte[3000]);
        File ext = new File(app.getExternalCacheDir(), "glide");
        ext.mkdirs();
        Files.write(new File(ext, "b.tmp").toPath(), new byte[2000]);
        AcSet set = set();
        TextView size = set.findViewById(R.id.tv_set_cache_size);
        assertNotEquals("0B", size.getText().toString());

        set.findViewById(R.id.rl_set_clear_cache).performClick();
        Dialog dg = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.clear_cache_validation),
                ((TextView) dg.findViewById(R.id.tv_dg_check_upgrade_title)).getText().toString());
        TestApp.tap(dg.findViewById(R.id.mtv_dg_check_upgrade_sure));
        assertFalse(dg.isShowing());
        // Clearing finishes within 500 ms of main-looper time, and only then do the label and
        // toast change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("0B", size.getText().toString());
        assertEquals(app.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.getCacheDir().list().length);
        // The external glide subdirectory itself is removed, not just emptied.
        assertFalse(ext.exists());
    }

    @Test
    public void logOutClearsTheUserAndRestartsAtLogin() {
        TestApp.signIn("13800000022");
        // Setting a language before logging out shows that logout empties the token but keeps this
        // setting.
        SpCon.app().cacheFinalLanguage("en");
        // Home is built first so the test can check that the restart also finishes it.
        AcHome home = Robolectric.buildActivity(AcHome.class, new Intent(app, AcHome.class)).setup().get();
        AcSet set = set();
        TestApp.tap(set.findViewById(R.id.mtv_set_exit));
        Dialog dg = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.sure_to_exit),
                ((TextView) dg.findViewById(R.id.tv_dg_check_upgrade_content)).getText().toString());
        TestApp.tap(dg.findViewById(R.id.mtv_dg_check_upgrade_single_sure));
        assertEquals("", SpCon.user().getToken());
        assertEquals("en", SpCon.app().getFinalLanguage());
        assertTrue(set.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AcLogin.class.getName(), next.getComponent().getClassName());
        assertEquals("restart", next.getStringExtra("target"));
        // Home is only finishing once AcLogin has been set up with this restart intent.
        Robolectric.buildActivity(AcLogin.class, next).setup();
        assertTrue(home.isFinishing());
    }
}
