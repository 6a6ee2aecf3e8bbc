/*
 * Contract for reporting that a list item moved from one position to another.
 */
package com.galbelix.splan.coustom.view;

public interface IItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);
}
