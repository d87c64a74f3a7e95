/*
 * Static checks for one special channel code and for whether the phone-state permission has been
 * granted.
 */
package com.torbedor.iReader.plugin;

import permission.PermissionChecker;

public class PluginPermission {
    /**
     * 判断是否为特殊定制渠道
     */
    public static boolean isSpecialChannel(String channel) {
    	// Only this one code counts; a null channel gives false.
    	if("MF0054".equals(channel)){
    		return true;
    	}
        return false;
    }

    public static boolean hasPhoneStatePermission() {
        if (PermissionChecker.isGranted("android.permission.READ_PHONE_STATE")) {
            return true;
        }
        return false;
    }

}
