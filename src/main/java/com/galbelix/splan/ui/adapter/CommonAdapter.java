/*
 * A generic RecyclerView adapter that inflates one layout for every item through ViewHolder.get.
 * It gives the holder its position, then leaves binding to the subclass's convert.
 */
package com.galbelix.splan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;

    public void setData(List<T> data) {
        this.mDatas = data;

        notifyDataSetChanged();
    }

    public List<T> getData() {

        // Returns null instead of an empty list, so callers must check for null.
        return mDatas != null&&mDatas.size()>0 ? mDatas : null;
    }

    public CommonAdapter(Context context, int layoutId, List<T> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
        mDatas = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.get(mContext, parent, mLayoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder gets the position before convert runs, so convert code can use it.
        holder.updatePosition(position);
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // Null data and empty data both count as zero items.
        return mDatas!=null&&mDatas.size()>0?mDatas.size():0;
    }

    public abstract void convert(ViewHolder holder, T t);

}
