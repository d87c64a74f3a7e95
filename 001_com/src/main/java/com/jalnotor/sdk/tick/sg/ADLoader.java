/*
 * Starts an ad load and models the loaded ad. loadAD fetches a pull config, whose callback chain
 * (PullConfigCallback, then SgConfigCallback) ends in requestAd, which hands the request to
 * AdRequester with an AdRequestCallback that builds and reports the result. AD parses the ad JSON
 * into display fields plus an ADEventTracking holding its report URLs, and keeps its landing-page
 * ID in a static map keyed by its own random UUID. AD is Serializable and writes its raw JSON as
 * text, because that field is transient.
 */
package com.jalnotor.sdk.tick.sg;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fendevia.config.BookshelfBookItem;
import fendevia.config.SgSdkConfig;

public final class ADLoader {

    private static final String TAG = "ADLoader";

    private static final String AD_API = "api_7005";

    @Keep
    public static void loadAD(Context context, String slotId, String spullId, boolean equalCpm, ADListener listener) {
        // Missing inputs end the load at once through listener.failed, before any config request
        // is made.
        if (context == null || slotId == null || spullId == null) {
            listener.failed(slotId, spullId, "the vlaue of context or slotID or placementID is null");
            return;
        }
        // equalCpm travels down the callback chain and becomes AdRequestCallback's refresh flag,
        // which decides whether the ad is reported before or after the lp_id request.
        new fendevia.loader.PullConfigLoader(context, slotId, spullId)
                .load(new PullConfigCallback(listener, context, slotId, equalCpm));
    }

    static void requestAd(Context context, String slotId, BookshelfBookItem pullConfig,
                          SgSdkConfig sgSDKConfig, boolean equalCpm, ADListener listener) {
        AdRequester.request(context, pullConfig, sgSDKConfig,
                new AdRequestCallback(equalCpm, context, pullConfig, listener, slotId));
    }

    @Keep
    public static class AD implements Serializable {

        /**
         * Transient, so default serialization skips it; writeObject and readObject carry it as a
         * JSON string instead.
         */
        private transient JSONObject rawADJsonObject;
        private String imgUrl;
        private String title;
        private String description;
        private String videoUrl;
        private String downloadUrl;
        private String lpUrl;
        private String deeplinkUrl;
        /**
         * Random per instance and serialized with the other fields; it is the key into lpMap.
         */
        private String uuid = UUID.randomUUID().toString();
        /**
         * Static, so shared by every AD and not written by serialization; entries are added by
         * setLPID.
         */
        private static final Map<String, String> lpMap = new HashMap<>();
        private ADEventTracking adEventTracking;

        private AD() {
        }

        /**
         * Only image ads pass: imgUrl must be non-empty and videoUrl empty, so an ad with a
         * video_url fails here and AdRequestCallback reports "parse ad failed".
         */
        final boolean isValid() {
            return !TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(videoUrl);
        }

