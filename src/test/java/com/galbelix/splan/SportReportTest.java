package com.galbelix.splan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galbelix.splan.application.BaseApplication;
import com.galbelix.splan.bean.SportReportBean;
import com.galbelix.splan.coustom.view.KjLinkedView;
import com.galbelix.splan.coustom.view.swiperefreshlayout.SuperSwipeRefreshLayout;
import com.galbelix.splan.ui.activity.AcDayPlanShare;
import com.galbelix.splan.ui.activity.AcEvaluate;
import com.galbelix.splan.ui.activity.AcHome;
import com.galbelix.splan.ui.activity.AcSportSet;
import com.galbelix.splan.ui.activity.AcSportShare;
import com.galbelix.splan.ui.activity.AcSportSingleShare;
import com.galbelix.splan.ui.adapter.SportChartVpFmAdapter;
import com.galbelix.splan.ui.fragment.FmSport;
import com.galbelix.splan.ui.fragment.FmSportChart;
import com.galbelix.splan.ui.fragment.FmSportVp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.BooleanSupplier;

/** J7: the training report in AcHome's sport tab, against the replacement server's stored workouts. */
@RunWith(RobolectricTestRunner.class)
public class SportReportTest {

    /** Like TestApp.await, but lets the main looper's clock run too (the charts post delayed work). */
    static void settle(BooleanSupplier cond) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Opens the sport tab for an assessed user and waits until the day chart has selected a bar. */
    static FmSport openReport(String phone) {
        TestApp.signInAssessed(phone);
        return openReport(Robolectric.buildActivity(AcHome.class, new Intent(BaseApplication.ins(), AcHome.class)).setup());
    }

    static FmSport openReport(ActivityController<AcHome> c) {
        AcHome home = c.get();
        FmSport[] sport = {null};
        settle(() -> (sport[0] = (FmSport) home.getSupportFragmentManager().findFragmentByTag("FmSport")) != null
                && sport[0].getRecordBean() != null && ((RecyclerView) home.findViewById(R.id.rv_sport_chart_part)).getChildCount() > 0);
        return sport[0];
    }

    /** Taps yesterday's bar: on page 0, or on a Monday by turning to page 1, whose last due bar is then selected. */
    static void selectYesterday(FmSport sport) {
        View v = sport.requireView();
        List<SportReportBean.RecordBean> page = ((FmSportChart) sport.getmCurFragment()).getVpAdapter().getMData().get(0);
        int today = 0;
        for (int i = 0; i < page.size(); i++) if (!page.get(i).isNot_yet_due()) today = i;
        ViewPager2 vp = v.findViewById(R.id.vp_sport_chart_show);
        if (today == 0) {
            vp.setCurrentItem(1, false);
        }
        int bar = today - 1;
        // the chart reports its first selection twice: let both of those answers land before the tap
        long drained = System.currentTimeMillis() + 500;
        settle(() -> System.currentTimeMillis() > drained);
        settle(() -> {
            if (bar >= 0) { // a late rebind can swallow a tap; a tap on the selected bar does nothing
                KjLinkedView chart = ((RecyclerView) vp.getChildAt(0)).getLayoutManager().findViewByPosition(0).findViewById(R.id.klv_item_sport_vp);
                RecyclerView.ViewHolder holder = chart.mRecyclerView.findViewHolderForAdapterPosition(bar);
                if (holder != null) holder.itemView.performClick();
            }
            return sessionRows(v).size() == 1 && "Day plan".equals(text(sessionRows(v).get(0), R.id.tv_item_chart_part_child_title));
        });
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows of the session list, flattened to the tappable child rows. */
    static List<View> sessionRows(View root) {
        List<View> rows = new java.util.ArrayList<>();
        RecyclerView list = root.findViewById(R.id.rv_sport_chart_part);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView inner = list.getChildAt(i).findViewById(R.id.rv_item_chart_part);
            for (int j = 0; j < inner.getChildCount(); j++) rows.add(inner.getChildAt(j));
        }
        return rows;
    }

