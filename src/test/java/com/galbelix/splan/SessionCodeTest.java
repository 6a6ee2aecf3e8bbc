/*
 * Signs in a user who has not been assessed and opens AcHome, expecting it to start AcEvaluate
 * with tag 0. It then caches an expired token and opens AcEvaluate with tag 1, expecting AcLogin
 * with tag 0 and an emptied token. awaitStarted polls the application's queue of started
 * activities until an intent for the wanted screen appears.
 */
package com.galbelix.splan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galbelix.splan.application.BaseApplication;
import com.galbelix.splan.dbsp.SpCon;
import com.galbelix.splan.ui.activity.AcEvaluate;
import com.galbelix.splan.ui.activity.AcHome;
import com.galbelix.splan.ui.activity.AcLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J27: the server's session codes met on real screens send the user to login or to the assessment. */
@RunWith(RobolectricTestRunner.class)
public class SessionCodeTest {

    /**
     * getNextStartedActivity removes each intent it returns, so intents for other screens are
     * consumed and lost while waiting. Only the first matching intent is kept and returned.
     */
    private Intent awaitStarted(Class<?> screen) {
        Intent[] next = {null};
        TestApp.await(() -> {
            Intent i = shadowOf(BaseApplication.ins()).getNextStartedActivity();
            if (i != null && screen.getName().equals(i.getComponent().getClassName())) next[0] = i;
            return next[0] != null;
        });
        return next[0];
    }

    @Test
    public void unassessedUserAtHomeGoesToAssessmentAndExpiredTokenGoesToLogin() {
        TestApp.signIn("13900000031");
        Robolectric.buildActivity(AcHome.class, new Intent(BaseApplication.ins(), AcHome.class)).setup();
        assertEquals(0, awaitStarted(AcEvaluate.class).getIntExtra("tag", -1));

        // The next screen's requests carry this token, and the test expects that to lead to login.
        SpCon.user().cacheToken("expired");
        Robolectric.buildActivity(AcEvaluate.class, new Intent(BaseApplication.ins(), AcEvaluate.class).putExtra("tag", 1)).setup();
        assertEquals(0, awaitStarted(AcLogin.class).getIntExtra("tag", -1));
        assertEquals("", SpCon.user().getToken());
    }
}
