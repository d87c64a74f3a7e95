package com.torbedor.iReader.app;

/**
 * The phone's IMEIs as the reports name them. Apps cannot read them since Android 10: the first stands as
 * DeviceInfor.getIMEI gives it (the app's own device id), the second slot's is "" (none known).
 */
public class ImeiProvider {

    public static String getImei() {
        return DeviceInfor.getIMEI();
    }

    public static String getImeiV2() {
        return "";
    }
}
