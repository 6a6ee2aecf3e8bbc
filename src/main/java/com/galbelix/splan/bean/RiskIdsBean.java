/*
 * Carries risk_ids and user_weight, both as plain strings, so any splitting of the ids or parsing
 * of the weight is left to callers.
 */
package com.galbelix.splan.bean;

public class RiskIdsBean {
    private String risk_ids;
    private String user_weight;

    public String getRisk_ids() {
        return risk_ids;
    }

    public void setRisk_ids(String risk_ids) {
        this.risk_ids = risk_ids;
    }

    public String getUser_weight() {
        return user_weight;
    }

    public void setUser_weight(String user_weight) {
        this.user_weight = user_weight;
    }
}
