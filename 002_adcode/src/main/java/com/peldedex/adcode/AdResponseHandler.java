/*
 * Requests own ads for one slot and turns the server's JSON answer into a list of AdData2. The
 * constructor builds the RequestInfo body from the AdInfo and keeps its title as adCode and its
 * code id as placementId. parseResponse reads the answer, starts loading any dispatch config on a
 * background pool, gives every ad one shared slot config and one price set, and drops ads whose
 * install state contradicts their action type. onResult then marks the cached slot entry as failed
 * or served and passes the error or the list to the listener on the main thread.
 */
package com.peldedex.adcode;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponseHandler extends BaseRequestHandler {
    public String adCode;
    public ResultListener callback;
    public final RequestInfo requestInfo;
    public final String placementId;

    public AdResponseHandler(AdInfo adInfo, ResultListener callback) {
        this.adCode = adInfo.getTitle();
        this.placementId = adInfo.getCodeId();
        // The delay from the AdInfo goes into the request body along with the source name, title
        // and code id.
        this.requestInfo = new RequestInfo(adInfo.getSourceName(), adInfo.getTitle(), adInfo.getCodeId(), adInfo.getDelayMillis());
        this.requestInfo.setSource(adInfo.getSourceId());
        this.callback = callback;
    }

    /** The own-ad address on the ad server's host (SdkSettings.host). */
    @Override
    public String getUrl() {
        return "/";
    }

    /** The request's body: the slot asked for (RequestInfo). */
    @Override
    public String getUrl2() {
        return requestInfo.toJson().toString();
    }

    @Override
    public Result2 parseResponse(Object data) throws JSONException {
        JSONObject response = new JSONObject((String)data);
        Result2 result;
        // A missing code reads as -1, which takes the error branch with the message "ads server
        // error code=-1".
        int code = response.optInt(AdConfigKeys.codeKey, -1);

        try {
            String dispatchKey = ParamKeyY.dispatchKey;
            // This runs before the code check, so a dispatch config is loaded even from an error
            // answer. Any failure here is ignored and does not affect the result.
            if(response.has(dispatchKey)) {
                String config = response.getString(dispatchKey);
                AdDispatcher dispatcher = AdDispatcher.Holder.INSTANCE;
                if(!TextUtils.isEmpty(config)) {
                    ThreadPools.getCachedPool().execute(new ConfigLoadTask(dispatcher, config));
                }
            }
        } catch (Exception e) {
            ;
        }

        if(code == 0) {
            // One price set covers the whole answer: every ad gets the same bidPrice, discount and
            // priority, which stay 0.0, 0.0 and 1 when no price object is present.
            double bidPrice = 0.0D;
            double discount = 0.0D;
            int priority = 1;
            JSONObject priceInfo = response.optJSONObject("");
            if(priceInfo != null) {
                discount = priceInfo.optDouble("", 0.0D);
                bidPrice = priceInfo.optDouble("", 0.0D);
                priority = priceInfo.optInt("", 1);
            }

            JSONArray adList = response.optJSONArray(ParamKeyY.adListKey);
            if(adList != null) {
                AdSlotConfig settings = null;
                try {
                    // The settings text passes through ByteTableDecoder before JSON parsing; any
                    // failure leaves settings null, so the default config is used.
                    String settingsJson = response.optString(ParamKeyY.settingsKey);
                    if(!TextUtils.isEmpty(settingsJson)) {
                        String legacyKey = ResponseConstants.legacyKey;
                        String decoded = ByteTableDecoder.decodeString(settingsJson);
                        JSONObject settingsObject = new JSONObject(decoded);
                        settings = AdSlotConfig.fromJson(settingsObject);
                    }
                } catch (Exception e) {
                    ;
                }

                // One config instance is shared by every ad in this answer, so AdData2.applyLayout
                // on one ad changes it for all of them.
                if(settings == null) {
                    settings = AdSlotConfig.createDefault();
                }

                ArrayList list = new ArrayList();
                int length = adList.length();

                for(int index = 0; index < length; ++index) {
                    JSONObject item = adList.optJSONObject(index);
                    if(item != null) {
                        AdData2 ad = AdData2.parse(item);
                        ad.playConfig = settings;
                        ad.bidPrice = bidPrice;
                        ad.discount = discount;
                        ad.priority = priority;
                        String packageName = ad.packageName;
                        int actionType = ad.actionType;

                        // Drop ads whose install state already contradicts the requested action
                        boolean filtered = false;
                        // Only action types 1 and 2 with a package name are checked. A dropped ad
                        // still reports its reason through its own tracking URLs before it is
                        // skipped.
                        if(actionType == 1 || actionType == 2){
                            if(!TextUtils.isEmpty(packageName)) {
                                if(actionType == 1 && AdSdkUtils.isPackageInstalled(AdSdkState.appContext, packageName)) {
                                    AdState state = new AdState();
                                    EventReporter reporter = new EventReporter(ad, state);
                                    reporter.fireTrackingUrls(new String[]{"app_installed"});
                                    filtered = true;
                                } else if(actionType == 2 && !AdSdkUtils.isPackageInstalled(AdSdkState.appContext, packageName)) {
                                    AdState state = new AdState();
                                    EventReporter reporter = new EventReporter(ad, state);
                                    reporter.fireTrackingUrls(new String[]{"app_not_installed"});
                                    filtered = true;
                                } else {
                                    filtered = false;
                                }
                            }
                        }

                        if(!filtered) {
                            list.add(ad);
                        }
                    }
                }

                // An ad list that is present but empty also ends here with 100029; 100028 only
                // means the list key was absent or not an array.
                if(list.size() > 0) {
                    result = new Result2<>(list);
                } else {
                    result = new Result2<>(Result2.Status.FAIL, 100029, "ads filtered");
                }
            } else {
                result = new Result2<>(Result2.Status.FAIL, 100028, "ads empty");
            }
        } else {
            String message = "ads server error code=" + code;
            result = new Result2<>(Result2.Status.FAIL, code, message);
        }

        return result;
    }

    @Override
    public void onResult(Result2 result) {
        // Ordinal 0 is the branch that reads data as the ad list; any other status counts as
        // failure.
        if(result.status.ordinal() != 0) {
            AdxConfigCache cacheManager = AdCacheManagers.getManager(this.adCode);
            String placementId = this.placementId;
            AdxConfigCache manager = cacheManager;
            // The cache entry is changed only when the manager reports one for this placement.
            // State 3 marks a failed load and 2 a served one, and each change is persisted at
            // once.
            if(manager.isAdAvailable(placementId)) {
                manager.getAdCacheEntry(placementId).state = 3;
                manager.persistAdCache(placementId);
            }

            int code = result.code;
            String message = result.message;
            // The listener is called on the main thread, after the cache entry has been updated.
            ViewUtils.runOnMain(new ErrorNotifier(this, code, message));
        } else {
            AdxConfigCache cacheManager = AdCacheManagers.getManager(this.adCode);
            String placementId = this.placementId;
            AdxConfigCache manager = cacheManager;
            if(manager.isAdAvailable(placementId)) {
                manager.getAdCacheEntry(placementId).state = 2;
                manager.persistAdCache(placementId);
            }

            List ads = (List)result.data;
            ViewUtils.runOnMain(new ListNotifier(this, ads));
        }

    }
}
