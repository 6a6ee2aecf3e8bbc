/*
 * Single callback signalling that the risk evaluation has finished.
 */
package com.galbelix.splan.ui.fragment;

public interface RiskEvaluateFinishListener {

    void onRiskEvaluateFinish();
}
