package com.ap.android.trunk.sdk.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    private static String hex(String algorithm, String text) {
        if (text == null) return null;
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String md5(String text) {
        return hex("MD5", text);
    }

    /** SHA-256 in hex, for request signatures. */
    public static String digest(String text) {
        return hex("SHA-256", text);
    }

    private static byte[] aes(int mode, byte[] data, String key, String iv) {
        if (data == null || key == null || iv == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            LogUtils.w("CryptoUtils", e.toString());
            return null;
        }
    }

    public static byte[] aesEncrypt(byte[] data, String key, String iv) {
        return aes(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public static byte[] aesDecrypt(byte[] data, String key, String iv) {
        return aes(Cipher.DECRYPT_MODE, data, key, iv);
    }
}
