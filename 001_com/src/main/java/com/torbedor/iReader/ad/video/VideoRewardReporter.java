/*
 * Reports a rewarded-video click to the server as a signed GET request, then shows the server's
 * answer as a toast. The query holds the user name, the signing parameters and the reward type,
 * number and position, sorted by Util.getSortedParamStr. The response comes back asynchronously
 * through the listener, which handles only message type 5.
 */
package com.torbedor.iReader.ad.video;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoRewardReporter {
    public void reportRewardClick(final int rewardType, final String rewardNumber, final String rewardPosition) {
        // When the network type reads -1, the report is skipped entirely, with no request and no
        // toast.
        if (PluginRely.getNetTypeImmediately() == -1)
            return;
        Map<String, String> map = new HashMap<String, String>();
        map.put("usr", Account.getInstance().getUserName());
        // The signing parameters are added before the reward fields are put into the map.
        PluginRely.addSignParam(map);
        map.put("rewardType", rewardType + "");
        map.put("rewardNum", rewardNumber);
        map.put("rewardPosition", rewardPosition);
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel abstractChannel, int msgType, Object objResult) {
                switch (msgType) {
                    // 5: string response received
                    case 5: {
                        String body = (String) objResult;
                        if (StringUtil.isEmpty(body))
                            return;
                        // A code of 0 shows a success toast built from rewardNumber; for example
                        // "3" yields "奖励成功,多解锁3章". Any other code shows the server's msg, which
                        // optString returns as "" if the key is absent. Bodies that are not JSON
                        // are only logged.
                        try {
                            JSONObject jo = new JSONObject(body);
                            int code = jo.optInt("code");
                            String msg = jo.optString("msg");
                            if (code == 0) {
                                PluginRely.zyShowToast("奖励成功,多解锁" + rewardNumber + "章");
                            } else {
                                PluginRely.zyShowToast(msg);
                            }
                        } catch (Exception e) {
                            LOG.e(e);
                        }
                    }
                    break;
                }
            }
        });
        // The sorted parameter string is appended directly to URL_VIDEO_CLICK, and appendURLParam
        // then adds its own parameters to the result.
        String url = PluginRely.appendURLParam(URL.URL_VIDEO_CLICK + Util.getSortedParamStr(map));
        LOG.I("GZGZ_VIDEO", "激励视频点击奖励上报url=" + url);
        // Starts the request, and the result arrives later in the listener registered above.
        channel.getUrlString(url);
    }
}
