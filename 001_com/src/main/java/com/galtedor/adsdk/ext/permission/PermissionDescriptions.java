package com.galtedor.adsdk.ext.permission;

import org.json.JSONObject;

/**
 * Titles and descriptions of the Android permissions an advertised app may ask for, by permission name, for the
 * permission list of the download popup.
 */
public class PermissionDescriptions {
    private static final String[][] TABLE = {
            {"android.permission.INTERNET", "访问网络", "允许应用访问网络"},
            {"android.permission.ACCESS_NETWORK_STATE", "获取网络状态", "允许应用查看网络连接状态"},
            {"android.permission.ACCESS_WIFI_STATE", "获取WiFi状态", "允许应用查看WiFi连接信息"},
            {"android.permission.READ_PHONE_STATE", "读取手机状态", "允许应用读取设备识别信息和通话状态"},
            {"android.permission.CAMERA", "拍摄照片和视频", "允许应用使用相机"},
            {"android.permission.RECORD_AUDIO", "录音", "允许应用使用麦克风录音"},
            {"android.permission.ACCESS_FINE_LOCATION", "精确位置", "允许应用获取精确位置"},
            {"android.permission.ACCESS_COARSE_LOCATION", "大致位置", "允许应用获取大致位置"},
            {"android.permission.READ_EXTERNAL_STORAGE", "读取存储", "允许应用读取存储中的文件"},
            {"android.permission.WRITE_EXTERNAL_STORAGE", "写入存储", "允许应用修改或删除存储中的文件"},
            {"android.permission.READ_CONTACTS", "读取联系人", "允许应用读取联系人"},
            {"android.permission.CALL_PHONE", "拨打电话", "允许应用直接拨打电话"},
            {"android.permission.SEND_SMS", "发送短信", "允许应用发送短信"},
            {"android.permission.VIBRATE", "控制振动", "允许应用控制振动器"},
            {"android.permission.REQUEST_INSTALL_PACKAGES", "安装应用", "允许应用请求安装应用"},
            {"android.permission.POST_NOTIFICATIONS", "发送通知", "允许应用发送通知"},
    };
    private static JSONObject descriptions;

    public static synchronized JSONObject getPermissionDescriptions() {
        if (descriptions == null) {
            descriptions = new JSONObject();
            for (String[] row : TABLE) {
                try {
                    descriptions.put(row[0], new JSONObject().put("title", row[1]).put("desc", row[2]));
                } catch (Exception e) {
                }
            }
        }
        return descriptions;
    }
}
