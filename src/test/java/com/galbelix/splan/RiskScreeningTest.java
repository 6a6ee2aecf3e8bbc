/*
 * Walks the three-page risk questionnaire in AcRiskEvaluate: page 0 is a notice, page 1 a
 * checklist of three rows, page 2 a set of labels whose first entry is "nothing". page waits until
 * the wanted index is current and its view has been laid out, so taps and child lookups hit
 * measured views. commit taps the last page's button, can first cancel the confirmation dialog,
 * then confirms and returns the activity the questionnaire started. A result with status 1 leads
 * to the fit screen and the scanner, while status 2 leads to the sorry screen and the contact
 * page.
 */
package com.galbelix.splan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbelix.splan.application.BaseApplication;
import com.galbelix.splan.bean.ChildBean;
import com.galbelix.splan.coustom.view.LabelLayout;
import com.galbelix.splan.dbsp.SpCon;
import com.galbelix.splan.ui.activity.AcCapture;
import com.galbelix.splan.ui.activity.AcContactUs;
import com.galbelix.splan.ui.activity.AcHome;
import com.galbelix.splan.ui.activity.AcRiskEvaluate;
import com.galbelix.splan.ui.activity.AcRiskResult;
import com.galbelix.splan.ui.adapter.RiskCommonAdapter;
import com.galbelix.splan.ui.fragment.FmRiskCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J12: the high-risk screening before the scanner, for a "fit" and a "sorry" answer. */
@RunWith(RobolectricTestRunner.class)
public class RiskScreeningTest {

    private static View page(AcRiskEvaluate risk, int index) {
        // A width above zero means the fragment's view has been measured and laid out, so the
        // later taps land on real positions.
        TestApp.await(() -> risk.getCurFragment() != null && risk.getCurIndex() == index
                && risk.getCurFragment().getView() != null && risk.getCurFragment().getView().getWidth() > 0);
        return risk.getCurFragment().getView();
    }

