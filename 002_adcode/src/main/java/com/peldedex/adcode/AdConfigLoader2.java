package com.peldedex.adcode;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ADX push list of an app (PushConfigSyncTask, started at the ADX init): the list of apps is asked
 * of the ad server, and which of them are installed here is sent back.
 */
public class AdConfigLoader2 {
    public final String appId;
    public final JsonCacheStore store = new JsonCacheStore();
    public PushInfo pushInfo;
    public PushMessageBatch configResult;

    public AdConfigLoader2(String appId) {
        this.appId = appId;
    }

    public void loadConfigAsync() {
        ThreadPools.getCachedPool().execute(new PushConfigSyncTask(this));
    }

    public void cachePushInfo(PushInfo info) {
        this.pushInfo = info;
    }

    /** The server's push list for the app, or null when it has none. */
    public static JSONArray fetchConfigArray(AdConfigLoader2 loader, String appId) {
        try {
            AdResult result = (AdResult) new PushRequest(appId, "sdk/push", null).load();
            if (result.code != 200 || result.item() == null) {
                return null;
            }
            JSONArray list = new JSONObject((String) result.item()).optJSONArray("list");
            loader.configResult = PushMessageBatch.fromArray(list);
            return list;
        } catch (Throwable t) {
            return null;
        }
    }

    /** The list's push time with the ids of its apps that are installed; null when it names none. */
    public static PushInfo buildPushInfo(AdConfigLoader2 loader, PushMessageBatch batch) {
        List<PushAppInfo> apps = batch.toPushList();
        if (apps == null) {
            return null;
        }
        Context context = AdSdkState.appContext;
        JSONArray installed = new JSONArray();
        for (PushAppInfo app : apps) {
            try {
                context.getPackageManager().getPackageInfo(app.packageName, 0);
                installed.put(app.id);
            } catch (Exception notInstalled) {
            }
        }
        PushInfo info = new PushInfo();
        info.timestamp = batch.pushTime;
        info.items = installed;
        return info;
    }

    public static void uploadPushInfo(AdConfigLoader2 loader, PushInfo info) {
        try {
            new PushRequest(loader.appId, "sdk/push/report", info).load();
        } catch (Throwable t) {
        }
    }

    /** A push list request or report to the ad server. */
    public static class PushRequest extends BaseAdRequest<String> {
        public final String appId;
        public final String path;
        public final PushInfo info;

        public PushRequest(String appId, String path, PushInfo info) {
            super(AdSdkState.appContext);
            this.appId = appId;
            this.path = path;
            this.info = info;
        }

        @Override
        public String getUrl() {
            return path;
        }

        @Override
        public void buildBody(ValueHolder holder) {
            JSONObject body = new ConfigFetcher(context, null, false).build();
            try {
                body.put("adxAppId", appId);
                if (info != null) {
                    body.put("pushTime", info.timestamp);
                    body.put("installed", info.items);
                }
            } catch (Exception e) {
            }
            ((HttpValueHolder) holder).body = buildRequestBody(body).toString();
        }

        @Override
        public Object parseResponse(Object response) {
            return response;
        }
    }
}
