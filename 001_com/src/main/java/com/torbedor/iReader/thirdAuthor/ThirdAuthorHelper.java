package com.torbedor.iReader.thirdAuthor;

import android.content.Context;
import android.os.StatFs;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** What WeChat on the device can do for a share (WeixinShare): its API, Timeline support, room for the shared file. */
public class ThirdAuthorHelper {
    /** The free space a share needs on the device (the shared picture or book is copied for WeChat). */
    private static final long SHARE_SPACE = 10L * 1024 * 1024;

    public static IWXAPI getApi(Context context) {
        return WXAPIFactory.createWXAPI(context, null);
    }

    /** WeChat is installed and takes the SDK's requests. */
    public static boolean isApiSupported(Context context, IWXAPI api) {
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() > 0;
    }

    /** The installed WeChat can post to Timeline. */
    public static boolean isFriendSupported(Context context, IWXAPI api) {
        return api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
    }

    public static boolean isStorageEnough(Context context, IWXAPI api) {
        StatFs stat = new StatFs(context.getFilesDir().getPath());
        return stat.getAvailableBytes() >= SHARE_SPACE;
    }
}
