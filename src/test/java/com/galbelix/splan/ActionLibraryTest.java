/*
 * Drives the action-library tab of the home screen under Robolectric. Each test signs in its own
 * phone number, opens the library through openLibrary, then clicks chips, rows, search, the retry
 * link and the detail screen, and checks adapter data, counters and visible texts. The fields fm
 * and rows are set by openLibrary and read by waitRows and row, so openLibrary must run first in
 * every test. Network failures are made by swapping the ApiServer or clearing the shadow
 * ConnectivityManager's network, and both are put back before the retry each test checks.
 */
package com.galbelix.splan;

import static com.galbelix.splan.TestApp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbelix.splan.application.BaseApplication;
import com.galbelix.splan.coustom.view.LibrarySearchView;
import com.galbelix.splan.network.ApiServer;
import com.galbelix.splan.network.RequestUtils;
import com.galbelix.splan.network.http.BaseObserver;
import com.galbelix.splan.ui.activity.AcActionInfo;
import com.galbelix.splan.ui.activity.AcHome;
import com.galbelix.splan.ui.activity.FmAction;
import com.galbelix.splan.ui.dialog.DgLengthSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J15-J18: the action library, common actions, an action's detail and its length/weight setting. */
@RunWith(RobolectricTestRunner.class)
public class ActionLibraryTest {
    /**
     * Set by openLibrary; waitRows reads its content adapter, so the helpers below work only after
     * openLibrary has run.
     */
    private FmAction fm;
    /**
     * The library's content list, looked up once in openLibrary and used by the row lookups of
     * every test.
     */
    private RecyclerView rows;

    /**
     * Signs in the given number, builds the home activity, clicks the tab tagged "action", and
     * waits until the current fragment is an FmAction with a content adapter. It returns only once
     * the first load holds twelve items, so every test starts from the same unfiltered list.
     */
    private FmAction openLibrary(String phone) {
        TestApp.signInAssessed(phone);
        AcHome home = Robolectric.buildActivity(AcHome.class).setup().get();
        // The tab views are found by tag, so the click has to wait until the tab layout has
        // created them.
        TestApp.await(() -> home.findViewById(R.id.tl_home).findViewWithTag("action") != null);
        home.findViewById(R.id.tl_home).findViewWithTag("action").performClick();
        TestApp.await(() -> home.getCurFragment() instanceof FmAction && ((FmAction) home.getCurFragment()).getContentAdapter() != null);
        fm = (FmAction) home.getCurFragment();
        rows = fm.requireView().findViewById(R.id.rv_action_content);
        waitRows(12);
        return fm;
    }

    /**
     * Waits for the adapter to hold exactly n items, so a later check sees the finished load
     * rather than a size reached on the way.
     */
    private void waitRows(int n) {
        TestApp.await(() -> fm.getContentAdapter().getData().size() == n);
    }

