/*
 * Mutable holder for a risk id and user weight, both nullable strings.
 */
package com.galbelix.splan.bean

class RiskIdBean {
    var risk_id: String? = null
    var user_weight: String? = null
}
