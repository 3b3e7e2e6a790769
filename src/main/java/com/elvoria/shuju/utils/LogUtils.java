/*
 * Error-level logging under the "shuju" tag or a given one; null messages print as "null".
 */
package com.elvoria.shuju.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "shuju";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
