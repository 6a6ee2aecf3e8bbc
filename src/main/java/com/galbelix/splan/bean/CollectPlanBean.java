package com.galbelix.splan.bean;

/**
 * The collected plans page; no screen reads its fields.
 */
public class CollectPlanBean {
}
