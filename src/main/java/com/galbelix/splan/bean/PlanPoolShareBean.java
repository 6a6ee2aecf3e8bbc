package com.galbelix.splan.bean;

/**
 * A plan pool share; no screen reads its fields.
 */
public class PlanPoolShareBean {
}
