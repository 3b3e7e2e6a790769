/*
 * Null-safe regex checks for registration input; each pattern must match the whole string, so a
 * null or empty string fails.
 */
package com.elvoria.shuju.utils;

import java.util.regex.Pattern;

public class PatternUtils {
    private static final Pattern MAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern PSW = Pattern.compile("^[A-Za-z0-9]+$");
    private static final Pattern USER_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9]+$");

    public static boolean isMail(String str) {
        return str != null && MAIL.matcher(str).matches();
    }

    /** Letters and digits only, not empty. */
    public static boolean isVaildPsw(String str) {
        return str != null && PSW.matcher(str).matches();
    }

    /** Chinese characters, letters and digits, not empty. */
    public static boolean isVaildUserName(String str) {
        return str != null && USER_NAME.matcher(str).matches();
    }
}
