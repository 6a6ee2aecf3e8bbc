package com.galbelix.splan.bean;

/**
 * The home page data; no screen reads its fields.
 */
public class MainBean {
}
