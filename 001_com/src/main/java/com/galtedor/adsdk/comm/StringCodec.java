package com.galtedor.adsdk.comm;

import android.util.Base64;

/**
 * The form in which the SDK keeps small values in its own files: UTF-8 text as Base64, and back.
 */
public class StringCodec {

    public static String encode(String text) {
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decode(String text) {
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
