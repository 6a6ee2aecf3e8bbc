package com.galbelix.splan.bean;

/**
 * A page of trends; no screen reads its fields.
 */
public class TrendsBean {

    /**
     * One trend.
     */
    public static class ItemsBean {
    }
}
