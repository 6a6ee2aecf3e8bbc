package com.galbelix.splan.bean;

/**
 * The reply to saving a share mark; no screen reads its fields.
 */
public class SaveShareMarkBean {
}
