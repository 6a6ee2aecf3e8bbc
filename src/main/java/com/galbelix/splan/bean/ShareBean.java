package com.galbelix.splan.bean;

/**
 * A trend's share data; no screen reads its fields.
 */
public class ShareBean {
}
