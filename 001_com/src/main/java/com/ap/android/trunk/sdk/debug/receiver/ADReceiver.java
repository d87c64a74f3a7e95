/*
 * Receives broadcasts whose data URI edits APBaseAD.debugPlatformSettings, a map from ad type to a
 * list of platform names. Only the "modify" scheme is acted on. Authority "clear" removes either
 * all entries or one ad type's entry. Any other authority is treated as an ad type, and its
 * platform list is replaced by the first path segment split on commas. Broadcasts without data are
 * logged and ignored.
 */
package com.ap.android.trunk.sdk.debug.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 广告业务相关的广播接收者，主要用于一些广告业务测试指令(诸如测试某广告类型的支持广告渠道)的执行接收动作
 */
public class ADReceiver extends BroadcastReceiver {
    private static final String TAG = "ADReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.i(TAG, "onReceive...");
        Uri uri = intent.getData();
        if (uri != null) { // 说明当前有数据指令被投递
            handleUri(uri);
        } else {
            LogUtils.i(TAG, "this broadcast has no data delivered, ignore.");
            return;
        }
    }

    private void handleUri(Uri uri) {
        LogUtils.i(TAG, "delivered uri is :" + uri);
        String scheme = uri.getScheme();
        List<String> pathSegments = uri.getPathSegments();
        // authority有以下三种含义：1. 清除所有debug广告渠道支持设置; 2. 清除某广告类型的debug广告渠道支持设置; 3. 设置某广告类型的支持广告渠道.
        String authority = uri.getAuthority() != null ? uri.getAuthority().trim() : null;
        LogUtils.i(TAG, String.format("scheme: %s, pathSegments: %s, authority: %s", scheme, pathSegments, authority));
        if (!scheme.equals("modify")) return;
        if (authority == null || authority.equals("")) return;
        if (authority.equals("clear")) {// 1. 清除所有debug广告渠道支持设置; 2. 清除某广告类型的debug广告渠道支持设置;
            // With authority "clear", having no path segments or a single "all" segment wipes the
            // whole map.
            if (pathSegments == null || pathSegments.size() == 0 || (pathSegments.size() == 1 && pathSegments.get(0).equals("all"))) {
                LogUtils.i(TAG, "clear all debug supported ad platform settings.");
                APBaseAD.debugPlatformSettings.clear();
            }
            // A single segment other than "all" removes only that ad type; a path of "/banner"
            // removes the key "banner". Two or more segments match neither branch and change
            // nothing.
            if (pathSegments.size() == 1 && !pathSegments.get(0).equals("all")) {
                LogUtils.i(TAG, String.format("remove adType: %s's debug supported ad platform setting.", pathSegments.get(0)));
                APBaseAD.debugPlatformSettings.remove(pathSegments.get(0));
            }
        } else if (pathSegments != null && pathSegments.size() != 0) { // 3. 设置某广告类型的支持广告渠道.
            // Only the first segment is used. For example, authority "banner" with path "/a,b"
            // stores ["a", "b"] under "banner" and replaces any previous list. Arrays.asList
            // returns a fixed-size list.
            List<String> supportAdPlatforms = Arrays.asList(pathSegments.get(0).split(","));
            LogUtils.i(TAG, String.format("set adType: %s's support ad platforms: %s", authority, supportAdPlatforms));
            Map<String, List<String>> settings = APBaseAD.debugPlatformSettings;
            settings.put(authority, supportAdPlatforms);
            LogUtils.i(TAG, "debug settings now: " + settings);
        }
    }

}
