/*
 * Opens the agreement-or-policy screen with a tag extra and an optional country extra. It checks
 * the loaded title and text and that the loading dialog is closed in four cases: success, no
 * network, an unreachable server and an unknown tag. The helper open starts the test server
 * through TestApp.server and builds the activity. The helper shown waits until the end marker is
 * visible and returns the content text.
 */
package com.galbelix.splan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.galbelix.splan.application.BaseApplication;
import com.galbelix.splan.network.ApiServer;
import com.galbelix.splan.ui.activity.AcAgreementOrPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J3: the legal texts from the server, with the login screen's country and without (mine tab). */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    /**
     * The checks below show tag 0 as the user agreement and tag 1 as the privacy policy; the
     * country extra is added only when it is not null.
     */
    private AcAgreementOrPolicy open(int tag, String country) {
        TestApp.server();
        Intent intent = new Intent(BaseApplication.ins(), AcAgreementOrPolicy.class).putExtra("tag", tag);
        if (country != null) intent.putExtra("country", country);
        return Robolectric.buildActivity(AcAgreementOrPolicy.class, intent).setup().get();
    }

    private String shown(AcAgreementOrPolicy ac, int title) {
        // The dialog is taken before the wait, so the isShowing check after it is about the dialog
        // shown while the text loaded.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestApp.await(() -> ac.findViewById(R.id.tv_agreement_or_policy_end).getVisibility() == View.VISIBLE);
        assertEquals(false, loading.isShowing());
        assertEquals(ac.getString(title), ((TextView) ac.findViewById(R.id.tv_agreement_policy_title)).getText().toString());
        return ((TextView) ac.findViewById(R.id.tv_agreement_policy_content)).getText().toString();
    }

    @Test
    public void agreementForLoginCountryAndPolicyFromMineTab() {
        // Country 81 yields the text headed as the Japan agreement, and no HTML paragraph tags
        // reach the text view.
        String agreement = shown(open(0, "81"), R.string.user_agreement);
        assertTrue(agreement, agreement.startsWith("User agreement (Japan)"));
        assertTrue(agreement, !agreement.contains("<p>"));

        AcAgreementOrPolicy policy = open(1, null);
        String text = shown(policy, R.string.privacy_policy);
        assertTrue(text, text.startsWith("Privacy policy\n") && text.contains("no data with third parties"));
        // The back button finishes the activity.
        policy.findViewById(R.id.mib_back).performClick();
        assertTrue(policy.isFinishing());
    }

    /** J27: with no network a MyObserver drops the call with a toast; the page's loading dialog closes. */
    @Test
    public void noNetworkShowsToastAndClosesLoading() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.ins().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        AcAgreementOrPolicy ac = open(1, "86");
        assertEquals(ac.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The content stays empty because the call was dropped before any text came back.
        assertEquals("", ((TextView) ac.findViewById(R.id.tv_agreement_policy_content)).getText().toString());
    }

    @Test
    public void failedLoadAndUnknownTagCloseLoading() {
        // Tag 2 is neither text, and the loading dialog is already closed once setup returns.
        AcAgreementOrPolicy ac = open(2, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ApiServer api = TestApp.setApi(TestApp.unreachableApi());
        try {
            open(0, "86");
            Dialog loading = ShadowDialog.getLatestDialog();
            TestApp.await(() -> !loading.isShowing());
        } finally {
            TestApp.setApi(api);
        }
        // The connection-error toast is checked after the API is restored; ac only resolves the
        // string.
        assertEquals(ac.getString(R.string.connect_error), ShadowToast.getTextOfLatestToast());
    }
}
