/*
 * Drives three screens through Robolectric against the shared fake server from TestApp. The first
 * is the mine tab's coach entry, which shows either a no-coach notice or a dialog that loads and
 * saves the coach's QR image. The other two are the customer-service web page and the banner web
 * page. The coach URL set on the server in one test is reset after each test by noCoach. The first
 * test changes that URL before it builds a second mine tab for a new account, so the second tab
 * gets the QR dialog where the first got the notice.
 */
package com.galbelix.splan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbelix.splan.application.BaseApplication;
import com.galbelix.splan.ui.activity.AcBannerWeb;
import com.galbelix.splan.ui.activity.AcContactUs;
import com.galbelix.splan.ui.activity.AcHome;
import com.galbelix.splan.ui.activity.AcWebBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** J23 the coach QR code from the mine tab; J24 the in-app web pages. */
@RunWith(RobolectricTestRunner.class)
public class CoachWebTest {
    /** A one-pixel picture standing in for a coach's QR code. */
    static final String QR = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /**
     * Runs after each test because the server object is shared across tests, so a coach URL left
     * set would change what the mine tab shows in later ones.
     */
    @After
    public void noCoach() {
        TestApp.server().setCoachUrl("");
    }

    @Test
    public void coachEntryShowsNoticeOrSavesTheQrCode() {
        AcHome home = SportSetTest.mineTab("13800002301");
        home.findViewById(R.id.tv_mine_coach).performClick();
        // The notice reuses the update dialog's layout, so its text and single button are found by
        // the update dialog's ids.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.no_coach_notice),
                ((TextView) notice.findViewById(R.id.tv_dg_check_upgrade_content)).getText().toString());
        TestApp.tap(notice.findViewById(R.id.mtv_dg_check_upgrade_single_sure));
        assertFalse(notice.isShowing());

        TestApp.server().setCoachUrl(QR);
        AcHome coached = SportSetTest.mineTab("13800002302");
        coached.findViewById(R.id.tv_mine_coach).performClick();
        Dialog coach = ShadowDialog.getLatestDialog();
        ImageView qr = coach.findViewById(R.id.iv_dg_coach);
        // The QR image loads asynchronously, so the test waits until the ImageView has a drawable
        // before it taps download.
        TestApp.await(() -> qr.getDrawable() != null);

        // storage refused: nothing is saved
        TestApp.tap(coach.findViewById(R.id.mib_dg_coach_download));
        // The first download tap asks for storage permission. The test answers with a denial for
        // both entries, and the screen then reports a failed save.
        ShadowActivity.PermissionsRequest asked = shadowOf(coached).getLastRequestedPermission();
        coached.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        TestApp.await(() -> coached.getString(R.string.save_fail).equals(ShadowToast.getTextOfLatestToast()));

        // Granting on the application shadow means the next tap finds the permissions already
        // held, so the save goes ahead without a request.
        shadowOf(BaseApplication.ins()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestApp.tap(coach.findViewById(R.id.mib_dg_coach_download));
        TestApp.await(() -> coached.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file with the prefix shows that the refused attempt wrote nothing and the
        // granted one wrote a single picture.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles((d, n) -> n.startsWith("splan_coach_qr"));
        assertEquals(1, saved.length);
        TestApp.tap(coach.findViewById(R.id.mib_dg_coach_cancel));
        assertFalse(coach.isShowing());
    }

    @Test
    public void customServicePageLoadsGoesBackThroughHistoryAndCloses() {
        AcHome home = SportSetTest.mineTab("13800002401");
        TestApp.tap(home.findViewById(R.id.msvt_mine_custom_service));
        Intent intent = shadowOf(home).getNextStartedActivity();
        AcContactUs page = Robolectric.buildActivity(AcContactUs.class, intent).setup().get();
        WebView web = page.findViewById(R.id.wv_web_comment);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("data:text/html,<h3>Customer service"));
        assertEquals(page.getString(R.string.splan_custom_service), ((TextView) page.findViewById(R.id.tv_web_comment_title)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.mib_web_comment_back).getVisibility());
        // The loading dialog is up while the page loads and closes only when the chrome client
        // reports 100 percent; 60 leaves it showing.
        assertTrue(page.loading.isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        assertTrue(page.loading.isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(page.loading.isShowing());

        // Two history entries allow one step back. After that goBack the WebView cannot go back,
        // so onKey returns false and leaves back to the activity.
        shadowOf(web).pushEntryToHistory("data:text/html,first");
        shadowOf(web).pushEntryToHistory("data:text/html,second");
        // the key listener the page sets on its WebView
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(page.onKey(web, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse("no history left: the screen handles back", page.onKey(web, KeyEvent.KEYCODE_BACK, back));
        // On this page the right-hand icon closes the screen, because the back button is hidden.
        page.findViewById(R.id.iv_web_comment_right).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void bannerPageOpensTheBannerLinkAndClosesByItsBackButton() {
        // The banner page loads exactly the URL passed in the web_url extra, as the next assertion
        // shows.
        Intent intent = new Intent(BaseApplication.ins(), AcBannerWeb.class).putExtra("web_url", "data:text/html,<h3>30-day challenge</h3>");
        AcWebBase page = Robolectric.buildActivity(AcBannerWeb.class, intent).setup().get();
        assertEquals("data:text/html,<h3>30-day challenge</h3>", shadowOf((WebView) page.findViewById(R.id.wv_web_comment)).getLastLoadedUrl());
        // Unlike the service page, the banner page hides the right-hand icon and closes through
        // its back button.
        assertEquals(View.GONE, page.findViewById(R.id.iv_web_comment_right).getVisibility());
        TestApp.tap(page.findViewById(R.id.mib_web_comment_back));
        assertTrue(page.isFinishing());
    }
}