    @Test
    public void dayChartBarsListOlderPeriodAndRefresh() {
        FmSport sport = openReport("13800000071");
        View v = sport.requireView();
        FmSportChart day = (FmSportChart) sport.getmCurFragment();
        BaseApplication app = BaseApplication.ins();

        // Today (the last due bar of the newest page) is selected: header, stats against yesterday, body, list.
        List<SportReportBean.RecordBean> page = day.getVpAdapter().getMData().get(0);
        int today = 0;
        for (int i = 0; i < page.size(); i++) if (!page.get(i).isNot_yet_due()) today = i;
        assertSame(page.get(today), sport.getRecordBean());
        assertEquals(page.get(today).getTitle(), text(v, R.id.tv_sport_tag));
        assertEquals("25", text(v, R.id.cntv_sport_chart_time));
        assertEquals("-10", text(v, R.id.tv_sport_chart_time_stamp));
        assertEquals("180", text(v, R.id.cntv_sport_chart_kcl));
        assertEquals("-60", text(v, R.id.tv_sport_chart_kcl_stamp));
        assertEquals("1260", text(v, R.id.cntv_sport_chart_weight));
        assertEquals(1 + 3, ((ViewGroup) v.findViewById(R.id.rl_sport_chart_body)).getChildCount());
        assertFalse(text(v, R.id.tv_sport_target).isEmpty());
        List<View> rows = sessionRows(v);
        assertEquals(1, rows.size());
        assertEquals("Upper body starter", text(rows.get(0), R.id.tv_item_chart_part_child_title));
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_sport_chart_no_more_data).getVisibility());
        rows.get(0).findViewById(R.id.cl_item_chart_part_child_root).performClick();
        Intent single = shadowOf(app).getNextStartedActivity();
        assertEquals(AcSportSingleShare.class.getName(), single.getComponent().getClassName());
        assertFalse(single.getStringExtra("sport_id").isEmpty());

        // Tapping yesterday's bar (a plan session) refills everything for that day; its row leads to J10.
        ViewPager2 vp = v.findViewById(R.id.vp_sport_chart_show);
        selectYesterday(sport);
        assertEquals(sport.getRecordBean().getTitle(), text(v, R.id.tv_sport_tag));
        assertEquals("240", text(v, R.id.cntv_sport_chart_kcl));
        assertEquals("+145", text(v, R.id.tv_sport_chart_kcl_stamp));
        assertEquals(1 + 3, ((ViewGroup) v.findViewById(R.id.rl_sport_chart_body)).getChildCount());
        assertEquals("3", text(sessionRows(v).get(0), R.id.cntv_item_chart_part_child_time));
        sessionRows(v).get(0).findViewById(R.id.cl_item_chart_part_child_root).performClick();
        Intent plan = shadowOf(app).getNextStartedActivity();
        assertEquals(AcDayPlanShare.class.getName(), plan.getComponent().getClassName());
        assertTrue(plan.getStringExtra("date").matches("\\d{4}-\\d{2}-\\d{2}"));

        // The last page loads the previous two weeks after the existing pages.
        vp.setCurrentItem(1, false);
        settle(() -> vp.getAdapter().getItemCount() == 4);
        long oldest = Long.parseLong(day.getVpAdapter().getMData().get(1).get(0).getDate());
        assertTrue(Long.parseLong(day.getVpAdapter().getMData().get(3).get(6).getDate()) < oldest);

        // A pull reloads the newest period and ends the refresh.
        SuperSwipeRefreshLayout srl = v.findViewById(R.id.srl_sport);
        TestApp.pullDown(srl);
        assertTrue(srl.isRefreshing());
        settle(() -> !srl.isRefreshing() && vp.getAdapter().getItemCount() == 2);

        // A chart handed a shorter week after its last bar was selected selects the new week's own bar.
        List<SportReportBean.RecordBean> week = day.getVpAdapter().getMData().get(1);
        for (SportReportBean.RecordBean r : week) r.setSelect(false);
        week.get(6).setSelect(true);
        KjLinkedView chart = ((RecyclerView) vp.getChildAt(0)).getLayoutManager().findViewByPosition(0).findViewById(R.id.klv_item_sport_vp);
        chart.notifyData(new ArrayList<>(week));
        settle(() -> chart.mRecyclerView.getChildCount() == 7);
        week.get(6).setSelect(false);
        week.get(1).setSelect(true);
        chart.notifyData(new ArrayList<>(week.subList(0, 2)));
        settle(() -> chart.mRecyclerView.getChildCount() == 2);
        assertTrue(week.get(1).isSelect());
    }

    @Test
    public void chartFragmentPagerRefreshesThePageAskedAndRebuildsPagesForNewRecords() {
        FmSport sport = openReport("13800000073");
        FmSportChart day = (FmSportChart) sport.getmCurFragment();
        ViewPager2 pager = new ViewPager2(sport.requireActivity());
        ((ViewGroup) sport.requireActivity().findViewById(android.R.id.content)).addView(pager, new ViewGroup.LayoutParams(720, 400));
        SportChartVpFmAdapter adapter = new SportChartVpFmAdapter(day);
        pager.setAdapter(adapter);
        List<List<SportReportBean.RecordBean>> weeks = new ArrayList<>(day.getVpAdapter().getMData());
        Function<Integer, FmSportVp> page = pos -> (FmSportVp) day.getChildFragmentManager().findFragmentByTag("f" + adapter.getItemId(pos));

        // Opened straight at the older week, that week is the one refreshed: its last bar is selected again.
        adapter.setData(1, weeks, 300);
        pager.setCurrentItem(1, false);
        settle(() -> page.apply(1) != null && page.apply(1).getView() != null);
        for (SportReportBean.RecordBean r : weeks.get(1)) r.setSelect(false);
        adapter.notifyFragment(1);
        assertTrue(weeks.get(1).get(6).isSelect());

        // The same list again keeps all its weeks; other weeks of the same count reach the pages.
        adapter.setData(1, weeks, 300);
        assertEquals(2, weeks.size());
        List<List<SportReportBean.RecordBean>> swapped = new ArrayList<>(List.of(weeks.get(1), weeks.get(0)));
        adapter.setData(1, swapped, 300);
        settle(() -> page.apply(1) != null && page.apply(1).getView() != null);
        assertSame(swapped.get(1), page.apply(1).getData());

        // A page whose fragment went away with its view is left alone.
        pager.setCurrentItem(0, false);
        settle(() -> page.apply(0) != null && page.apply(0).getView() != null);
        for (int i = 0; i < 5; i++) adapter.addData(swapped.get(0));
        for (int i = 2; i < 7; i++) {
            pager.setCurrentItem(i, false);
            int at = i;
            settle(() -> page.apply(at) != null && page.apply(at).getView() != null);
        }
        assertNull(page.apply(0));
        adapter.notifyFragment(0);

        // Clearing reaches the pages' fragment manager.
        adapter.clear(pager);
    }

    @Test
    public void totalTabExplainDialogsAndShare() {
        FmSport sport = openReport("13800000072");
        View v = sport.requireView();
        BaseApplication app = BaseApplication.ins();

        // Total: sums of all eleven stored workouts, every session in one page, then the footer.
        ViewGroup tabs = v.findViewById(R.id.rtl_sport);
        tabs.getChildAt(4).performClick();
        settle(() -> {
            Object cur = sport.getmCurFragment();
            return cur instanceof FmSportChart && ((FmSportChart) cur).getPartAdapter().getData().stream().mapToInt(g -> g.getSingleBeans().size()).sum() == 11;
        });
        assertEquals(app.getString(R.string.sport_chart_train_record), text(v, R.id.tv_sport_tag));
        View total = sport.getmCurFragment().requireView();
        assertEquals("290", text(total, R.id.cntv_sport_chart_total_time));
        assertEquals("1955", text(total, R.id.cntv_sport_chart_total_kcl));
        assertEquals("12191", text(total, R.id.cntv_sport_chart_total_weight));
        assertEquals("KG", text(total, R.id.tv_sport_chart_total_weight_unit));
        assertEquals(View.VISIBLE, total.findViewById(R.id.tv_sport_chart_no_more_data).getVisibility());

        // Share hands the tab and the totals record to J8.
        v.findViewById(R.id.mib_sport_share).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(AcSportShare.class.getName(), share.getComponent().getClassName());
        assertEquals(4, share.getIntExtra("tag", -1));
        assertEquals("1955", ((SportReportBean.RecordBean) share.getSerializableExtra("recordBean")).getKcal().getVal());

        // The data explanation has one button that closes it.
        v.findViewById(R.id.tv_sport_query).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dg = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.data_explain), text(dg.getWindow().getDecorView(), R.id.tv_dg_check_upgrade_title));
        TestApp.tap(dg.findViewById(R.id.mtv_dg_check_upgrade_single_sure));
        assertFalse(dg.isShowing());

        // The tag explanation: assess again (J4, tag 1) or amend the sport settings (J22).
        v.findViewById(R.id.cl_sport_top).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dg = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.evaluate_again), text(dg.getWindow().getDecorView(), R.id.mtv_dg_check_upgrade_cancel));
        TestApp.tap(dg.findViewById(R.id.mtv_dg_check_upgrade_cancel));
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(AcEvaluate.class.getName(), again.getComponent().getClassName());
        assertEquals(1, again.getIntExtra("tag", 0));
        v.findViewById(R.id.cl_sport_top).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dg = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.to_amend), text(dg.getWindow().getDecorView(), R.id.mtv_dg_check_upgrade_sure));
        TestApp.tap(dg.findViewById(R.id.mtv_dg_check_upgrade_sure));
        assertFalse(dg.isShowing());
        assertEquals(AcSportSet.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The bar chart keeps a list it already holds when given it again, and takes an empty page. */
    @Test
    public void chartTakesItsOwnListAgainAndEmptyPages() {
        FmSport sport = openReport("13800000072");
        ViewPager2 vp = sport.requireView().findViewById(R.id.vp_sport_chart_show);
        KjLinkedView chart = ((RecyclerView) vp.getChildAt(0)).getLayoutManager().findViewByPosition(0).findViewById(R.id.klv_item_sport_vp);
        List<SportReportBean.RecordBean> own = new java.util.ArrayList<>(((com.galbelix.splan.ui.adapter.KjLinkedViewAdapterC) chart.mRecyclerView.getAdapter()).getData());
        int bars = own.size();
        assertTrue(bars > 0);
        chart.notifyData(own);
        chart.setData(0, 100, 100, 100, 700, 300, own);
        assertEquals(bars, own.size());
        assertEquals(bars, chart.mRecyclerView.getAdapter().getItemCount());
        chart.setData(0, 100, 100, 100, 700, 300, new java.util.ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle();
        chart.resetData();
        assertEquals(0, chart.mRecyclerView.getAdapter().getItemCount());
    }

    /** Tab and bar-label text sizes given in a layout apply once, not scaled by the density twice. */
    @Test
    public void layoutTextSizesApplyOnce() {
        android.app.Activity ctx = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        float px = 20 * ctx.getResources().getDisplayMetrics().scaledDensity;
        android.util.AttributeSet tabs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tv_size, "20sp").addAttribute(R.attr.tv_select_size, "20sp").build();
        com.galbelix.splan.coustom.view.RankListTabLayout rank = new com.galbelix.splan.coustom.view.RankListTabLayout(ctx, tabs);
        ctx.setContentView(rank.setTabs(new String[]{"a", "b"}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(px, ((TextView) rank.getChildAt(0)).getTextSize(), 0.5f);
        com.galbelix.splan.coustom.view.MyTabLayout share = new com.galbelix.splan.coustom.view.MyTabLayout(ctx, tabs).setTabs(new String[]{"a", "b"});
        assertEquals(px, ((TextView) ((ViewGroup) share.getChildAt(share.getChildCount() - 1)).getChildAt(0)).getTextSize(), 0.5f);
        com.galbelix.splan.coustom.view.KclView bar = new com.galbelix.splan.coustom.view.KclView(ctx,
                Robolectric.buildAttributeSet().addAttribute(R.attr.kcl_b_bottom_text_size, "20sp").build());
        assertEquals(px, ((TextView) bar.findViewById(R.id.tv_kjview_bottom)).getTextSize(), 0.5f);
    }

    @Test
    public void dayChartComesBackWhenRecreatedAndDropsItsPendingPagesWhenClosed() {
        TestApp.signInAssessed("13800000073");
        ActivityController<AcHome> c = Robolectric.buildActivity(AcHome.class, new Intent(BaseApplication.ins(), AcHome.class)).setup();
        openReport(c);

        // Re-created by the system: the day chart comes back and loads its report again.
        c.recreate();
        FragmentManager fm = c.get().getSupportFragmentManager();
        FmSportChart day = (FmSportChart) fm.findFragmentByTag(FmSport.tabs[0]);
        TestApp.await(() -> !day.firstNet);
        // Closed as the report arrives: the pages it would set 100 ms later are dropped.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(day.getVpAdapter().getMData().isEmpty());
    }
}
