package com.galbelix.splan.bean;

/**
 * A banner (yapi/index/banners); no screen reads its fields.
 */
public class BannersBean {
}
