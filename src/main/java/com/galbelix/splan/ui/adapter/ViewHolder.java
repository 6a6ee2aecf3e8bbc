/*
 * Wraps one inflated RecyclerView row and caches its child views by id, so repeated lookups skip
 * findViewById. get inflates the layout without attaching it to the parent, and the chained
 * setters all resolve their targets through getView.
 */
package com.galbelix.splan.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews;
    private View mConvertView;
    /**
     * Holds whatever was last passed to updatePosition; it starts at 0 and does not change by
     * itself when the row moves.
     */
    private int mPosition;

    public ViewHolder(Context context, View itemView, ViewGroup parent) {
        super(itemView);
        mConvertView = itemView;
        mViews = new SparseArray<>();
    }

    public static ViewHolder get(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId,
                parent, false);
        return new ViewHolder(context, itemView, parent);
    }

    public void updatePosition(int position){
        this.mPosition = position;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getCurPosition(){
        return mPosition;
    }


    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException at
     * the caller. An id missing from the row stores null, so its lookup repeats on every call.
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text){
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextSize(int viewId, int size){
        TextView view = getView(viewId);
        // The size is in scaled pixels, so 14 gives 14sp and follows the user's font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId){
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener){
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
