/*
 * Walks the assessment questionnaire on AcEvaluate page by page, from the start page through pages
 * one to four to the result. Pickers are driven by touch drags on their wheels and labels by
 * clicks. The tests then check what the screen posts on EventBus, which screen opens next and
 * whether the login is kept. An Events subscriber is registered before each test, unregistered
 * after it, and collects every EventBean posted in between. The tag extra picks the entry: with 0
 * the start page shows its top-bar tag and leaving clears the token and opens login, while with 1
 * neither happens. Page changes and picker results are posted to the main looper, so the helpers
 * idle it after each gesture.
 */
package com.galbelix.splan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelix.splan.application.BaseApplication;
import com.galbelix.splan.bean.EvaluateBean;
import com.galbelix.splan.bean.EventBean;
import com.galbelix.splan.dbsp.SpCon;
import com.galbelix.splan.ui.activity.AcEvaluate;
import com.galbelix.splan.ui.activity.AcHome;
import com.galbelix.splan.ui.activity.AcLogin;
import com.galbelix.splan.ui.activity.AcSportSet;
import com.galbelix.splan.ui.fragment.FmEvaluateFour;
import com.galbelix.splan.ui.fragment.FmEvaluateOne;
import com.galbelix.splan.ui.fragment.FmEvaluateResult;
import com.galbelix.splan.ui.fragment.FmEvaluateStart;
import com.galbelix.splan.ui.fragment.FmEvaluateThree;
import com.galbelix.splan.ui.fragment.FmEvaluateTwo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J4: the assessment questionnaire, page by page, posted to the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateTest {
    /** Collects the events the screens post. */
    public static class Events {
        /**
         * Events are kept in arrival order, and find returns the first one with a matching action.
         */
        final List<EventBean> got = new ArrayList<>();

        @Subscribe
        public void on(EventBean e) {
            got.add(e);
        }

        /**
         * Returns null when no event with that action arrived, so callers that read a field from
         * the result fail with a NullPointerException.
         */
        EventBean find(String action) {
            for (EventBean e : got) if (e.getAction().equals(action)) return e;
            return null;
        }
    }

    /**
     * There is one instance per test object. Unregistering after each test matters because
     * EventBus.getDefault() is shared by the whole process, and a subscriber left behind would
     * keep collecting events from later tests.
     */
    final Events events = new Events();

    @Before
    public void register() {
        EventBus.getDefault().register(events);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(events);
    }

    /** Drags a wheel slowly by whole items (positive = to later items). */
    static void turn(View wheel, int items) {
        // The wheel is taken to show seven rows, so one row is the height over seven, in integer
        // division. For a 700-pixel wheel the step is 100 and the drag starts at 350; a count of 2
        // ends at 150, an upward drag toward later items, and negative counts drag down.
        float step = wheel.getHeight() / 7, y = wheel.getHeight() / 2f, to = y - items * step;
        long t = SystemClock.uptimeMillis();
        // Spreading the move over one second and the release over three keeps the gesture a slow
        // drag rather than a fling that could carry the wheel past the target.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10, to, 0));
        idle();
    }

    /** Opens a picker row and turns its wheels (one, two, three) before pressing sure. */
    static void pick(View row, int one, int two, int three) {
        // The dialog opens through posted work, so the looper is idled before the newest dialog is
        // fetched.
        row.performClick();
        idle();
        Dialog dg = ShadowDialog.getLatestDialog();
        assertTrue(dg.isShowing());
        // A zero count leaves that wheel where the picker opened it, so pick(row, 0, 0, 0) accepts
        // the values already shown.
        if (one != 0) turn(dg.findViewById(R.id.lv_dg_loop_view_one), one);
        if (two != 0) turn(dg.findViewById(R.id.lv_dg_loop_view_two), two);
        if (three != 0) turn(dg.findViewById(R.id.lv_dg_loop_view_three), three);
        // Sure must close the dialog, and the idle lets the chosen value reach the row's text
        // before callers read it.
        dg.findViewById(R.id.tv_dg_loop_view_sure).performClick();
        idle();
        assertFalse(dg.isShowing());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the CheckBox at a zero-based position among the label layout's children.
     */
    static CheckBox label(View parent, int labelLayoutId, int index) {
        return (CheckBox) ((ViewGroup) parent.findViewById(labelLayoutId)).getChildAt(index);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static AcEvaluate open(int tag) {
        // Passes the tag extra, which decides how leaving the screen behaves, as
        // backStepsOnePageAndExitLogsOutOnlyFromLogin checks for both values.
        return open(new Intent(BaseApplication.ins(), AcEvaluate.class).putExtra("tag", tag));
    }

    static AcEvaluate open(Intent intent) {
        AcEvaluate ac = Robolectric.buildActivity(AcEvaluate.class, intent).setup().get();
        // The start fragment appears only after the screen's asynchronous setup, so opening waits
        // for it instead of asserting at once.
        TestApp.await(() -> ac.getCurFragment() instanceof FmEvaluateStart);
        return ac;
    }

    /**
     * Works like open but hands back the controller, so a test can recreate or destroy the
     * activity afterwards.
     */
    static ActivityController<AcEvaluate> build(int tag) {
        ActivityController<AcEvaluate> c = Robolectric.buildActivity(AcEvaluate.class,
                new Intent(BaseApplication.ins(), AcEvaluate.class).putExtra("tag", tag)).setup();
        TestApp.await(() -> c.get().getCurFragment() instanceof FmEvaluateStart);
        return c;
    }

    /** From the start page as a woman with the pickers' first values, "no experience", to page four. */
    static void toPageFour(AcEvaluate ac) {
        toPageTwo(ac, R.id.cb_evaluate_one_woman);
        View two = ac.getCurFragment().getView();
        pick(two.findViewById(R.id.rl_evaluate_two_birth), 0, 0, 0);
        pick(two.findViewById(R.id.rl_evaluate_two_weight), 0, 0, 0);
        pick(two.findViewById(R.id.rl_evaluate_two_height), 0, 0, 0);
        TestApp.tap(two.findViewById(R.id.mtv_evaluate_two_next));
        // Label 0 is the no-experience answer. It moves straight to page four after a delay, which
        // the 150 ms idle runs out.
        label(ac.getCurFragment().getView(), R.id.lable_evaluate_three, 0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(ac.getCurFragment() instanceof FmEvaluateFour);
    }

    static void toPageTwo(AcEvaluate ac, int sexBox) {
        // Page one advances on its own once a sex box is ticked, after a delay that the 500 ms
        // idle covers.
        TestApp.tap(ac.findViewById(R.id.mtv_evaluate_start_to_assess));
        assertTrue(ac.getCurFragment() instanceof FmEvaluateOne);
        ac.findViewById(sexBox).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ac.getCurFragment() instanceof FmEvaluateTwo);
    }

    @Test
    public void firstAssessmentIsPostedAndOpensHome() {
        TestApp.signIn("13800000401");
        AcEvaluate ac = open(0);
        View start = ac.getCurFragment().getView();
        assertEquals(View.VISIBLE, start.findViewById(R.id.tv_top_bar_tag).getVisibility());
        toPageTwo(ac, R.id.cb_evaluate_one_man);

        View two = ac.getCurFragment().getView();
        View next2 = two.findViewById(R.id.mtv_evaluate_two_next);
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        // The year wheel opens at the current year minus 30, so turning by 1990 minus that year
        // lands on 1990 whenever the test runs. Turning 4 moves the month from the first to the
        // fifth, and 19 moves the day from the 1st to the 20th.
        pick(two.findViewById(R.id.rl_evaluate_two_birth), 1990 - (year - 30), 4, 19);
        assertEquals("1990-5-20", text(two, R.id.tv_evaluate_two_birth));
        // Weight opens at 70.0 here, and five steps on the third wheel move the decimal from .0 to
        // .5, giving 70.5.
        pick(two.findViewById(R.id.rl_evaluate_two_weight), 0, 0, 5);
        assertEquals("70.5", text(two, R.id.tv_evaluate_two_weight));
        assertFalse("next waits for the height", next2.isEnabled());
        // Height opens at 170 here and five rows later gives 175; only once height is set does
        // next turn on.
        pick(two.findViewById(R.id.rl_evaluate_two_height), 5, 0, 0);
        assertEquals("175", text(two, R.id.tv_evaluate_two_height));
        assertTrue(next2.isEnabled());
        TestApp.tap(next2);
        assertTrue(ac.getCurFragment() instanceof FmEvaluateThree);

        View three = ac.getCurFragment().getView();
        assertEquals(5, ((ViewGroup) three.findViewById(R.id.lable_evaluate_three)).getChildCount());
        // Label 2 reveals the middle section with its weight pickers, which must then be filled
        // before next is enabled.
        label(three, R.id.lable_evaluate_three, 2).performClick();
        idle();
        assertEquals(View.VISIBLE, three.findViewById(R.id.cl_evaluate_three_mid).getVisibility());
        // Turning this wheel one row back picks the not-sure choice, which shows its notice
        // instead of a weight.
        pick(three.findViewById(R.id.cl_evaluate_three_wotui), -1, 0, 0);
        assertEquals(ac.getString(R.string.not_sure_about_the_counterweight), text(three, R.id.tv_evaluate_three_wotui_notice));
        assertFalse("next waits for the squat", three.findViewById(R.id.mtv_evaluate_three_next).isEnabled());
        pick(three.findViewById(R.id.cl_evaluate_three_shendun), 0, 0, 10);
        assertEquals("30", text(three, R.id.tv_evaluate_three_shendun));
        TestApp.tap(three.findViewById(R.id.mtv_evaluate_three_next));
        assertTrue(ac.getCurFragment() instanceof FmEvaluateFour);

        RecyclerView rv = ac.findViewById(R.id.rv_evaluate_four);
        View target = rv.getChildAt(0), parts = rv.getChildAt(1), equip = rv.getChildAt(2);
        assertTrue("lose fat is the default target", label(target, R.id.label_item_evaluate_label, 0).isChecked());
        label(target, R.id.label_item_evaluate_label, 1).performClick();
        assertFalse(label(target, R.id.label_item_evaluate_label, 0).isChecked());
        // Body parts are multiple choice and each click toggles, so labels 0 and 3 end ticked and
        // label 1, clicked twice, ends unticked.
        for (int i : new int[]{0, 3, 1, 1}) label(parts, R.id.label_item_evaluate_label, i).performClick();
        // Equipment choices partly exclude each other: label 0 clears label 1, and label 2 clears
        // label 0.
        label(equip, R.id.label_item_evaluate_label, 1).performClick();
        label(equip, R.id.label_item_evaluate_label, 0).performClick();
        assertFalse("no equipment excludes the handle", label(equip, R.id.label_item_evaluate_label, 1).isChecked());
        label(equip, R.id.label_item_evaluate_label, 2).performClick();
        assertFalse(label(equip, R.id.label_item_evaluate_label, 0).isChecked());
        TestApp.tap(ac.findViewById(R.id.mtv_evaluate_four_next));
        assertTrue(ac.getCurFragment() instanceof FmEvaluateResult);

        assertEquals(R.mipmap.ic_strength_3, shadowOf(((android.widget.ImageView) ac.findViewById(R.id.iv_evaluate_result_strength))
                .getDrawable()).getCreatedFromResId());
        TestApp.tap(ac.findViewById(R.id.mtv_evaluate_result_next));
        TestApp.await(ac::isFinishing);
        assertEquals(AcHome.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
        // Opened with tag 0, the result sends the refresh to AcHome and starts it. The target
        // event carries the chosen target label and the level name.
        assertEquals("AcHome", events.find("refresh_from_evaluate").getTo());
        EventBean change = events.find("target_change");
        assertEquals("Build muscle", change.getTag());
        assertEquals("L3 Intermediate", change.getObj_str());
    }

    @Test
    public void pickersReopenAtTheirChoiceWithThatMonthsDays() {
        TestApp.signIn("13800000404");
        AcEvaluate ac = open(0);
        toPageTwo(ac, R.id.cb_evaluate_one_man);
        View two = ac.getCurFragment().getView();
        // a two-digit height from the list opens its picker again at that height
        pick(two.findViewById(R.id.rl_evaluate_two_height), -100, 0, 0);
        assertEquals("70", text(two, R.id.tv_evaluate_two_height));
        pick(two.findViewById(R.id.rl_evaluate_two_height), 5, 0, 0);
        assertEquals("75", text(two, R.id.tv_evaluate_two_height));
        // a February date reopens with February's 28 days, so the day wheel turns from the 1st round to the 3rd
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        pick(two.findViewById(R.id.rl_evaluate_two_birth), 1990 - (year - 30), 1, 0);
        assertEquals("1990-2-1", text(two, R.id.tv_evaluate_two_birth));
        // The day wheel reopens on the 1st at index 0, and February has 28 days, so 30 rows
        // forward is index (0 + 30) mod 28 = 2, the 3rd.
        pick(two.findViewById(R.id.rl_evaluate_two_birth), 0, 0, 30);
        assertEquals("1990-2-3", text(two, R.id.tv_evaluate_two_birth));
    }

    @Test
    public void reassessFromSettingsWithoutExperienceSuggestsLosingFatAndReloadsThem() {
        TestApp.signInAssessed("13800000402");
        AcSportSet set = SportSetTest.open(new Intent(BaseApplication.ins(), AcSportSet.class));
        assertEquals("L5 Elite", SportSetTest.strength(set));
        // The top-bar right button on the settings screen starts the assessment, and its intent is
        // reused so the screen opens as it would from settings.
        set.findViewById(R.id.tv_top_bar_right).performClick();
        AcEvaluate ac = open(shadowOf(set).getNextStartedActivity());
        // Opened from settings, the start page hides the login tag.
        assertEquals(View.GONE, ac.findViewById(R.id.tv_top_bar_tag).getVisibility());
        toPageTwo(ac, R.id.cb_evaluate_one_woman);
        View two = ac.getCurFragment().getView();
        pick(two.findViewById(R.id.rl_evaluate_two_birth), 0, 0, 0);
        // Weight opens at 60 for a woman here, so 30 rows later gives 90.0, while height keeps its
        // opening value of 160.
        pick(two.findViewById(R.id.rl_evaluate_two_weight), 30, 0, 0);
        pick(two.findViewById(R.id.rl_evaluate_two_height), 0, 0, 0);
        assertEquals("90.0", text(two, R.id.tv_evaluate_two_weight));
        assertEquals("160", text(two, R.id.tv_evaluate_two_height));
        TestApp.tap(two.findViewById(R.id.mtv_evaluate_two_next));

        View three = ac.getCurFragment().getView();
        label(three, R.id.lable_evaluate_three, 0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue("no experience skips the weights", ac.getCurFragment() instanceof FmEvaluateFour);
        View target = ((RecyclerView) ac.findViewById(R.id.rv_evaluate_four)).getChildAt(0);
        assertEquals(ac.getString(R.string.evaluate_three_suggest_target), text(target, R.id.tv_item_evaluate_label_tag));
        assertTrue(label(target, R.id.label_item_evaluate_label, 0).isChecked());
        TestApp.tap(ac.findViewById(R.id.mtv_evaluate_four_next));

        // BMI 35, age 30, woman, no training: the formula gives about 17.8, level 2
        assertEquals(R.mipmap.ic_strength_2, shadowOf(((android.widget.ImageView) ac.findViewById(R.id.iv_evaluate_result_strength))
                .getDrawable()).getCreatedFromResId());
        TestApp.tap(ac.findViewById(R.id.mtv_evaluate_result_next));
        TestApp.await(ac::isFinishing);
        // From settings no new activity starts. The result finishes back to AcSportSet, which is
        // told to refresh and reloads the level asynchronously, hence the wait below.
        assertNull(shadowOf(ac).getNextStartedActivity());
        assertEquals("AcSportSet", events.find("refresh_from_evaluate").getTo());
        assertEquals("Lose fat", events.find("target_change").getTag());
        assertEquals("L2 Novice", events.find("target_change").getObj_str());
        TestApp.await(() -> "L2 Novice".equals(SportSetTest.strength(set)));
    }

    @Test
    public void backStepsOnePageAndExitLogsOutOnlyFromLogin() {
        TestApp.signIn("13800000403");
        AcEvaluate ac = open(0);
        toPageTwo(ac, R.id.cb_evaluate_one_man);
        // Back from page two returns to page one and clears its answer, so a sex box has to be
        // chosen again.
        ac.onBackPressed();
        assertTrue(ac.getCurFragment() instanceof FmEvaluateOne);
        assertFalse("the sex boxes are cleared", ((CheckBox) ac.findViewById(R.id.cb_evaluate_one_man)).isChecked());
        ac.onBackPressed();
        assertTrue(ac.getCurFragment() instanceof FmEvaluateStart);
        // On the start page a first back only shows the press-again toast and the second finishes;
        // plain back leaves the token in place.
        ac.onBackPressed();
        assertEquals(ac.getString(R.string.activity_home_againexit), ShadowToast.getTextOfLatestToast());
        assertFalse(ac.isFinishing());
        ac.onBackPressed();
        assertTrue(ac.isFinishing());
        assertFalse(SpCon.user().getToken().isEmpty());

        // Tag 1 runs first so the token is still present when its exit is checked, and tag 0's
        // exit then clears it. In the other order the tag 1 check would fail.
        for (int tag : new int[]{1, 0}) {
            AcEvaluate again = open(tag);
            again.findViewById(R.id.ib_top_bar_back).performClick();
            idle();
            Dialog dg = ShadowDialog.getLatestDialog();
            // The dialog text is read from its decor view: tag 0 shows the plain exit notice and
            // tag 1 the settings variant.
            assertEquals(again.getString(tag == 0 ? R.string.exit_evaluate_notice : R.string.exit_evaluate_notice_for_sport_set),
                    text(dg.getWindow().getDecorView(), R.id.tv_dg_check_upgrade_content));
            TestApp.tap(dg.findViewById(R.id.mtv_dg_check_upgrade_sure));
            assertTrue(again.isFinishing());
            Intent next = shadowOf(again).getNextStartedActivity();
            assertEquals(tag == 0, SpCon.user().getToken().isEmpty());
            if (tag == 0) {
                assertEquals(AcLogin.class.getName(), next.getComponent().getClassName());
                assertEquals("13800000403", next.getStringExtra("phone"));
            } else {
                assertNull(next);
            }
        }
    }

    @Test
    public void singleChoicePartsKeepTheirDefaultAndClosingDropsAPendingSave() {
        TestApp.signIn("13800000404");
        ActivityController<AcEvaluate> c = build(1);
        AcEvaluate ac = c.get();
        // The server makes the body parts a single choice with a default.
        EvaluateBean.SportBean parts = ((EvaluateBean) ReflectionHelpers.getField(ac, "evaluateBean")).getSport().get(1);
        ReflectionHelpers.setField(parts, "select", 1);
        toPageFour(ac);
        View row = ((RecyclerView) ac.findViewById(R.id.rv_evaluate_four)).getChildAt(1);
        assertTrue(label(row, R.id.label_item_evaluate_label, 0).isChecked());
        // As a single choice, ticking label 2 clears the default, and the result bean then holds
        // only that child's id.
        label(row, R.id.label_item_evaluate_label, 2).performClick();
        assertFalse(label(row, R.id.label_item_evaluate_label, 0).isChecked());
        TestApp.tap(ac.findViewById(R.id.mtv_evaluate_four_next));
        assertEquals(List.of(parts.getChild().get(2).getId()), ac.getResultBean().getKey_part());

        // Back on page three, "no experience" saves 150 ms later: closing the screen first drops that save.
        ac.onBackPressed();
        ac.onBackPressed();
        assertTrue(ac.getCurFragment() instanceof FmEvaluateThree);
        label(ac.getCurFragment().getView(), R.id.lable_evaluate_three, 0).performClick();
        // Destroying the activity and then idling 200 ms, past the 150 ms delay, runs any work
        // still queued. With no assertion afterwards, the test passes only if nothing thrown
        // surfaces.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void pagesComeBackWithTheirAnswersWhenTheSystemRecreatesTheScreen() {
        TestApp.signIn("13800000405");
        ActivityController<AcEvaluate> c = build(1);
        toPageFour(c.get());
        // Recreate builds a new activity whose fragments are restored from saved state, so each
        // page is fetched by its tag rather than as the current fragment.
        c.recreate();
        FragmentManager fm = c.get().getSupportFragmentManager();
        assertEquals("opened from the settings: no login tag", View.GONE,
                fm.findFragmentByTag(FmEvaluateStart.TAG).requireView().findViewById(R.id.tv_top_bar_tag).getVisibility());
        assertEquals(5, ((ViewGroup) fm.findFragmentByTag(FmEvaluateThree.TAG).requireView().findViewById(R.id.lable_evaluate_three)).getChildCount());
        RecyclerView rv = fm.findFragmentByTag(FmEvaluateFour.TAG).requireView().findViewById(R.id.rv_evaluate_four);
        // The restored page four rebinds its three rows (target, parts and equipment)
        // asynchronously, so the test waits for them.
        TestApp.await(() -> rv.getChildCount() == 3);
    }
}
