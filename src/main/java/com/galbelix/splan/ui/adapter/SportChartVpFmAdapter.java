package com.galbelix.splan.ui.adapter;

import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.galbelix.splan.bean.SportReportBean;
import com.galbelix.splan.ui.fragment.FmSportVp;
import com.galbelix.splan.ui.fragment.OnFmChartClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * ViewPager2 adapter with one FmSportVp page per record list. Chart clicks from the pages are
 * forwarded to onChartItemClickListener.
 */
public class SportChartVpFmAdapter extends FragmentStateAdapter implements OnFmChartClickListener {
    private List<List<SportReportBean.RecordBean>> data = new ArrayList<>();
    private Long main_id;
    private HashSet<Long> createdIds = new HashSet<>();
    int dataVersion = 0;
    private List<Long> ids = new ArrayList<>();
    int cur_pos=0;
    private OnChartItemClickListener onChartItemClickListener;

    public void setOnChartItemClickListener(OnChartItemClickListener onChartItemClickListener) {
        this.onChartItemClickListener = onChartItemClickListener;
    }

    /**
     * Replaces all pages. The caller's list is stored directly, so later addData calls add to that
     * same list; the first page is taken off the old list only when a different list comes in.
     * fmList restarts empty, and the new data version gives every page a new item id.
     */
    public void setData(int index, List<List<SportReportBean.RecordBean>> data, int maxHeight) {
        dataVersion++;
        if (this.data.size() > 0 && this.data != data) {
            this.data.remove(0);
            notifyItemRemoved(0);
        }
        this.main_id = System.currentTimeMillis();

        this.index = index;
        this.data = data;
        this.maxHeight = maxHeight;
        fmList = new ArrayList<>();
        ids.clear();
        notifyDataSetChanged();
    }

    public void addData(List<SportReportBean.RecordBean> data) {
        this.data.add(data);
        // Appends one page at the end.
        notifyItemInserted(this.data.size()-1);
    }

    public List<List<SportReportBean.RecordBean>> getData() {
        return data;
    }

    private FragmentManager fragmentManager;
    private FragmentTransaction mCurTransaction;

    private int index;

    /**
     * fmList holds each page's latest fragment at its position; a page not built yet, or whose
     * view is gone, is skipped.
     */
    public void notifyFragment(int position) {
        if (position < fmList.size() && fmList.get(position) != null && fmList.get(position).getView() != null)
            fmList.get(position).notifyData();
    }

    /**
     * Removes every fragment whose tag matches makeFragmentName for this container.
     */
    public void clear(ViewGroup container) {

        if (mCurTransaction == null) {
            mCurTransaction = fragmentManager.beginTransaction();
        }
        Log.i("RR", "clear: --> " + fmList.size());
        for (int i = 0; i < fmList.size(); i++) {
            long itemId = getItemId(i);
            String tag = makeFragmentName(container.getId(), itemId);
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                mCurTransaction.remove(fragment);
            }
        }
        // The commit runs at once and is allowed even after the state has been saved.
        mCurTransaction.commitNowAllowingStateLoss();
    }

    /**
     * For example, container id 5 and item id 2 give "android:switcher:5:2".
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    public SportChartVpFmAdapter(Fragment fragment) {

        super(fragment);
        // The pages live in the fragment's child manager, as FragmentStateAdapter places them.
        fragmentManager = fragment.getChildFragmentManager();
    }

    private List<FmSportVp> fmList;
    private int maxHeight;

    @Override
    public Fragment createFragment(int position) {
        Log.i("RR", "createFragment: --- >" + data.size());
        // Each page gets the current maxHeight, the index, its own position and its list of
        // records.
        FmSportVp fm = new FmSportVp(maxHeight, index, position, data.get(position));
        fm.setOnChartItemClickListener(this);
        while (fmList.size() <= position) fmList.add(null);
        fmList.set(position, fm);
        return fm;
    }

    /**
     * The data version sits above the position, so pages of an earlier setData are not reused.
     */
    @Override
    public long getItemId(int position) {
        return ((long) dataVersion << 32) + position;
    }

    @Override
    public boolean containsItem(long itemId) {
        return (itemId >> 32) == dataVersion && (int) itemId < getItemCount();
    }


    @Override
    public int getItemCount() {


        // Null data counts as zero pages.
        return data == null ? 0 : data.size();

    }

    @Override
    public void onFmChartClickListener(int index, int pos) {
        if (onChartItemClickListener != null) {
            onChartItemClickListener.onChartItemClickListener(index, pos);
        }
    }


    public interface OnChartItemClickListener {
        void onChartItemClickListener(int index, int pos);
    }
}
