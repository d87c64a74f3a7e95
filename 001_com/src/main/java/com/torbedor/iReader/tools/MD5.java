package com.torbedor.iReader.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests and their hex form.
 */
public class MD5 {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String getMD5(String str) {
        return str == null ? "" : getMD5(str.getBytes(Util.UTF_8));
    }

    public static String getMD5(byte[] data) {
        try {
            return getString(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            LOG.e(e);
            return "";
        }
    }

    /** The digest of a file's bytes, null when it can't be read. */
    public static byte[] md5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            return digest.digest();
        } catch (Exception e) {
            LOG.e(e);
            return null;
        } finally {
            FILE.close(in);
        }
    }

    /** Bytes to lower-case hex. */
    public static String getString(byte[] bytes) {
        if (bytes == null) return null;
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return sb.toString();
    }

    /** Hex to bytes. */
    public static byte[] getByte(String hex) {
        if (hex == null) return null;
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }
}
