/*
 * Covers AcSportSet, the sport-preference screen reached from AcHome's mine tab. The tests toggle
 * labels, move the strength strip, and save with the save button or the back key, or discard with
 * the top back button. They also reload the screen after a re-assessment event. open builds the
 * screen and waits until its list rows are bound. label scrolls a row into view before returning
 * one of its check boxes. Each test reopens the screen to read back what the server stored.
 */
package com.galbelix.splan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbelix.splan.application.BaseApplication;
import com.galbelix.splan.bean.EventBean;
import com.galbelix.splan.coustom.view.TabWidgetLayout;
import com.galbelix.splan.dbsp.SpCon;
import com.galbelix.splan.ui.activity.AcHome;
import com.galbelix.splan.ui.activity.AcSportSet;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J22: sport preferences from the mine tab, saved to the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SportSetTest {

    /** AcHome of a signed-in, assessed user, on the mine tab. */
    static AcHome mineTab(String phone) {
        TestApp.signInAssessed(phone);
        AcHome home = Robolectric.buildActivity(AcHome.class, new Intent(BaseApplication.ins(), AcHome.class)).setup().get();
        TabWidgetLayout tabs = home.findViewById(R.id.tl_home);
        // Waiting for both the tabs and the nickname means the user's data has loaded before the
        // mine tab is opened.
        TestApp.await(() -> tabs.tagSize() > 0 && !SpCon.user().getUserNickname().isEmpty());
        tabs.findViewWithTag("mine").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    static AcSportSet open(Intent intent) {
        AcSportSet set = Robolectric.buildActivity(AcSportSet.class, intent).setup().get();
        RecyclerView rv = set.findViewById(R.id.rv_sport_set);
        // More than two bound children means the preference rows have arrived, not only the first
        // views.
        TestApp.await(() -> rv.getChildCount() > 2);
        return set;
    }

    /** Label i of list row (0 target, 1 strength, 2 key parts, 3 equipment), scrolled into view. */
    static CheckBox label(AcSportSet set, int row, int i) {
        RecyclerView rv = set.findViewById(R.id.rv_sport_set);
        // scrollToPosition only requests the scroll, so the view holder is awaited before it is
        // read.
        rv.scrollToPosition(row);
        TestApp.await(() -> rv.findViewHolderForAdapterPosition(row) != null);
        View item = rv.findViewHolderForAdapterPosition(row).itemView;
        return (CheckBox) ((ViewGroup) item.findViewById(R.id.label_item_evaluate_label)).getChildAt(i);
    }

    static String strength(AcSportSet set) {
        return ((TextView) set.findViewById(R.id.tv_horizontal_selected_select)).getText().toString();
    }

    @Test
    public void saveSendsEveryGroupAndUpdatesTheMineTab() {
        AcHome home = mineTab("13800002201");   // lose fat, L5, chest + arms, handle
        TestApp.tap(home.findViewById(R.id.msvt_mine_sport_preference));
        AcSportSet set = open(shadowOf(home).getNextStartedActivity());
        assertTrue(label(set, 0, 0).isChecked());
        assertEquals("L5 Elite", strength(set));
        // Target is a single-choice row: checking label 2 unchecks label 0.
        label(set, 0, 2).performClick();
        assertFalse(label(set, 0, 0).isChecked());
        label(set, 2, 1).performClick();   // the equipment row below is never drawn before the save
        // one item to the left on the strength strip (five in view)
        View strip = set.findViewById(R.id.hv_item_sport_strength);
        // With five items in view each spans a fifth of the width. At width 1000, x is 300, which
        // lands in the 200–400 item, one left of the centred 400–600 item.
        float x = strip.getWidth() * 0.3f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap on the strip.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
        assertEquals("L4 Advanced", strength(set));
        TestApp.tap(set.findViewById(R.id.mtv_sport_set_save));
        // Saving waits for the server, so the finish is awaited rather than asserted.
        TestApp.await(set::isFinishing);
        assertEquals("Shape up", ((TextView) home.findViewById(R.id.tv_mine_target)).getText().toString());
        assertEquals("L4 Advanced", ((TextView) home.findViewById(R.id.ctv_mine_strength_level)).getText().toString());

        // the groups left untouched were sent as they were
        AcSportSet again = open(new Intent(home, AcSportSet.class));
        // Reading back a fresh screen shows what reached the server. Target label 2 is kept. Key
        // parts hold the added label 1 plus 0 and 3. Equipment is unchanged with label 1 checked.
        assertTrue(label(again, 0, 2).isChecked());
        assertTrue(label(again, 2, 0).isChecked() && label(again, 2, 1).isChecked() && label(again, 2, 3).isChecked());
        assertTrue(label(again, 3, 1).isChecked());
        assertFalse(label(again, 2, 2).isChecked() || label(again, 3, 0).isChecked());
    }

    @Test
    public void topBackDropsChangesAndBackKeySavesThem() {
        TestApp.signInAssessed("13800002202");
        Intent intent = new Intent(BaseApplication.ins(), AcSportSet.class);
        AcSportSet set = open(intent);
        label(set, 3, 0).performClick();
        // Checking label 0 in the equipment row unchecks label 1, as the message says.
        assertFalse("no equipment excludes the handle", label(set, 3, 1).isChecked());
        // The top back button finishes at once without saving, so the reopened screen still has
        // label 1 checked.
        set.findViewById(R.id.iv_top_bar_back).performClick();
        assertTrue(set.isFinishing());

        set = open(intent);
        assertTrue(label(set, 3, 1).isChecked());
        label(set, 3, 0).performClick();
        label(set, 2, 0).performClick();
        // The back key saves before finishing, which waits for the server, unlike the top back
        // button.
        set.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestApp.await(set::isFinishing);

        set = open(intent);
        assertTrue(label(set, 3, 0).isChecked() && label(set, 2, 3).isChecked());
        assertFalse(label(set, 3, 1).isChecked() || label(set, 2, 0).isChecked());
    }

    @Test
    public void reloadAfterReassessingKeepsOneBottomSpace() {
        TestApp.signInAssessed("13800002203");
        AcSportSet set = open(new Intent(BaseApplication.ins(), AcSportSet.class));
        RecyclerView rv = set.findViewById(R.id.rv_sport_set);
        RecyclerView.Adapter<?> first = rv.getAdapter();
        // Posting this event to AcSportSet makes it load the list again into a new adapter.
        EventBus.getDefault().post(new EventBean("refresh_from_evaluate", "AcEvaluate", "AcSportSet"));
        TestApp.await(() -> rv.getAdapter() != first && rv.getChildCount() > 2);
        // Exactly one decoration after the reload shows the bottom space is not added a second
        // time.
        assertEquals(1, rv.getItemDecorationCount());
    }
}