    private static Intent commit(AcRiskEvaluate risk, boolean cancelFirst) {
        View last = page(risk, 2);
        // The last page's button reads "sure to commit", unlike the start label on page 0.
        assertEquals(risk.getString(R.string.sure_to_commit), ((TextView) last.findViewById(R.id.mtv_risk_common_next)).getText().toString());
        // Cancelling first checks that dismissing the confirmation neither submits nor blocks a
        // later submit.
        if (cancelFirst) {
            TestApp.tap(last.findViewById(R.id.mtv_risk_common_next));
            TestApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.mtv_dg_check_upgrade_cancel));
        }
        TestApp.tap(last.findViewById(R.id.mtv_risk_common_next));
        // The latest dialog here is the information-promise confirmation; tapping its sure button
        // submits the answers.
        Dialog dg = ShadowDialog.getLatestDialog();
        assertEquals(risk.getString(R.string.information_promise), ((TextView) dg.findViewById(R.id.tv_dg_check_upgrade_title)).getText().toString());
        TestApp.tap(dg.findViewById(R.id.mtv_dg_check_upgrade_sure));
        // Submitting is asynchronous, so the test waits for the activity to finish before it reads
        // the intent it started.
        TestApp.await(risk::isFinishing);
        return shadowOf(risk).getNextStartedActivity();
    }

    @Test
    public void scanWithoutRiskFlagLeadsThroughQuestionsToFitAndScanner() {
        TestApp.signInAssessed("13800000121");
        AcHome home = Robolectric.buildActivity(AcHome.class).setup().get();
        // The home page fills in its views asynchronously, so the scan icon may not exist right
        // after setup.
        TestApp.await(() -> home.findViewById(R.id.iv_sport_scan) != null);
        // With the high-risk flag false, the scan icon opens the questionnaire instead of the
        // scanner.
        assertFalse(SpCon.user().getIsHighRiskAssess());
        home.findViewById(R.id.iv_sport_scan).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AcRiskEvaluate.class.getName(), next.getComponent().getClassName());

        AcRiskEvaluate risk = Robolectric.buildActivity(AcRiskEvaluate.class, next).setup().get();
        View notice = page(risk, 0);
        assertEquals(risk.getString(R.string.start_to_assess), ((TextView) notice.findViewById(R.id.mtv_risk_common_next)).getText().toString());
        TestApp.tap(notice.findViewById(R.id.mtv_risk_common_next));
        View list = page(risk, 1);
        RecyclerView rv = list.findViewById(R.id.rv_risk_common);
        // Page 1 shows three rows, and their titles carry a numeric prefix such as "1.".
        TestApp.await(() -> rv.getChildCount() == 3);
        assertEquals("1.Heart disease", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_item_risk_five_title)).getText().toString());
        // No row is checked, so page 1 gives no risk answer.
        TestApp.tap(list.findViewById(R.id.mtv_risk_common_next));
        // The last page: picking "nothing" has no next page to move to and stays.
        LabelLayout labels = page(risk, 2).findViewById(R.id.label_risk_common);
        assertEquals(risk.getString(R.string.nothing), ((TextView) labels.getChildAt(0)).getText().toString());
        // "Nothing" is the only choice on page 2, so the answers hold no risk and the result is
        // status 1.
        labels.getChildAt(0).performClick();
        Intent result = commit(risk, false);

        assertEquals(AcRiskResult.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("status", 0));
        AcRiskResult fit = Robolectric.buildActivity(AcRiskResult.class, result).setup().get();
        String weight = result.getStringExtra("user_weight");
        // The fit title is built from two strings around the weight carried in the intent extra
        // and the kilogram unit.
        assertEquals(fit.getString(R.string.risk_result_title_2) + weight + fit.getString(R.string.kg) + fit.getString(R.string.risk_result_title_3),
                ((TextView) fit.findViewById(R.id.tv_risk_result_title_two)).getText().toString());
        // A finished questionnaire sets the flag, so the next scan can skip the questionnaire.
        assertTrue(SpCon.user().getIsHighRiskAssess());
        // With camera permission already granted, the next tap goes straight to AcCapture and
        // closes the result screen.
        shadowOf(BaseApplication.ins()).grantPermissions(Manifest.permission.CAMERA);
        TestApp.tap(fit.findViewById(R.id.tv_risk_result_next));
        assertEquals(AcCapture.class.getName(), shadowOf(fit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fit.isFinishing());
    }

    @Test
    public void riskyAnswersSentOnceAfterCancelGiveSorry() {
        TestApp.signInAssessed("13800000122");
        // Started without an intent, unlike the first test, which came from the home page.
        AcRiskEvaluate risk = Robolectric.buildActivity(AcRiskEvaluate.class).setup().get();
        TestApp.tap(page(risk, 0).findViewById(R.id.mtv_risk_common_next));
        RecyclerView rv = page(risk, 1).findViewById(R.id.rv_risk_common);
        TestApp.await(() -> rv.getChildCount() == 3);
        // Row 1 is checked, so its item is the one risk answer.
        rv.getChildAt(1).findViewById(R.id.cb_item_risk_five).performClick();
        // Rows redrawn in another order show each item's own check, and the answer is held once.
        RiskCommonAdapter adapter = (RiskCommonAdapter) rv.getAdapter();
        // Rows 0 and 1 are swapped in a copy and set back, so the checked item is now drawn in row
        // 0.
        List<ChildBean> swapped = new ArrayList<>(adapter.getBodyBeans());
        Collections.swap(swapped, 0, 1);
        adapter.setNewDatas(swapped);
        TestApp.await(() -> !rv.isLayoutRequested());
        assertTrue(((CheckBox) rv.getChildAt(0).findViewById(R.id.cb_item_risk_five)).isChecked());
        assertFalse(((CheckBox) rv.getChildAt(1).findViewById(R.id.cb_item_risk_five)).isChecked());
        // The held answers are exactly the swapped-in item, once, not one entry per redraw.
        assertEquals(List.of(swapped.get(0)), risk.getRiskList());
        TestApp.tap(risk.getCurFragment().getView().findViewById(R.id.mtv_risk_common_next));
        LabelLayout labels = page(risk, 2).findViewById(R.id.label_risk_common);
        labels.getChildAt(0).performClick();      // "nothing", then a real answer unchecks it
        labels.getChildAt(3).performClick();
        // Checking a real answer clears the "nothing" check.
        assertFalse(((android.widget.CheckBox) labels.getChildAt(0)).isChecked());
        // Back goes to the previous page and keeps its answer.
        risk.onBackPressed();
        page(risk, 1);
        TestApp.tap(risk.getCurFragment().getView().findViewById(R.id.mtv_risk_common_next));
        // The cancel path runs here, and the single result shows the answers were sent once.
        Intent result = commit(risk, true);

        assertEquals(AcRiskResult.class.getName(), result.getComponent().getClassName());
        // A risk answer gives status 2, whose sorry screen hides the weight line.
        assertEquals(2, result.getIntExtra("status", 0));
        AcRiskResult sorry = Robolectric.buildActivity(AcRiskResult.class, result).setup().get();
        assertEquals(sorry.getString(R.string.risk_result_sorry), ((TextView) sorry.findViewById(R.id.tv_risk_result_title_one)).getText().toString());
        assertEquals(View.GONE, sorry.findViewById(R.id.tv_risk_result_title_two).getVisibility());
        TestApp.tap(sorry.findViewById(R.id.tv_risk_result_next));
        assertEquals(AcContactUs.class.getName(), shadowOf(sorry).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uncheckedNothingLeavesTheAnswersAndPagesComeBackWhenRecreated() {
        TestApp.signInAssessed("13800000123");
        // The controller is kept so the activity can be recreated at the end.
        ActivityController<AcRiskEvaluate> c = Robolectric.buildActivity(AcRiskEvaluate.class).setup();
        AcRiskEvaluate risk = c.get();
        TestApp.tap(page(risk, 0).findViewById(R.id.mtv_risk_common_next));
        RecyclerView rv = page(risk, 1).findViewById(R.id.rv_risk_common);
        TestApp.await(() -> rv.getChildCount() == 3);
        TestApp.tap(risk.getCurFragment().getView().findViewById(R.id.mtv_risk_common_next));
        LabelLayout labels = page(risk, 2).findViewById(R.id.label_risk_common);
        // The label count is read before any change, to compare after the recreate.
        int count = labels.getChildCount();
        labels.getChildAt(0).performClick();      // "nothing", then a real answer unchecks it
        labels.getChildAt(3).performClick();
        // After "nothing" and then label 3, only label 3 is held as an answer.
        assertEquals(1, risk.getRiskList().size());
        assertEquals(((TextView) labels.getChildAt(3)).getText().toString(), risk.getRiskList().get(0).getName());
        // "nothing" again, then back and on: the page comes back with it unchecked, and it is no answer.
        labels.getChildAt(3).performClick();
        labels.getChildAt(0).performClick();
        risk.onBackPressed();
        page(risk, 1);
        TestApp.tap(risk.getCurFragment().getView().findViewById(R.id.mtv_risk_common_next));
        LabelLayout again = page(risk, 2).findViewById(R.id.label_risk_common);
        // Going back and on rebuilds page 2 with "nothing" unchecked, and no answer is held, so
        // checking "nothing" adds no answer of its own.
        assertFalse(((CheckBox) again.getChildAt(0)).isChecked());
        assertTrue(risk.getRiskList().isEmpty());

        // Re-created by the system: each page comes back with its questions, "nothing" once.
        c.recreate();
        // The fragment is found by its index tag "2"; an equal label count shows the rebuilt page
        // did not add a second "nothing".
        assertEquals(count, ((LabelLayout) c.get().getSupportFragmentManager().findFragmentByTag("2").requireView()
                .findViewById(R.id.label_risk_common)).getChildCount());
    }
}
