package com.torbedor.iReader.app;

import com.torbedor.iReader.tools.MD5;

/** The form in which a device id leaves the phone: its MD5, never the id itself. */
public class IdEncoder {

    public static String encode(String id) {
        return id == null || id.isEmpty() ? "" : MD5.getMD5(id);
    }
}