    /**
     * RecyclerView binds holders only after layout, so this waits until the holder at pos exists
     * and then returns its item view.
     */
    private View row(RecyclerView rv, int pos) {
        TestApp.await(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper clock by ms so delayed posts fire, then calls TestApp.await with a
     * condition that already holds.
     */
    private void later(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        TestApp.await(() -> true);
    }

    /**
     * Walks the unfiltered list, a muscle-group chip and an equipment chip, a keyword search, a
     * search with no match, and a failed reload without a network that the retry recovers.
     */
    @Test
    public void browseFilterSearchAndRetryAfterNoNetwork() {
        openLibrary("13800000151");
        View root = fm.requireView();
        RecyclerView parts = root.findViewById(R.id.rv_action_part);
        // Seven part chips; the first is the "all" chip.
        TestApp.await(() -> fm.getPartAdapter().getData().size() == 7);
        assertEquals(fm.getString(R.string.all), fm.getPartAdapter().getData().get(0).getName());
        // A fresh account has none of its actions in the common pack, so the counter reads 0 out
        // of the cap of ten.
        assertEquals("0/10", text(root, R.id.tv_action_content_num));
        // Adapter position 0 is a header with its own text; actions start at position 1, which
        // holds data index 0.
        assertTrue(text(row(rows, 0), R.id.tv_action_head).length() > 0);
        assertEquals("Standing chest press", text(row(rows, 1), R.id.tv_item_action_content_title));
        assertEquals("120", text(row(rows, 1), R.id.tv_item_action_content_length));

        // The chip at position 2 narrows the twelve rows to two.
        row(parts, 2).findViewById(R.id.cl_item_action_part_root).performClick();   // Back
        waitRows(2);
        // The equipment chip at position 1 narrows those two rows to one.
        row(root.findViewById(R.id.rv_action_equip), 1).findViewById(R.id.iv_item_action_equip).performClick(); // Handle
        waitRows(1);
        assertEquals("Seated row", fm.getContentAdapter().getData().get(0).getAct_name());

        LibrarySearchView search = root.findViewById(R.id.lsv_action_top);
        tap(search.getSearchEt());
        search.getSearchEt().setText("press");
        search.getSearchEt().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.await(() -> fm.getContentAdapter().getData().size() == 2);   // muscle group back to all, equipment ignored
        assertTrue(fm.getPartAdapter().getData().get(0).isSelect());
        CharSequence title = ((TextView) row(rows, 1).findViewById(R.id.tv_item_action_content_title)).getText();
        // The matched word in the title is marked by exactly one ForegroundColorSpan.
        assertEquals(1, ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class).length);
        search.getSearchEt().setText("zzz");
        search.getSearchEt().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match leaves zero items, and the adapter shows its empty view with the
        // no-such-action title.
        waitRows(0);
        assertTrue(fm.getContentAdapter().hasEmptyView());
        assertEquals(fm.getString(R.string.no_this_action), text(fm.getListEmptyView(), R.id.tv_no_action_title));

        // No network: the error panel; with the network back the retry loads the list.
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.ins().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored before the retry.
        android.net.NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Cancelling the search reloads the list, which fails while no network is active.
        tap(search.getCancelTv());
        later(300);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_item_action_data_error).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(net);
        tap(root.findViewById(R.id.mtv_action_connect_error));
        // Six rows: the equipment filter alone, once the muscle group has gone back to all.
        waitRows(6);      // the handle chip is still on
        assertEquals(View.GONE, root.findViewById(R.id.ll_item_action_data_error).getVisibility());
    }

    /**
     * The unreachable ApiServer is in place only around the chip click, so that load fails and the
     * page stays 0. The retry runs on the restored server and loads page 1 with the two back rows.
     */
    @Test
    public void connectionErrorShowsTheErrorPanelAndRetryLoadsTheSamePage() {
        openLibrary("13800000154");
        View root = fm.requireView();
        RecyclerView parts = root.findViewById(R.id.rv_action_part);
        TestApp.await(() -> fm.getPartAdapter().getData().size() == 7);
        ApiServer api = TestApp.setApi(TestApp.unreachableApi());
        try {
            row(parts, 2).findViewById(R.id.cl_item_action_part_root).performClick();   // Back
            TestApp.await(() -> root.findViewById(R.id.ll_item_action_data_error).getVisibility() == View.VISIBLE);
            // The failed load did not advance the page counter.
            assertEquals(0, fm.getPage());
        } finally {
            // Restored in finally so a failed assertion cannot leave the retry or later tests on
            // the unreachable server.
            TestApp.setApi(api);
        }
        tap(root.findViewById(R.id.mtv_action_connect_error));
        waitRows(2);
        assertEquals(1, fm.getPage());
        assertEquals(View.GONE, root.findViewById(R.id.ll_item_action_data_error).getVisibility());
    }

