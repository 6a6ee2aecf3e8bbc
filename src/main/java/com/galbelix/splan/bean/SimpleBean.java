package com.galbelix.splan.bean;

/**
 * The unread-message reply (yapi/user/noreadmsg); no screen reads its fields.
 */
public class SimpleBean {
}
