package com.galbelix.splan.bean;

/**
 * A rank list; no screen reads its fields.
 */
public class RankBean {
}
