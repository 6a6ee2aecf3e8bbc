/*
 * Drives the three share screens from the sport report the way a user reaches them. A tap records
 * the next started activity in Robolectric, the test builds that activity from the recorded
 * intent, and settle waits for the asynchronous loading. The helpers saveGranted and saveDenied
 * run the same download flow on every screen. They differ only in the permission outcome and, for
 * saveGranted, in the file-name prefix checked in the camera folder. Permissions are set on the
 * application shadow before each tap, so each call replaces the permission state the previous one
 * left. The report fragment and the text, session-row and settle helpers come from
 * SportReportTest.
 */
package com.galbelix.splan;

import static com.galbelix.splan.SportReportTest.openReport;
import static com.galbelix.splan.SportReportTest.sessionRows;
import static com.galbelix.splan.SportReportTest.settle;
import static com.galbelix.splan.SportReportTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelix.splan.application.BaseApplication;
import com.galbelix.splan.ui.activity.AcDayPlanShare;
import com.galbelix.splan.ui.activity.AcSportShare;
import com.galbelix.splan.ui.activity.AcSportSingleShare;
import com.galbelix.splan.ui.fragment.FmSport;
import com.galbelix.splan.ui.fragment.FmSportSharePic;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J8, J9, J10: sharing a report period, one workout and a day's plan, each reached as the user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class SportShareTest {
    /**
     * Both storage permissions are granted or denied together; saveDenied also answers the
     * permission fragment with this same array, so its order lines up with the two DENIED results
     * passed there.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Lists the files in the shared camera folder whose names start with the prefix; listFiles
     * gives null when the folder is missing or unreadable, and that case counts as zero saved
     * files instead of failing the caller's length check.
     */
    private static File[] saved(String prefix) {
        File[] files = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles((d, n) -> n.startsWith(prefix));
        return files == null ? new File[0] : files;
    }

    /** Taps download with storage granted: "saving", a PNG in DCIM/Camera, "saved", then the dialog closes. */
    private static void saveGranted(View root, String prefix) throws IOException {
        BaseApplication app = BaseApplication.ins();
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Counting first lets the check below demand exactly one new file, so pictures left in the
        // folder by earlier saves neither make the test pass nor fail.
        int before = saved(prefix).length;
        root.findViewById(R.id.iv_share_download).performClick();
        // The tap shows a loading dialog at once; its text must read saving before the write ends
        // and then switch to save_success, which settle polls for.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.saving), text(loading.getWindow().getDecorView(), R.id.tv_loading_with_dg));
        settle(() -> app.getString(R.string.save_success).equals(text(loading.getWindow().getDecorView(), R.id.tv_loading_with_dg)));
        File[] files = saved(prefix);
        assertEquals(before + 1, files.length);
        byte[] head = new byte[4];
        // Reads only the first four bytes of the first matching file, and requires all four to
        // arrive in a single read.
        try (FileInputStream in = new FileInputStream(files[0])) {
            assertEquals(4, in.read(head));
        }
        // These are the first four bytes of the PNG signature, so the saved picture was encoded as
        // PNG rather than JPEG.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        // The dialog is dismissed after the success text appears, so its closing needs a wait of
        // its own.
        settle(() -> !loading.isShowing());
    }

    /** Taps download with storage refused by the user: the dialog closes and save_fail shows. */
    private static void saveDenied(FragmentActivity ac, View root) {
        BaseApplication app = BaseApplication.ins();
        // With storage denied on the shadow, the tap leads to a runtime request instead of a save.
        shadowOf(app).denyPermissions(STORAGE);
        root.findViewById(R.id.iv_share_download).performClick();
        // The dialog taken right after the tap is the one that must close once the request is
        // refused.
        Dialog loading = ShadowDialog.getLatestDialog();
        // The request goes through a fragment added under the tag permission_request, which may
        // not exist right after the tap, hence the wait.
        settle(() -> ac.getSupportFragmentManager().findFragmentByTag("permission_request") != null);
        Fragment ask = ac.getSupportFragmentManager().findFragmentByTag("permission_request");
        // Robolectric shows no system prompt, so the refusal is delivered by hand: request code 1
        // and a DENIED result for each of the two storage permissions.
        ask.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        settle(() -> !loading.isShowing());
        // A refusal ends in the save_fail toast, not in a silent return.
        assertEquals(app.getString(R.string.save_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportPeriodShareDataAndPictureTabs() throws IOException {
        FmSport sport = openReport("13800000081");
        BaseApplication app = BaseApplication.ins();
        // The share button only starts AcSportShare; the activity is built from the recorded
        // intent so it gets whatever extras the report put in.
        sport.requireView().findViewById(R.id.mib_sport_share).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        ActivityController<AcSportShare> c = Robolectric.buildActivity(AcSportShare.class, next).setup();
        AcSportShare ac = c.get();
        // The data tab is a fragment that is usable only once resumed; requireView would throw
        // before its view exists.
        settle(() -> ac.getFmShareData() != null && ac.getFmShareData().isResumed());
        View data = ac.getFmShareData().requireView();
        // The date line must equal the share title the report fragment already holds, so both
        // screens describe the same period.
        assertEquals(sport.getRecordBean().getShare_title(), text(data, R.id.tv_sport_share_date));
        // The WeChat icon is hidden on this tab, yet performClick calls a view's listener whatever
        // its visibility, so these two taps still run the WeChat and Moments handlers before the
        // save.
        assertEquals(View.GONE, data.findViewById(R.id.iv_share_wechat).getVisibility());
        data.findViewById(R.id.iv_share_wechat).performClick();
        data.findViewById(R.id.iv_share_wechat_circle).performClick();
        saveGranted(data, "splan_share_");

        // The picture tab: the selected day's time, kcal and pulls over the default picture.
        ViewGroup tabs = ac.findViewById(R.id.mtl_sport_share);
        ((ViewGroup) tabs.getChildAt(1)).getChildAt(1).performClick();
        // The second tab was tapped just above; the picture fragment can be null or not yet
        // resumed right after that tap.
        settle(() -> ac.getFmSharePic() != null && ac.getFmSharePic().isResumed());
        View pic = ac.getFmSharePic().requireView();
        assertEquals("25", text(pic, R.id.tv_sport_share_pic_time));
        assertEquals("180", text(pic, R.id.tv_sport_share_pic_kcl));
        assertEquals("84", text(pic, R.id.tv_sport_share_pic_times));
        pic.findViewById(R.id.iv_share_wechat).performClick();
        // Refusing first and then granting shows that a refused request does not stop a later save
        // from the same tab.
        saveDenied(ac, pic);
        saveGranted(pic, "splan_share_");

        // Closing the screen ends the picture tab's wait for a cropped picture.
        FmSportSharePic fm = ac.getFmSharePic();
        // The picture tab is registered on the default EventBus while open; destroying the
        // activity must take it off the bus, or it would go on receiving events after the screen
        // is gone.
        assertTrue(EventBus.getDefault().isRegistered(fm));
        c.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(fm));
    }

    @Test
    public void recreatedOnThePictureTabShowsTheDataTabAlone() {
        FmSport sport = openReport("13800000084");
        sport.requireView().findViewById(R.id.mib_sport_share).performClick();
        Intent next = shadowOf(BaseApplication.ins()).getNextStartedActivity();
        ActivityController<AcSportShare> ctl = Robolectric.buildActivity(AcSportShare.class, next).setup();
        AcSportShare ac = ctl.get();
        settle(() -> ac.getFmShareData() != null && ac.getFmShareData().isResumed());
        ViewGroup tabs = ac.findViewById(R.id.mtl_sport_share);
        ((ViewGroup) tabs.getChildAt(1)).getChildAt(1).performClick();
        settle(() -> ac.getFmSharePic() != null && ac.getFmSharePic().isResumed());
        // Rebuilt (a turn of the phone, say): the screen opens on the data tab again.
        AcSportShare again = ctl.recreate().get();
        settle(() -> true);
        // Counts only fragments in the share container that are not hidden; a restored picture
        // fragment may still be attached, so the check needs it hidden or absent and the data
        // fragment as the single visible one.
        List<String> shown = new ArrayList<>();
        for (Fragment f : again.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_sport_share && !f.isHidden()) shown.add(f.getClass().getSimpleName());
        }
        assertEquals(Collections.singletonList("FmSportShareData"), shown);
    }

    @Test
    public void singleWorkoutShareAndUnknownWorkout() throws IOException {
        FmSport sport = openReport("13800000082");
        BaseApplication app = BaseApplication.ins();
        // Tapping the first session row of the report opens the one-workout share screen.
        sessionRows(sport.requireView()).get(0).findViewById(R.id.cl_item_chart_part_child_root).performClick();
        AcSportSingleShare ac = Robolectric.buildActivity(AcSportSingleShare.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View root = ac.getWindow().getDecorView();
        // The share data is fetched after the activity starts, so the texts are checked only once
        // the bean has arrived.
        settle(() -> ac.getShareBean() != null);
        assertEquals("Upper body starter", text(root, R.id.tv_sport_single_share_title));
        assertEquals("25", text(root, R.id.cntv_sport_single_share_time));
        assertEquals("180", text(root, R.id.cntv_sport_single_share_kcl));
        assertEquals("20", text(root, R.id.cntv_sport_single_share_weight));
        assertEquals(View.VISIBLE, root.findViewById(R.id.cl_sport_single_share_weight).getVisibility());
        root.findViewById(R.id.iv_share_wechat).performClick();
        // Weibo has no share here, but the choose-picture button comes back as after the others.
        root.findViewById(R.id.iv_share_sina).performClick();
        // The choose-picture button must be visible again after the Weibo tap.
        assertEquals(View.VISIBLE, root.findViewById(R.id.mib_sport_single_share_choose_picture).getVisibility());
        saveGranted(root, "splan_share_");
        // Run after the granted save, so the screen checks permission again on each tap instead of
        // keeping the earlier result.
        saveDenied(ac, root);

        // A code naming a workout this account does not have: the server's message, then the screen closes.
        Intent bad = new Intent(app, AcSportSingleShare.class).putExtra("sport_id", "999");
        // sport_id is the extra this screen is opened with; 999 names no record the signed-in
        // account has.
        Activity gone = Robolectric.buildActivity(AcSportSingleShare.class, bad).setup().get();
        settle(() -> "This training record does not exist".equals(ShadowToast.getTextOfLatestToast()));
        // Right after the server's message the activity is still open; it closes after a delay
        // that the 600 ms clock advance covers, so that delay is above zero and at most 600 ms.
        assertFalse(gone.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(gone.isFinishing());
    }

    @Test
    public void dayPlanShareListsActionsAndGroups() throws IOException {
        FmSport sport = openReport("13800000083");
        BaseApplication app = BaseApplication.ins();
        View v = sport.requireView();
        // With yesterday selected, the first session row opens the day-plan share screen rather
        // than the single-workout one.
        SportReportTest.selectYesterday(sport);
        sessionRows(v).get(0).findViewById(R.id.cl_item_chart_part_child_root).performClick();
        AcDayPlanShare ac = Robolectric.buildActivity(AcDayPlanShare.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View root = ac.getWindow().getDecorView();
        // Tapped before the picture is captured, the share buttons do nothing.
        root.findViewById(R.id.iv_share_wechat).performClick();
        root.findViewById(R.id.iv_share_wechat_circle).performClick();
        // Before the picture is captured, getShareBp is null, and the early taps neither capture
        // it nor close the screen.
        assertTrue(ac.getShareBp() == null && !ac.isFinishing());
        RecyclerView acts = root.findViewById(R.id.rv_day_plan_share);
        // Three action rows loaded and the share bitmap captured together mark the screen as
        // ready.
        settle(() -> acts.getChildCount() == 3 && ac.getShareBp() != null);
        assertEquals("240", text(root, R.id.cntv_day_plan_share_kcl));
        assertEquals("751", text(root, R.id.cntv_day_plan_share_weight));
        assertEquals("Standing chest press", text(acts.getChildAt(0), R.id.tv_item_day_plan_share_title));
        // The second action lists its groups in a nested list: two groups, the first showing 18KG
        // and marked complete, the second without the mark.
        RecyclerView row = acts.getChildAt(1).findViewById(R.id.rv_item_day_plan_share);
        assertEquals(2, row.getChildCount());
        assertEquals("18KG", text(row.getChildAt(0), R.id.tv_item_day_plan_share_one));
        assertEquals(View.VISIBLE, row.getChildAt(0).findViewById(R.id.iv_item_day_plan_share_complete).getVisibility());
        assertEquals(View.GONE, row.getChildAt(1).findViewById(R.id.iv_item_day_plan_share_complete).getVisibility());
        RecyclerView plank = acts.getChildAt(2).findViewById(R.id.rv_item_day_plan_share);
        // A timed action shows its group in seconds with an s suffix, not as a weight in KG.
        assertEquals("45s", text(plank.getChildAt(0), R.id.tv_item_day_plan_share_one));
        root.findViewById(R.id.iv_share_wechat).performClick();
        root.findViewById(R.id.iv_share_wechat_circle).performClick();
        // The day-plan screen saves under its own prefix, day_plan_share_, not the one used by the
        // other two screens.
        saveGranted(root, "day_plan_share_");
    }
}
