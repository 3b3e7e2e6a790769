package com.elvoria.shuju.utils;

import android.content.Context;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: toasts, the "config" settings, design-unit scaling,
 * md5, traffic and date formatting, asset text.
 */
public class Helper {
    private static final String CONFIG = "config";

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void WriteConfigBooleanData(Context context, String key, boolean value) {
        context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean ReadConfigBooleanData(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    /**
     * Converts a size in design units (720 wide) to pixels of this screen.
     */
    public static int getdpbypx(int designUnits, Context context) {
        return Math.round(designUnits * ScreenUtils.getRealScale(context));
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes of str.
     */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A byte count as text: under 1024 "512B", else two decimals with KB, MB or GB ("1.00GB").
     * Text that is not a number counts as 0.
     */
    public static String formatTraffic(String bytes) {
        long size;
        try {
            size = Long.parseLong(bytes.trim());
        } catch (Exception e) {
            size = 0;
        }
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /**
     * Formats a unix time in seconds with the given pattern in the default time zone.
     */
    public static String formatTime(long unixSeconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(unixSeconds * 1000L));
    }

    /**
     * The text (UTF-8) of an asset file.
     */
    public static String readFile(Context context, String assetName) throws IOException {
        InputStream in = context.getAssets().open(assetName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
