package com.torbedor.iReader.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/** Reads the device's own phone number to fill the login field: "" without the permission or a number. */
public class PhoneNumberReader {
    public static String read(Activity activity) {
        if (activity == null
                || activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String number = manager == null ? null : manager.getLine1Number();
            if (number == null) {
                return "";
            }
            // "+86" and the spaces a SIM may keep are dropped: the field takes the 11 digits.
            number = number.replace(" ", "");
            return number.startsWith("+86") ? number.substring(3) : number;
        } catch (Exception e) {
            LOG.e(e);
            return "";
        }
    }
}
