package com.galbelix.splan.bean;

/**
 * A page of courses; no screen reads its fields.
 */
public class CourseBean {
}
