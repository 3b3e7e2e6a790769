/*
 * Reads and writes int and boolean values in the app-private "config" SharedPreferences file,
 * fetched by sp on every call; reads fall back to the given default when a key is absent, and
 * writes use apply(), which updates memory at once and saves to disk in the background.
 */
package com.elvoria.shuju.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Int and boolean values in the shared "config" preferences (the same file Helper uses).
 */
public class SpUtil {
    private static final String CONFIG = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
    }

    public static Integer get(String key, int defValue, Context context) {
        return sp(context).getInt(key, defValue);
    }

    public static boolean get(String key, boolean defValue, Context context) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void put(String key, int value, Context context) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static void put(String key, boolean value, Context context) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
