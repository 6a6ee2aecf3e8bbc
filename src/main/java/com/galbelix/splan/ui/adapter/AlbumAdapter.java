/*
 * Shows each image string in the list as a rounded image in the item layout by handing it to
 * GlideUtils; the adapter sets up no click handling.
 */
package com.galbelix.splan.ui.adapter;

import android.view.LayoutInflater;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbelix.splan.R;
import com.galbelix.splan.utils.GlideUtils;

import java.util.List;

public class AlbumAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private OnItemClickListener onItemClickListener;
    private List<String> list;
    private LayoutInflater layoutInflater;
    public AlbumAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The item string goes to GlideUtils unchanged as the image source, and a new load starts
        // each time the holder is bound.
        GlideUtils.loadRoundImages(getContext(),item, helper.getView(R.id.iv_item_album),1);
    }

}
