/*
 * Binds CountryBean items to rows inflated from the layout id passed in; that layout must contain
 * tv_dg_area_item, which convert fills with each item's title as rows are bound.
 */
package com.galbelix.splan.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbelix.splan.R;
import com.galbelix.splan.bean.CountryBean;

/**
 * Rows of the country/area picker: one title per row.
 */
public class CountryAdapter extends BaseQuickAdapter<CountryBean, BaseViewHolder> {
    public CountryAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CountryBean item) {
        helper.setText(R.id.tv_dg_area_item, item.getTitle());
    }
}
