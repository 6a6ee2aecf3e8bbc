package com.galbelix.splan.bean;

/**
 * The reply to saving a training; no screen reads its fields.
 */
public class SaveTrainBean {
}
