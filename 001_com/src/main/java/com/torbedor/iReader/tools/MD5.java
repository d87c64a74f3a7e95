package com.torbedor.iReader.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests and the lower-case hex text they are kept and compared as. */
public class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String getMD5(String text) {
        if (text == null) {
            return null;
        }
        return getMD5(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static String getMD5(byte[] data) {
        if (data == null) {
            return null;
        }
        return getString(digest().digest(data));
    }

    /** The MD5 of a file's content, or null if it cannot be read. */
    public static byte[] md5(File file) {
        MessageDigest md = digest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            return md.digest();
        } catch (IOException e) {
            return null;
        }
    }

    /** Bytes as hex text. */
    public static String getString(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }

    /** Hex text as bytes; null for text that is not hex of whole bytes. */
    public static byte[] getByte(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(i * 2), 16);
            int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
