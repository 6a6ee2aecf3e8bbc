package com.galbelix.splan.bean;

/**
 * A page of messages; no screen reads its fields.
 */
public class MessageTotalBean {
}
