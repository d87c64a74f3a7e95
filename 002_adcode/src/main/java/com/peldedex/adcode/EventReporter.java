package com.peldedex.adcode;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tracking of one own ad: an event name stands for the group of urls of that name the server sent with the ad
 * (AdData2.adGroups); firing it requests each url in the background.
 */
public class EventReporter {
    public final AdData2 adData;
    public final AdState clickArea;

    public EventReporter(AdData2 adData, AdState clickArea) {
        this.adData = adData;
        this.clickArea = clickArea;
    }

    /**
     * The urls of the ad's group with this name, or null when the ad has none or the group was marked reported. The
     * caller sends them itself with their macros (AdUtils.report): the group's name is kept as sent.
     */
    public List<String> getTrackingUrls(String name) {
        sentGroups.add(name);
        return urlsOf(name);
    }

    private List<String> urlsOf(String name) {
        if (reportedGroups.contains(name)) {
            return null;
        }
        AdGroup group = adData == null || adData.adGroups == null ? null : adData.adGroups.get(name);
        return group == null ? null : group.urls;
    }

    /** Groups that go out once (NativeAdManager's skip and video_loaded): once sent they are marked here. */
    public final Set<String> reportedGroups = new HashSet<>();

    public void markReported(String[] names) {
        Collections.addAll(reportedGroups, names);
    }

    /** Groups whose urls a caller took to send with their macros; fireTrackingUrls does not send them again. */
    public final Set<String> sentGroups = new HashSet<>();

    /**
     * Sends the groups of these names, but not one just sent with its macros (AdUtils.report on getTrackingUrls,
     * as the deep-link reports do before they name their groups here): each url goes out once.
     */
    public void fireTrackingUrls(String[] names) {
        for (String name : names) {
            if (sentGroups.remove(name)) {
                continue;
            }
            List<String> urls = urlsOf(name);
            if (urls == null) {
                continue;
            }
            for (final String url : urls) {
                ThreadPools.getCachedPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        sendGet(url);
                    }
                });
            }
        }
    }

    static void sendGet(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            connection.getResponseCode();
        } catch (Exception ignored) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The download of the ad's app started (DownloadManager) and finished (AdEventDispatcher). */
    public void reportDownStart() {
        fireTrackingUrls(new String[]{"download_start"});
    }

    public void reportDownEnd() {
        fireTrackingUrls(new String[]{"download_finish"});
    }

    /** Each report of a click's deep link and jump prompt goes out once (AdClickHandler2, DeepLinkOpener). */
    public boolean clickReported;
    public boolean winReported;
    public boolean videoStarted;
    public boolean videoEnded;
    public boolean returnReported;
    public boolean successReported;
    public boolean popReported;
    /** How the ad was clicked, sent with the click (15: a shake). */
    public int shakeType;

    public void setShakeType(int shakeType) {
        this.shakeType = shakeType;
    }

    /** A click on the ad's view (TouchEventForwarder): its size fills the click's macros. */
    public void track(int width, int height, int clickAreaType) {
        if (clickArea != null) {
            clickArea.right = clickArea.left + width;
            clickArea.bottom = clickArea.top + height;
        }
    }

    /** A shake's click (OverlayController): reported as a shake. */
    public void trackWithTime(int width, int height, int clickAreaType, long time) {
        track(width, height, clickAreaType);
        setShakeType(15);
    }

    /** The macros every tracking url of the ad is filled with: the click area and the click type, then the event's own. */
    public Map<String, Object> addCommonParams(Map<String, Object> params) {
        Map<String, Object> all = new HashMap<>();
        if (clickArea != null) {
            all.put("__WIDTH__", clickArea.right - clickArea.left);
            all.put("__HEIGHT__", clickArea.bottom - clickArea.top);
        }
        all.put("__CLICK_TYPE__", shakeType);
        if (params != null) {
            all.putAll(params);
        }
        return all;
    }

    public void reportClick() {
        AdUtils.report(getTrackingUrls("click"), addCommonParams(null));
    }

    /** A jump (2) or download (1) prompt was shown for a click. */
    public void reportClickPop(int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("__POP_TYPE__", type);
        AdUtils.report(getTrackingUrls("pop_show"), addCommonParams(params));
    }

    /** The ad won or lost the bidding (RewardVideoAdImpl): the bidding's values fill the urls' macros. */
    public void reportWin(Map<String, Object> info) {
        AdUtils.report(getTrackingUrls("win"), addCommonParams(info));
    }

    public void reportLoss(Map<String, Object> info) {
        AdUtils.report(getTrackingUrls("loss"), addCommonParams(info));
    }

    /** The length of the ad's video in ms, once its playback started (RewardVideoController). */
    public long durationMs;

    public void reportImpression() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("__VIDEO_TIME__", durationMs);
        AdUtils.report(getTrackingUrls("impression"), addCommonParams(params));
    }

    /** The reward was paid while the video played. */
    public void reportVideoCallback() {
        fireTrackingUrls(new String[]{"video_reward"});
    }

    public void reportVideoEnd() {
        fireTrackingUrls(new String[]{"video_end"});
    }

    public void reportVideoPlayError() {
        fireTrackingUrls(new String[]{"video_error"});
    }

    /** Playback steps and the close of an own native ad (NativeAdManager); its progress keeps the video's length. */
    public void reportVideoStart() {
        fireTrackingUrls(new String[]{"video_start"});
    }

    public void reportVideoPause() {
        fireTrackingUrls(new String[]{"video_pause"});
    }

    public void reportVideoResume() {
        fireTrackingUrls(new String[]{"video_resume"});
    }

    public void reportVideoProgress(long position, long duration) {
        durationMs = duration;
    }

    public void reportClose() {
        fireTrackingUrls(new String[]{"close"});
    }

    /** An event the app reports for the ad: the urls of the group its "event" value names, its values as macros. */
    public void sendEvent(Map<String, Object> event) {
        AdUtils.report(getTrackingUrls(String.valueOf(event.get("event"))), addCommonParams(event));
    }

    /** The ad's video was muted or unmuted in its own view (BaseAdView2). */
    public void reportMute() {
        fireTrackingUrls(new String[]{"video_mute"});
    }

    public void reportUnmute() {
        fireTrackingUrls(new String[]{"video_unmute"});
    }
}
