/*
 * Reacts to system connectivity broadcasts. For CONNECTIVITY_ACTION it works out the new network
 * type, stores it, refreshes the stored URL, reading statistics and network scene, and only when
 * the type changed notifies APK downloads, the app message loop, a local broadcast, server-time
 * checks, ads and a proxy command. Every broadcast then gets the mobile-data playback toast check
 * and a restart of the batch download list with a network check. All steps share one try block
 * that logs any Throwable.
 */
package com.torbedor.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.torbedor.iReader.Platform.Collection.behavior.LogConfig;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.bookshelf.coldread.ShortPlayManager;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.fileDownload.apk.ApkDownloadHandler;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.proxy.CommonProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.media.VoicePlayer;

import netscene.NetworkSceneHelper;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

    private void batchDownloadOnReceive(Context context, Intent intent) {
        // Runs for every received intent, whatever its action.
        BatchDownloaderManager.instance().restartDownloadListWithCheckNetwork(true);
    }

    private void internalOnReceive(Context context, Intent intent) {
        // The toast appears on each broadcast received while on mobile data with playback active,
        // not only when the type first switches.
        if (isTraffic() && (isPlayRemoteMedia() || isPlayAlbumMedia() || ShortPlayManager.instance.isShortPlayActive())) {
            APP.showToast("已切换为移动网络播放");
        }
    }

    /**
     * 播放远程视频
     */
    private boolean isPlayRemoteMedia() {
        return false;
    }

    /**
     * 专辑播放状态
     */
    private boolean isPlayAlbumMedia() {
        int state = VoicePlayer.getInstance().getPlayState();
        return VoicePlayer.getInstance().getPlayType() == 1 && state !=
                0 && state != 4;
    }

    private boolean isTraffic() {
        int type = Device.getNetworkType();
        // No network and Wi-Fi are excluded from traffic; any other network type counts as mobile data.
        return type != Device.NET_NONE && type != Device.NET_WIFI;
    }

    /**
     * 有网络时，再次请求ReYun网络场景
     */
    private void onNetChangeToCommon(int newType) {
        // The network scene request is only repeated once a connection exists.
        if (newType == Device.NET_NONE) {
            return;
        }

        // If the factory returns null, the network scene command is not sent and nothing else
        // happens.
        CommonProxy commonProxy = (CommonProxy) ProxyFactory.createProxy(CommonProxy.class);
        if (commonProxy != null) {
            Bundle bundle = new Bundle();
            String command = "request_reyun_network_scene";
            bundle.putString("transact_command", command);
            commonProxy.transact(bundle, null);
        }
    }

    private void onOldReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // Read before setNetType overwrites the stored value, so it holds the type from before
            // this broadcast; reading it after would make lastType equal newType and suppress
            // every change branch.
            int lastType = DeviceInfor.getLastNetType(context);
            NetworkInfo info = null;
            if (intent.getExtras() != null) {
                // The "networkInfo" extra is optional; without it info stays null and the type is
                // computed from null.
                Object networkInfoExtra = intent.getExtras().get("networkInfo");
                if (networkInfoExtra != null) {
                    info = (NetworkInfo) networkInfoExtra;
                }
            }
            int newType = DeviceInfor.getNetTypeImmediately(APP.getAppContext(), info);
            DeviceInfor.setNetType(newType);
            DeviceInfor.setURL(APP.getAppContext());

            ReadingStatsManager.onNetTypeChanged(lastType, newType);
            NetworkSceneHelper.refresh();

            LOG.E("LOG", "New Type:" + newType + " lastType: " + lastType);
            // Repeated broadcasts for an unchanged type stop after the refresh steps above; the
            // notifications below run only on a real switch.
            if (lastType != newType) {
                LogConfig.logMessage("EventLog", "网络发生了切换, New Type: " + newType + ", Last Type: " + lastType, LOG.LEVEL.INFO);
                ApkDownloadHandler.onNetworkChanged();
                APP.sendMessage(910026, lastType, newType);
                // Other components receive both the old and new type in this app-defined action's
                // extras.
                Intent it = new Intent("com.torbedor.iReader.net.change");
                it.putExtra("lastType", lastType);
                it.putExtra("newType", newType);
                context.sendBroadcast(it);

                updateServerTime(newType);
                AdUtil.onNetConnectivityChange(newType);
                onNetChangeToCommon(newType);
            }
        }
    }

    private void updateServerTime(int newType) {
        // Skipped when newType is -1 or when Util reports no server-time exception.
        if (newType != -1 && Util.isServerTimeException()) {
            APP.initDrmTimeStamp();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The steps run in this fixed order inside one try, so a Throwable in an earlier step
            // skips the toast check and the download restart.
            onOldReceive(context, intent);
            // 播放流量提示
            internalOnReceive(context, intent);
            batchDownloadOnReceive(context, intent);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }
}
