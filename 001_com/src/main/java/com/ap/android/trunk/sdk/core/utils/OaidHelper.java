package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torbedor.iReader.app.DeviceInfor;

/**
 * The OAID the host app has fetched and stored; null when it has none.
 */
public class OaidHelper {

    public static String getOAID(Context context) {
        try {
            String oaid = DeviceInfor.getOaid();
            return TextUtils.isEmpty(oaid) ? null : oaid;
        } catch (Exception e) {
            return null;
        }
    }
}
