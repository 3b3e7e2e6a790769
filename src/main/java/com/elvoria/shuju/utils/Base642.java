package com.elvoria.shuju.utils;

import android.util.Base64;

/**
 * Standard Base64 (padded, no line breaks) for the RSA keys and signatures.
 */
public class Base642 {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.NO_WRAP);
    }
}