    /**
     * Adds actions to the common pack from a list row and from the detail screen, then removes
     * them in the common-actions view. Finally it fills the pack to ten through direct
     * RequestUtils calls and checks that the detail screen reports the eleventh as refused.
     */
    @Test
    public void commonActionsFromRowDetailAndPackViewUpToTheCap() {
        openLibrary("13800000152");
        View root = fm.requireView();
        // The add icon on position 1 marks data index 0 as in the pack and moves the counter from
        // 0/10 to 1/10.
        tap(row(rows, 1).findViewById(R.id.iv_item_action_content_add));
        TestApp.await(() -> fm.getContentAdapter().getData().get(0).isIs_actpack());
        assertEquals("1/10", text(root, R.id.tv_action_content_num));

        row(rows, 2).findViewById(R.id.cl_item_action_content_root).performClick();
        // The row click starts AcActionInfo with the action id as the string extra act_ids; here
        // it is 102.
        Intent detail = shadowOf(fm.requireActivity()).getNextStartedActivity();
        assertEquals("102", detail.getStringExtra("act_ids"));
        // Robolectric records started activities without launching them, so the detail screen is
        // built from the captured intent.
        AcActionInfo info = Robolectric.buildActivity(AcActionInfo.class, detail).setup().get();
        TestApp.await(() -> info.getBean() != null);
        info.findViewById(R.id.ll_action_info_add).performClick();
        // Adding from the detail screen shows the added toast and relabels its button. It also
        // updates the library fragment behind it: the counter reaches 2/10 and data index 1 is
        // marked.
        TestApp.await(() -> info.getString(R.string.action_has_add_this).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(info.getString(R.string.action_info_already_add_to_action), text(info.getWindow().getDecorView(), R.id.tv_action_info_add));
        assertEquals("2/10", text(root, R.id.tv_action_content_num));
        assertTrue(fm.getContentAdapter().getData().get(1).isIs_actpack());

        // The common-actions entry lists only the two pack members; tapping add on a member
        // removes it from the pack and from this list.
        root.findViewById(R.id.include_action_common).performClick();
        waitRows(2);
        tap(row(rows, 1).findViewById(R.id.iv_item_action_content_add));
        waitRows(1);
        assertEquals("1/10", text(root, R.id.tv_action_content_num));
        assertEquals("Seated row", fm.getContentAdapter().getData().get(0).getAct_name());
        tap(row(rows, 1).findViewById(R.id.iv_item_action_content_add));
        // After the second removal the list is empty and shows the no-common-action title.
        waitRows(0);
        assertTrue(fm.getContentAdapter().hasEmptyView());
        assertEquals(fm.getString(R.string.no_common_action), text(fm.getListEmptyView(), R.id.tv_no_action_title));

        // Ten actions fill the pack; the server refuses the eleventh and the detail screen says so.
        int[] done = {0};
        // Ids 101 to 110 give exactly ten adds. Each one is awaited, and done reset, before the
        // next is sent, so the server receives them one at a time.
        for (int id = 101; id <= 110; id++) {
            // Only onSuccessBean is overridden, so only a successful add raises done.
            RequestUtils.addActPack(null, id, new BaseObserver<Object>() {
                @Override
                public void onSuccessBean(Object bean) {
                    done[0]++;
                }
            });
            TestApp.await(() -> done[0] > 0);
            done[0] = 0;
        }
        // Action 111 is the eleventh; its detail screen is opened from an explicit intent carrying
        // act_ids.
        AcActionInfo full = Robolectric.buildActivity(AcActionInfo.class,
                new Intent(info, AcActionInfo.class).putExtra("act_ids", "111")).setup().get();
        TestApp.await(() -> full.getBean() != null);
        full.findViewById(R.id.ll_action_info_add).performClick();
        // The refusal appears as a toast with the server's text, and the button keeps its add
        // label.
        TestApp.await(() -> "Common actions are full (10)".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(full.getString(R.string.action_info_add_to_action), text(full.getWindow().getDecorView(), R.id.tv_action_info_add));
    }

    /**
     * Checks each field of the detail screen, the folding intro, the input rules of the length-set
     * dialog, and that a save updates both the detail screen and the library row.
     */
    @Test
    public void detailShowsEveryFieldAndLengthSetSavesWhatIsTyped() {
        openLibrary("13800000153");
        row(rows, 1).findViewById(R.id.cl_item_action_content_root).performClick();
        AcActionInfo info = Robolectric.buildActivity(AcActionInfo.class, shadowOf(fm.requireActivity()).getNextStartedActivity()).setup().get();
        TestApp.await(() -> info.getBean() != null);
        View d = info.getWindow().getDecorView();
        assertEquals("Standing chest press", text(d, R.id.tv_action_info_title));
        // This action lists one equipment view.
        assertEquals(1, ((LinearLayout) d.findViewById(R.id.ll_action_info_equip)).getChildCount());
        assertTrue(text(d, R.id.etv_action_info_risk).contains("Keep your elbows"));
        com.example.splan.coustom.view.RiskTextView risk = d.findViewById(R.id.etv_action_info_risk);
        risk.setText(""); // an empty note takes no icon and keeps the screen up
        later(100);
        assertEquals("", risk.getText().toString());
        // the long intro folds to three lines with "More", which unfolds it
        TextView intro = d.findViewById(R.id.etv_action_info_intro);
        // The fold is applied after layout, so the clock is advanced before the intro is read.
        later(100);
        assertTrue(intro.getText().toString().endsWith(" " + info.getString(R.string.unfold)));
        assertTrue(intro.getLineCount() <= 3);
        ((Spanned) intro.getText()).getSpans(0, intro.length(), ClickableSpan.class)[0].onClick(intro);
        assertEquals(info.getBean().getAct_intro(), intro.getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.cl_action_info_params).getVisibility());
        assertEquals("120", text(d, R.id.tv_action_info_length));
        assertEquals(info.getString(R.string.power_length), text(d, R.id.tv_action_info_length_des));
        assertEquals(info.getString(R.string.kg), text(d, R.id.tv_action_info_weight_unit));
        // The weight hint starts with the user's strength name taken from the bean.
        assertTrue(text(d, R.id.tv_action_info_weight_suggest).startsWith(info.getBean().getUser_strength_name()));

        // The edit icon opens DgLengthSet, fetched as the latest dialog and prefilled with the
        // current length of 120.
        tap(d.findViewById(R.id.iv_action_info_edit_params));
        DgLengthSet dg = (DgLengthSet) ShadowDialog.getLatestDialog();
        EditText length = dg.findViewById(R.id.et_length_set_length), weight = dg.findViewById(R.id.et_length_set_weight);
        View save = dg.findViewById(R.id.tv_length_set_save), notice = dg.findViewById(R.id.stv_length_set_length_notice);
        assertEquals("120", length.getText().toString());
        // The weight field keeps one decimal: 12.34 becomes 12.3, a lone dot is cleared, and 05 is
        // cut to 0.
        weight.setText("12.34");
        assertEquals("12.3", weight.getText().toString());
        weight.setText(".");
        assertEquals("", weight.getText().toString());
        // With the weight field empty, save is disabled.
        assertFalse(save.isEnabled());
        weight.setText("05");
        assertEquals("0", weight.getText().toString());
        // a weight out of range keeps save off when the length is then edited to a fitting value
        weight.setText("999");
        length.setText("150");
        assertFalse(save.isEnabled());
        weight.setText("20.5");
        // A length of 500 shows the length notice and keeps save off; changing it to 150 with
        // weight 20.5 turns save on.
        length.setText("500");
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertFalse(save.isEnabled());
        length.setText("150");
        assertTrue(save.isEnabled());
        tap(save);
        // After the save the detail screen shows 150 and 20.5 with the custom labels. The dialog
        // is closed once the clock moves on, and the library row shows the same length and weight.
        later(500);
        TestApp.await(() -> "150".equals(text(d, R.id.tv_action_info_length)));
        assertEquals("20.5", text(d, R.id.tv_action_info_weight));
        assertEquals(info.getString(R.string.custom_power_length), text(d, R.id.tv_action_info_length_des));
        assertEquals(info.getString(R.string.custom_weight), text(d, R.id.tv_action_info_weight_suggest));
        later(300);
        assertFalse(dg.isShowing());
        assertEquals("150", text(row(rows, 1), R.id.tv_item_action_content_length));
        assertEquals("20.5", text(row(rows, 1), R.id.tv_item_action_content_weight));
    }
}
