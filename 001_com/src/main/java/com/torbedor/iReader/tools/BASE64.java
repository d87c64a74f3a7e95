package com.torbedor.iReader.tools;

import android.util.Base64;

/** Base64 for tokens and request bodies: encoded on one line, decoded leniently (line breaks allowed). */
public class BASE64 {
    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return text == null ? null : Base64.decode(text, Base64.DEFAULT);
    }
}
