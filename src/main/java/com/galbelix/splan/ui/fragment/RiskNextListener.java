/*
 * Callback requesting a move to the given step number.
 */
package com.galbelix.splan.ui.fragment;

public interface RiskNextListener {

    void onNextListener(int step);

}