        /**
         * Returns null when adInfo is absent or when any key read with getString or getJSONArray
         * is missing, since those throw and the catch swallows it; optString keys yield an empty
         * string instead. Required are imglist (only its first entry is used), title, description,
         * curl and iurl.
         */
        protected final static AD parse(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                JSONObject adInfo = jsonObject.optJSONObject("adInfo");
                if (adInfo != null) {
                    AD ad = new AD();

                    ad.rawADJsonObject = jsonObject;

                    JSONArray tempImgArray = adInfo.getJSONArray("imglist");
                    ad.imgUrl = tempImgArray.getString(0);
                    ad.title = adInfo.getString("title");
                    ad.description = adInfo.getString("description");
                    // An empty description falls back to the title.
                    if (TextUtils.isEmpty(ad.description)) {
                        ad.description = ad.title;
                    }

                    ADEventTracking eventTracking = new ADEventTracking();
                    ad.adEventTracking = eventTracking;
                    eventTracking.clickTracking = adInfo.getString("curl");
                    eventTracking.impressionTracking = adInfo.getString("iurl");

                    ad.downloadUrl = adInfo.optString("durl");
                    ad.deeplinkUrl = adInfo.optString("deep_link");
                    String tempLpUrl = adInfo.optString("landing_url");
                    String tempLink = adInfo.optString("link");
                    // link wins over landing_url when it is non-empty, e.g. link "x" and
                    // landing_url "y" give lpUrl "x".
                    if (!TextUtils.isEmpty(tempLink)) {
                        ad.lpUrl = tempLink;
                    } else {
                        ad.lpUrl = tempLpUrl;
                    }

                    eventTracking.deeplinkTracking = adInfo.optString("dp_tracking_url");
                    // The four download and install URLs are read only for download ads, and there
                    // they are required: a download ad missing any of them makes parse return
                    // null.
                    if (!TextUtils.isEmpty(ad.downloadUrl)) {
                        eventTracking.downloadStartTracking = adInfo.getString("inst_downstart_url");
                        eventTracking.downloadSuccessTracking = adInfo.getString("inst_downsucc_url");
                        eventTracking.installStartTracking = adInfo.getString("inst_installstart_url");
                        eventTracking.installSuccessTracking = adInfo.getString("inst_installsucc_url");
                    }
                    ad.videoUrl = adInfo.optString("video_url");
                    // Video tracking fields stay null for non-video ads, so trackVideoStart and
                    // trackVideoEnd return at once for them.
                    if (!TextUtils.isEmpty(ad.videoUrl)) {
                        eventTracking.videoStartTracking = adInfo.optString("start_urls");
                        eventTracking.videoEndTracking = adInfo.optString("close_linear_urls");
                    }
                    return ad;
                }
            } catch (Exception ignored) {

            }
            return null;
        }

        /**
         * A null ID leaves any earlier entry for this uuid in place; an empty string is stored
         * like any other value.
         */
        protected void setLPID(String lpID) {
            if (lpID != null) {
                lpMap.put(uuid, lpID);
            }
        }

        /**
         * The raw JSON string is written after the default fields, so readObject must read it in
         * that same order; a missing object is written as null.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            out.writeObject(rawADJsonObject != null ? rawADJsonObject.toString() : null);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            String raw = (String) in.readObject();
            try {
                rawADJsonObject = raw != null ? new JSONObject(raw) : null;
            } catch (JSONException e) {
                // Bad JSON text becomes a serialization error instead of an object with a silently
                // missing raw JSON.
                throw new InvalidObjectException(e.getMessage());
            }
        }

        @Override
        public String toString() {
            return "AD{" +
                    "rawADJsonObject=" + rawADJsonObject +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", title='" + title + '\'' +
                    ", description='" + description + '\'' +
                    ", videoUrl='" + videoUrl + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", lpUrl='" + lpUrl + '\'' +
                    ", deeplinkUrl='" + deeplinkUrl + '\'' +
                    ", uuid='" + uuid + '\'' +
                    ", adEventTracking=" + adEventTracking +
                    '}';
        }

        public static final class AdFactory {
            /**
             * Parses, then attaches the lp ID and the pull config used for tracking parameters; a
             * parse failure returns null so the caller reports it.
             */
            public static AD createAd(String adInfoJson, String lpID, fendevia.config.PullConfig config) {
                AD ad = parse(adInfoJson);
                if (ad != null) {
                    ad.setLPID(lpID);
                }
                if (ad != null && ad.getAdEventTracking() != null) {
                    ad.getAdEventTracking().pullConfig = config;
                }
                return ad;
            }
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getDeeplinkUrl() {
            return deeplinkUrl;
        }

        public JSONObject getRawADJsonObject() {
            return rawADJsonObject;
        }

        public boolean hasDownload() {
            return !TextUtils.isEmpty(downloadUrl);
        }

        public boolean hasDeeplink() {
            return !TextUtils.isEmpty(deeplinkUrl);
        }

        public boolean isVideo() {
            return !(TextUtils.isEmpty(getVideoUrl()));
        }

        public String getLpUrl() {
            return lpUrl;
        }

        /**
         * Looked up by uuid in the static map, so it reflects the latest setLPID on this ad, which
         * may happen after the ad was already handed to the listener.
         */
        public String getLpID() {
            return lpMap.get(uuid);
        }

        public ADEventTracking getAdEventTracking() {
            return adEventTracking;
        }
    }


}
