package com.elvoria.shuju.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES decryption in the shared format: key = SHA-256 of the key string's UTF-8 bytes,
 * AES/CBC/PKCS5Padding, input = Base64 of a 16-byte IV followed by the cipher text,
 * plaintext UTF-8.
 */
public class CryptLib {
    public static String aesDecrypt(String base64, String key) throws Exception {
        byte[] all = Base64.decode(base64.trim(), Base64.DEFAULT);
        if (all.length <= 16) {
            throw new GeneralSecurityException("cipher text too short");
        }
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(all, 0, 16));
        return new String(cipher.doFinal(all, 16, all.length - 16), "UTF-8");
    }
}
