/*
 * Callback for a calendar tap, carrying a tab index, a date string and a position.
 */
package com.galbelix.splan.coustom.view;

public interface OnCalendarItemClickListener {
    void calendarItemClickListener(int tabIndex, String date, int datePos);
}
