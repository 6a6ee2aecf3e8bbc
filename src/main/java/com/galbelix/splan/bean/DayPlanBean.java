package com.galbelix.splan.bean;

/**
 * One day's training; no screen reads its fields.
 */
public class DayPlanBean {

    /**
     * One action of the day.
     */
    public static class ActListBean {
    }
}
