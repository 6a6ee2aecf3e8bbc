package com.galbelix.splan.bean;

/**
 * A page of comments; no screen reads its fields.
 */
public class CommentBean {

    /**
     * One comment.
     */
    public static class ItemsBean {
    }
}
