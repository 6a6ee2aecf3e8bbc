package com.galbelix.splan.bean;

/**
 * A course's detail; no screen reads its fields.
 */
public class CourseInfoBean {
}
