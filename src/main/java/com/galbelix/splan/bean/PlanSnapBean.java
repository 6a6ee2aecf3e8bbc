package com.galbelix.splan.bean;

/**
 * A shared plan snapshot; no screen reads its fields.
 */
public class PlanSnapBean {
}
