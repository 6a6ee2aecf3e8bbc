package com.galbelix.splan.bean;

/**
 * 动态详情
 */
public class TrendsDetailBean {

}
