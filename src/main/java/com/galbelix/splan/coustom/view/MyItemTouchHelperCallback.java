/*
 * An ItemTouchHelper callback that lets RecyclerView rows be reordered by dragging but never
 * swiped away. getMovementFlags allows four-way drag when the layout manager is a
 * GridLayoutManager and vertical drag otherwise. onMove reports each step's adapter positions to
 * the OnItemDragListener and then tells the adapter the item moved. Because long-press drag is
 * off, a drag only starts when ItemTouchHelper.startDrag is called.
 */
package com.galbelix.splan.coustom.view;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class MyItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private int fromPosition;
    private int toPosition;
    OnItemDragListener onItemDragListener = null;

    public void setOnItemDragListener(OnItemDragListener onItemDragListener) {
        this.onItemDragListener = onItemDragListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Any other layout manager, including a StaggeredGridLayoutManager, gets vertical drag
        // only.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags( dragFlags, swipeFlags );
            //这个是控制ListView的
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return makeMovementFlags( dragFlags, swipeFlags );
        }

    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        //得到当拖拽的viewHolder的Position
        fromPosition = viewHolder.getAdapterPosition();
        //拿到当前拖拽到的item的viewHolder
        toPosition = target.getAdapterPosition();




        // The listener runs before notifyItemMoved, so it can reorder the backing data first. For
        // example, dragging row 2 over row 3 reports (2, 3), and a longer drag reports successive
        // steps.
        if (onItemDragListener != null) {
            onItemDragListener.onItemDragListener( fromPosition, toPosition );
        }

        // Returning true tells ItemTouchHelper the move was accepted, so it keeps tracking from
        // the new position.
        recyclerView.getAdapter().notifyItemMoved( fromPosition, toPosition );
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }


    /**
     * 当Item被拖拽的时候被回调
     */
    public interface OnItemDragListener {
        void onItemDragListener(int fromPosition, int toPosition);
    }

}
