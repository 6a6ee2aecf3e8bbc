/*
 * Drives the login activity under Robolectric through its phone-and-SMS-code flow. The tests cover
 * when the send and confirm buttons are enabled, the agreement and format toasts, the 30-second
 * resend cooldown, the area picker, where a finished login leads, and the background video
 * player's lifecycle. Each test builds a fresh activity with open, which calls TestApp.server()
 * first and stores the activity in login, the field that v and click read. sendCode joins the
 * steps: it waits for the success toast, then copies the code the server last issued for that +86
 * number into the code field.
 */
package com.galbelix.splan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbelix.splan.application.BaseApplication;
import com.galbelix.splan.dbsp.SpCon;
import com.galbelix.splan.ui.activity.AcAgreementOrPolicy;
import com.galbelix.splan.ui.activity.AcEvaluate;
import com.galbelix.splan.ui.activity.AcHome;
import com.galbelix.splan.ui.activity.AcLogin;
import com.galbelix.splan.ui.dialog.DgArea;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Locale;

/** J2: sign in with a phone number and an SMS code issued by the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Captured when the test instance is built; JUnit makes one instance per test method, so
     * restore puts back the locale that was in effect before that test and a locale change cannot
     * leak into the next one.
     */
    private final Locale saved = Locale.getDefault();
    /**
     * Null until open runs, so v, click and tapSure may only be used after open.
     */
    private AcLogin login;

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    /**
     * A null phone leaves the extra out, so the phone field starts empty; setup() takes the
     * activity through create, start and resume before it is returned.
     */
    private AcLogin open(String phone) {
        TestApp.server();
        Intent intent = new Intent(BaseApplication.ins(), AcLogin.class).putExtra("tag", 0);
        if (phone != null) intent.putExtra("phone", phone);
        login = Robolectric.buildActivity(AcLogin.class, intent).setup().get();
        return login;
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException at
     * the call site, not here.
     */
    private <T extends View> T v(int id) {
        return login.findViewById(id);
    }

    /**
     * Resolves through the application context, so assertions compare against the same localized
     * text the activity shows.
     */
    private static String s(int id) {
        return BaseApplication.ins().getString(id);
    }

    /** ButterKnife's click listeners ignore clicks until the main looper has run once after the last. */
    private void click(int id) {
        v(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickSend() {
        // Unlike click, this does not idle the looper, so a toast from a synchronous rejection can
        // be read at once; checkedPerformClick also throws if the button is hidden or disabled,
        // instead of silently doing nothing.
        shadowOf((View) v(R.id.btn_login_send_code)).checkedPerformClick();
    }

    /** MyTextView reacts to touches only, and only while enabled. */
    private void tapSure() {
        TestApp.tap(v(R.id.mtv_login_sure));
    }

    private void sendCode(String phone) {
        // Clearing old toasts keeps the await below from matching a success toast left by an
        // earlier send.
        ShadowToast.reset();
        clickSend();
        // The send request is asynchronous, so the test waits for its toast before it asks the
        // server for the code; the code lookup always uses area "86".
        TestApp.await(() -> s(R.string.send_code_success).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) v(R.id.et_login_code)).setText(TestApp.server().lastCode("86", phone));
    }

    @Test
    public void newUserSignsInWithSmsCodeAndIsSentToAssessment() {
        open(null);
        TextView send = v(R.id.btn_login_send_code);
        EditText mobile = v(R.id.et_login_mobile);
        assertFalse(send.isEnabled());
        assertFalse(v(R.id.mtv_login_sure).isEnabled());
        // The field starts empty, so its hint color is what the user sees.
        assertEquals("light hint on the dark field", 0xFF999999, mobile.getCurrentHintTextColor());

        // An 11-digit +86 number enables send, but the agreement box is still unchecked.
        mobile.setText("13900000021");
        assertTrue(send.isEnabled());
        clickSend();
        // The send is refused before any request: the agreement toast appears and the label keeps
        // its default text, so no cooldown started.
        assertEquals(s(R.string.check_agreement_first), ShadowToast.getTextOfLatestToast());
        assertEquals(s(R.string.send_verification_code), send.getText().toString());

        ((CheckBox) v(R.id.cb_login_agreement)).performClick();
        sendCode("13900000021");
        // The countdown starts at 30 seconds and disables send, while the filled code field
        // enables confirm.
        assertEquals(String.format(s(R.string.string_text_view_cvcooldownbutton_sresend), "30"), send.getText().toString());
        assertFalse(send.isEnabled());
        assertTrue(v(R.id.mtv_login_sure).isEnabled());
        tapSure();
        // Login is a network call, so the test waits for the activity to finish instead of
        // checking right after the tap.
        TestApp.await(login::isFinishing);

        Intent next = shadowOf(BaseApplication.ins()).getNextStartedActivity();
        // An account that has never been assessed is sent to AcEvaluate with tag 0, after a token,
        // the language "en" and a timezone are stored.
        assertEquals(AcEvaluate.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("tag", -1));
        assertFalse(SpCon.user().getToken().isEmpty());
        assertEquals("en", SpCon.app().getFinalLanguage());
        assertNotNull(SpCon.user().getUserTimezone());
    }

    @Test
    public void checksCooldownAndServerErrorKeepTheUserOnLogin() {
        open(null);
        TextView send = v(R.id.btn_login_send_code);
        EditText mobile = v(R.id.et_login_mobile);
        mobile.setText("1390000002");
        // Ten digits keep send disabled under +86.
        assertFalse("+86 wants 11 digits", send.isEnabled());
        mobile.setText("12345678901");
        clickSend();
        // Eleven digits enable the button, but this number fails the format check made on click.
        assertEquals(s(R.string.mobile_format_error), ShadowToast.getTextOfLatestToast());

        mobile.setText("13900000022");
        ((CheckBox) v(R.id.cb_login_agreement)).performClick();
        ((EditText) v(R.id.et_login_code)).setText("000000");
        // The wrong code is submitted without sending one first; the server's error text comes
        // back as a toast and the activity stays open.
        tapSure();
        TestApp.await(() -> "The verification code is wrong or has expired".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        sendCode("13900000022");
        // After 29 of the 30 seconds the button is still disabled; 2 more seconds (31 in all) pass
        // the end, so the default label returns and send is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(s(R.string.send_verification_code), send.getText().toString());
        assertTrue(send.isEnabled());
        // Clearing the field drops the length below 11, which disables send again.
        click(R.id.iv_phone_clear);
        assertEquals("", mobile.getText().toString());
        assertFalse(send.isEnabled());
    }

    @Test
    public void areaPickerChangesRegionRulesAndLinksAndSmsErrorResetsCooldown() {
        open(null);
        // The picker is built from countryList, which loads asynchronously, so the test waits for
        // it through reflection before opening the dialog.
        TestApp.await(() -> !((java.util.List<?>) ReflectionHelpers.getField(login, "countryList")).isEmpty());
        click(R.id.tv_login_area_code);
        DgArea area = (DgArea) ShadowDialog.getLatestDialog();
        // Lets the dialog's list lay out, so findViewHolderForAdapterPosition returns a holder.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("China", ((TextView) area.findViewById(R.id.tv_dg_area_china)).getText().toString());
        RecyclerView rows = area.findViewById(R.id.rv_count_list);
        assertEquals(5, rows.getAdapter().getItemCount());
        // Row 2 of the five is the +81 entry; picking it closes the dialog and updates the area
        // label.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertFalse(area.isShowing());
        assertEquals("+81", ((TextView) v(R.id.tv_login_area_code)).getText().toString());

        TextView send = v(R.id.btn_login_send_code);
        ((EditText) v(R.id.et_login_mobile)).setText("12");
        // Outside +86 the length rule is not applied, so even two digits enable send.
        assertTrue("any length outside +86", send.isEnabled());
        ((CheckBox) v(R.id.cb_login_agreement)).performClick();
        clickSend();
        // The server rejects the number; its message is toasted and the cooldown is reset, which
        // is why send is enabled again with its default label.
        TestApp.await(() -> "Please enter a valid phone number".equals(ShadowToast.getTextOfLatestToast())
                && send.isEnabled());
        assertEquals(s(R.string.send_verification_code), send.getText().toString());

        click(R.id.tv_login_privacy_policy);
        Intent policy = shadowOf(login).getNextStartedActivity();
        assertEquals(AcAgreementOrPolicy.class.getName(), policy.getComponent().getClassName());
        assertEquals(1, policy.getIntExtra("tag", -1));
        // The policy link carries the current area code without its plus sign.
        assertEquals("81", policy.getStringExtra("country"));
        click(R.id.tv_login_area_code);
        DgArea again = (DgArea) ShadowDialog.getLatestDialog();
        // The picker's header follows the chosen region, showing "Japan" where the first opening
        // showed "China".
        assertEquals("Japan", ((TextView) again.findViewById(R.id.tv_dg_area_china)).getText().toString());
    }

    @Test
    public void assessedUserComingBackWithPhoneGoesHome() {
        // The account is signed in through TestApp and its token is then emptied, so the login
        // page is needed again for a known account.
        TestApp.signInAssessed("13900000023");
        SpCon.user().cacheToken("");
        open("13900000023");
        // The phone extra fills the field, so send is enabled without typing.
        assertTrue(((TextView) v(R.id.btn_login_send_code)).isEnabled());
        ((CheckBox) v(R.id.cb_login_agreement)).performClick();
        sendCode("13900000023");
        tapSure();
        TestApp.await(login::isFinishing);
        Intent next = shadowOf(BaseApplication.ins()).getNextStartedActivity();
        // This account goes to AcHome instead of AcEvaluate.
        assertEquals(AcHome.class.getName(), next.getComponent().getClassName());
        assertFalse(SpCon.user().getToken().isEmpty());
    }

    @Test
    public void backgroundVideoPlayerGoesWithItsSurface() {
        // Gives every data source default media info; without it the shadow player has no info for
        // the video source and fails when the source is set.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        open(null);
        SurfaceHolder holder = ((SurfaceView) v(R.id.surface_login)).getHolder();
        // The SurfaceHolder callbacks are called directly on the activity to act out a surface
        // being created and destroyed.
        login.surfaceCreated(holder);
        MediaPlayer first = ReflectionHelpers.getField(login, "mediaPlayer");
        // The app goes to the background and comes back.
        login.surfaceDestroyed(holder);
        // Losing the surface releases the player, which puts it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        login.surfaceCreated(holder);
        MediaPlayer second = ReflectionHelpers.getField(login, "mediaPlayer");
        // A new surface gets a new player, not the released one.
        assertNotSame(first, second);
        assertNotEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }
}
