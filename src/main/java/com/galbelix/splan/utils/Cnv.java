package com.galbelix.splan.utils;

/**
 * Null-safe string checks.
 */
public class Cnv {

    /**
     * True for null or "".
     */
    public static boolean emptys(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
