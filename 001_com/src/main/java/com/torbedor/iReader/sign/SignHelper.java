/*
 * Static helpers for the sign-in feature. They send a bookshelf click event for either the sign-in
 * or the draw entry, format dates, and build a backup file path keyed by device and account.
 */
package com.torbedor.iReader.sign;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 签到帮助类
 */
public class SignHelper {

    private static long lastSyncTime;
    private static long lastReportTime;

    public static void reportSignClick(boolean isRead) {
        ArrayMap<String, String> data_params = new ArrayMap<String, String>();
        data_params.put("page_type", "bookshelf");
        data_params.put("page_name", "");
        data_params.put("block_type", "sec");
        data_params.put("", "");
        data_params.put("block_id", "");
        data_params.put("block_pos", "");
        // isRead only changes cli_res_type, to draw instead of sign_in; every other key gets the
        // same value in both branches.
        if (isRead) {
            data_params.put("cli_res_name", "");
            data_params.put("cli_res_type", "draw");
            data_params.put("block_name", "");
            data_params.put("station_uid", "");
        } else {
            data_params.put("cli_res_name", "");
            data_params.put("cli_res_type", "sign_in");
            data_params.put("block_name", "");
            data_params.put("station_uid", "");
        }


        BEvent.clickEvent(data_params, true, null);
    }


    /**
     * 格式化日期
     *
     * @param date
     * @return
     */
    public static String formatDate(long date) {
        return new SimpleDateFormat("").format(new Date(date));
    }

    public static String getTodayStr() {
        return formatDate(System.currentTimeMillis());
    }

    public static String getBackupFilePath() {
        // The name joins the MD5 of DeviceInfor's device id with the account key and the .sign
        // suffix, so each account on each device gets its own file in the backup directory.
        return PATH.getBackupDir() + getDeviceHash() + getUserDeviceKey() + ".sign";
    }

    /**
     * 获取该设备的唯一标示
     */
    private static final String getDeviceHash() {
        return MD5.getMD5(DeviceInfor.getDeviceId());
    }

    /**
     * accountName
     */
    public static String getAccountName() {
        return Account.getInstance().getUserName();
    }

    private static final String getUserDeviceKey() {
        String accountName = Account.getInstance().getUserName();
        // An empty account name becomes the empty string, so the key then starts with & followed
        // by Device.deviceId.
        if (StringUtil.isEmpty(accountName)) {
            accountName = "";
        }
        return accountName + "&" + Device.deviceId;
    }
}
