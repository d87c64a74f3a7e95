/*
 * Requests one rewarded video ad through the bytedance openadsdk (CSJ) SDK, keeps accepted ads in
 * a list, and later plays the oldest one on an Activity, passing SDK callbacks on to a
 * RewardAdListener and to AdReporter. load stores the AdConfig, context and listener, starts
 * CsjSdkManager and sends the request. The load callback uses the config's final price and price
 * type to decide whether to cache the ad or reject it. Every report uses the same price set (eCPM,
 * show price, floor price, discounted price), all derived from the stored config. show and the
 * report methods read fields that only load assigns, so they carry null ids until load has run;
 * reset empties the cache and drops the listener.
 */
package com.galtedor.adsdk.ext.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galtedor.adsdk.comm.AdReporter;
import com.galtedor.adsdk.comm.IdGenerator;
import com.galtedor.adsdk.ext.MhExtSdk;
import com.galtedor.adsdk.ext.csj.CsjSdkManager;
import com.galtedor.adsdk.ext.model.AdClickInfo;
import com.galtedor.adsdk.ext.model.AdConfig;
import com.galtedor.adsdk.ext.model.AdReportInfo;
import com.galtedor.adsdk.ext.permission.AarAvailability;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.ext.permission.PriceUtil;
import com.galtedor.adsdk.ext.permission.RewardInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoLoader implements RewardAdSource {
    /**
     * The identifier fields below are copied from the AdConfig in load and passed unchanged into
     * every report and feedback object.
     */
    private String adId;
    private String adPosition;
    private String adSource;
    private Context context;
    private AdConfig config;
    /**
     * Returned as the ad unit id; the request itself is built from config.getCodeId(), which is
     * also what codeId holds.
     */
    private String ttCodeId;
    private String codeId;
    /**
     * Used as a queue: load callbacks append accepted ads at the end, show consumes from index 0,
     * and abortLastAd drops the newest entry from the end.
     */
    private List<TTRewardVideoAd> cachedAds = new ArrayList<>();
    private RewardAdListener listener;
    /**
     * Null until the first non-null ad arrives; each such load result replaces it, so reports for
     * any earlier cached ad then carry the newer id.
     */
    private String requestId;
    /**
     * Copied from config.getSequence() in load and passed as the second argument to every
     * AdReporter call.
     */
    private int sequence = 0;

    @Override
    public String getAdUnitId() {
        return this.ttCodeId;
    }

    @Override
    public String getAppId() {
        return this.adSource;
    }

    @Override
    public String getRequestId() {
        return this.requestId;
    }

    @Override
    public String getPlacementId() {
        return this.adPosition;
    }

    @Override
    public String getSceneId() {
        return this.codeId;
    }

    @Override
    public int getEcpm() {
        return readEcpm();
    }

    /**
     * Price types 0 and 2 both yield the configured floor, type 1 yields the discounted eCPM, and
     * any other type gives 0. Exceptions, such as a null config before load, also give 0. For
     * example, type 1 with eCPM 1000 and a discount rate of 0.25 gives 750.
     */
    @Override
    public int getFloorPrice() {
        try {
            if (this.config.getPriceType() == 0) {
                return this.config.getFloorPrice();
            }
            if (this.config.getPriceType() == 1) {
                return calcDiscountedPrice();
            }
            if (this.config.getPriceType() == 2) {
                return this.config.getFloorPrice();
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getDiscountedPrice() {
        return calcDiscountedPrice();
    }

    /**
     * The fixed 4 and 5 set here are the same pair passed to every AdReporter call in this class.
     * requestId is still null if no ad has loaded yet.
     */
    private AdClickInfo buildFeedbackParams() {
        AdClickInfo feedbackInfo = new AdClickInfo();
        feedbackInfo.adType = 5;
        feedbackInfo.platformType = 4;
        feedbackInfo.requestId = getRequestId();
        feedbackInfo.adSource = this.adSource;
        feedbackInfo.adPosition = this.adPosition;
        feedbackInfo.adId = this.adId;
        return feedbackInfo;
    }

    /**
     * Always 0; it fills the highPrice slot of every report built in this class.
     */
    private int getDefaultPrice() {
        return 0;
    }

    /**
     * Raw config values are copied only when a config exists; otherwise those fields keep
     * AdReportInfo's defaults, while the computed prices passed in are always set.
     */
    private AdReportInfo buildReportParams(int ecpm, int showPrice, int floorPrice, int highPrice, int discountPrice) {
        AdReportInfo reportParams = new AdReportInfo();
        if (this.config != null) {
            reportParams.finalPrice = this.config.getFinalPrice();
            reportParams.configEcpm = this.config.getEcpm();
            reportParams.configFloorPrice = this.config.getFloorPrice();
            reportParams.priceType = this.config.getPriceType();
            reportParams.discount = this.config.getDiscount();
        }
        reportParams.ecpm = ecpm;
        reportParams.showPrice = showPrice;
        reportParams.floorPrice = floorPrice;
        reportParams.highPrice = highPrice;
        reportParams.discountPrice = discountPrice;
        return reportParams;
    }

    /**
     * Removes the most recently appended ad, the opposite end from the one show takes. An empty
     * list is left as is, and any exception is swallowed.
     */
    public void abortLastAd() {
        try {
            if (this.cachedAds.size() > 0) {
                AdLog.info("galtedor_RVAI", "abort before=" + this.cachedAds.size());
                this.cachedAds.remove(this.cachedAds.size() - 1);
                AdLog.info("galtedor_RVAI", "abort after=" + this.cachedAds.size());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Only logs the price and reason; nothing is passed to the CSJ SDK here.
     */
    @Override
    public void sendLossNotification(int winPrice, int lossReason) {
        AdLog.info("galtedor_RVAI", "csj sendWinNotification price=" + winPrice + " reason=" + lossReason);
    }

    /**
     * Only logs the winning price; the SDK is not told about the result.
     */
    @Override
    public void sendWinNotification(int winPrice) {
        AdLog.info("galtedor_RVAI", "csj sendWinNotification price=" + winPrice);
    }

    /**
     * Same value as the show price, so it is -1 under price type 0.
     */
    public int getLossPrice() {
        return getShowPrice();
    }

    /**
     * onAdClose in this class only notifies the listener, so this close report is sent only when a
     * caller invokes this method.
     */
    public void reportClose() {
        AdReporter.reportClose(this.context, this.sequence, this.adId, 4, 5, this.adSource, this.adPosition, getRequestId());
    }

    /**
     * Uses the same price set that onAdShow reports. Any failure in building or sending the report
     * is swallowed.
     */
    public void reportWin() {
        try {
            AdReportInfo reportParams = buildReportParams(readEcpm(), getShowPrice(), getFloorPrice(), getDefaultPrice(), calcDiscountedPrice());
            AdReporter.reportWin(this.context, this.sequence, this.adId, 4, 5, this.adSource, this.adPosition, getRequestId(), reportParams);
        } catch (Exception ignored) {
        }
    }

    public void reportImpression() {
        AdReporter.reportImpression(this.context, this.sequence, this.adId, 4, 5, this.adSource, this.adPosition, getRequestId());
    }

    /**
     * Produces a one-element array, [{"name":"auth_reward_gold","value":"100"}], whose value
     * matches the reward amount of 100 set on the AdSlot. A JSONException is rethrown unchecked.
     */
    private String buildUserData() {
        JSONArray array = new JSONArray();
        JSONObject item = new JSONObject();
        try {
            item.put("name", "auth_reward_gold");
            item.put("value", "100");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        array.put(item);
        return array.toString();
    }

    /**
     * Every SDK callback checks listener for null when it fires, so clearing it here also silences
     * ads that are already showing. Identifier and price fields are kept.
     */
    @Override
    public void reset() {
        try {
            AdLog.info("galtedor_RVAI", "destroy before=" + this.cachedAds.size());
            this.cachedAds.clear();
            AdLog.info("galtedor_RVAI", "destroy after=" + this.cachedAds.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.listener = null;
    }

    /**
     * An Activity is required because showRewardVideoAd takes one. Each failure reaches the
     * listener through notifyError with its own code: a non-Activity context, an empty cache, a
     * null entry, or any Throwable.
     */
    @Override
    public void show(Context context) {
        try {
            if (!(context instanceof Activity)) {
                AdLog.info("galtedor_RVAI", "need activity to show");
                if (this.listener != null) {
                    this.listener.notifyError(100164);
                    return;
                }
                return;
            }
            if (this.cachedAds.isEmpty()) {
                AdLog.info("galtedor_RVAI", "no ad");
                if (this.listener != null) {
                    this.listener.notifyError(100165);
                    return;
                }
                return;
            }
            // The ad leaves the cache before it is shown, so each cached ad is played at most
            // once, even if showing throws.
            TTRewardVideoAd ttAd = this.cachedAds.get(0);
            this.cachedAds.remove(ttAd);
            AdLog.info("galtedor_RVAI", "showTtRewardVideoAd");
            if (ttAd != null) {
                // Listeners are bound before playback so the first onAdShow callback is not
                // missed.
                bindAdListeners(ttAd);
                ttAd.showRewardVideoAd((Activity) context);
            } else if (this.listener != null) {
                this.listener.notifyError(100166);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            if (this.listener != null) {
                this.listener.notifyError(100166);
            }
        }
    }

    /**
     * The anonymous listeners read this instance's fields when each callback fires, not when they
     * are bound. A later load with another config therefore changes the prices these callbacks
     * report.
     */
    private void bindAdListeners(TTRewardVideoAd ttAd) {
        try {
            ttAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    AdLog.info("galtedor_RVAI", "onAdShow");
                    // Prices are recomputed at show time from the current config. The same
                    // AdReportInfo goes both to the listener and to reportShow.
                    int ecpm = RewardVideoLoader.this.readEcpm();
                    int showPrice = RewardVideoLoader.this.getShowPrice();
                    int floorPrice = RewardVideoLoader.this.getFloorPrice();
                    int defaultPrice = RewardVideoLoader.this.getDefaultPrice();
                    int discountPrice = RewardVideoLoader.this.calcDiscountedPrice();
                    AdReportInfo reportParams = RewardVideoLoader.this.buildReportParams(ecpm, showPrice, floorPrice, defaultPrice, discountPrice);
                    if (RewardVideoLoader.this.listener != null) {
                        RewardVideoLoader.this.listener.onAdShowed(reportParams, RewardVideoLoader.this.buildFeedbackParams());
                    }
                    AdReporter.reportShow(RewardVideoLoader.this.context, RewardVideoLoader.this.sequence, RewardVideoLoader.this.adId, 4, 5, RewardVideoLoader.this.adSource, RewardVideoLoader.this.adPosition, RewardVideoLoader.this.requestId, reportParams);
                }

                @Override
                public void onAdVideoBarClick() {
                    AdLog.info("galtedor_RVAI", "onAdVideoBarClick");
                    // The listener hears about the click before the click report is sent; a
                    // failure in the report cannot stop that notification.
                    if (RewardVideoLoader.this.listener != null) {
                        RewardVideoLoader.this.listener.onAdClicked(RewardVideoLoader.this.buildFeedbackParams());
                    }
                    try {
                        int ecpm = RewardVideoLoader.this.readEcpm();
                        int showPrice = RewardVideoLoader.this.getShowPrice();
                        int floorPrice = RewardVideoLoader.this.getFloorPrice();
                        int defaultPrice = RewardVideoLoader.this.getDefaultPrice();
                        int discountPrice = RewardVideoLoader.this.calcDiscountedPrice();
                        AdReportInfo reportParams = RewardVideoLoader.this.buildReportParams(ecpm, showPrice, floorPrice, defaultPrice, discountPrice);
                        AdReporter.reportClick(RewardVideoLoader.this.context, RewardVideoLoader.this.sequence, RewardVideoLoader.this.adId, 4, 5, RewardVideoLoader.this.adSource, RewardVideoLoader.this.adPosition, RewardVideoLoader.this.requestId, reportParams);
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onAdClose() {
                    AdLog.info("galtedor_RVAI", "onAdClose");
                    if (RewardVideoLoader.this.listener != null) {
                        RewardVideoLoader.this.listener.onADClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    AdLog.info("galtedor_RVAI", "onVideoComplete");
                    if (RewardVideoLoader.this.listener != null) {
                        RewardVideoLoader.this.listener.onVideoComplete();
                    }
                }

                @Override
                public void onVideoError() {
                    AdLog.info("galtedor_RVAI", "onVideoError");
                    if (RewardVideoLoader.this.listener != null) {
                        // Playback errors reach the listener through onADError, not the
                        // notifyError path that show uses.
                        RewardVideoLoader.this.listener.onADError(102006);
                    }
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                }

                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    AdLog.info("galtedor_RVAI", "onRewardVerify");
                    try {
                        RewardInfo rewardInfo = new RewardInfo(extraInfo);
                        AdLog.debug("galtedor_RVAI", "奖励是否有效：" + isRewardValid + "\n奖励类型：" + rewardType + "\n奖励名称：" + rewardInfo.getRewardName() + "\n奖励数量：" + rewardInfo.getRewardAmount() + "\n建议奖励百分比：" + rewardInfo.getSuggestPercent());
                        if (isRewardValid) {
                            if (RewardVideoLoader.this.listener != null) {
                                RewardVideoLoader.this.listener.onReward();
                            }
                            // reward type 0 is the normal reward, anything else the advanced one
                            if (rewardType == 0) {
                                AdLog.verbose("galtedor_RVAI", "普通奖励发放，name:" + rewardInfo.getRewardName() + "\namount:" + rewardInfo.getRewardAmount());
                            } else {
                                AdLog.verbose("galtedor_RVAI", "使用了进阶奖励功能，name:" + rewardInfo.getRewardName() + "\namount:" + rewardInfo.getRewardAmount());
                            }
                        } else {
                            AdLog.info("galtedor_RVAI", "发送奖励失败 code：" + rewardInfo.getErrorCode() + "\n msg：" + rewardInfo.getErrorMsg());
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onSkippedVideo() {
                    AdLog.info("galtedor_RVAI", "onSkippedVideo");
                }
            });
            // Each download state change is only logged through MhExtSdk.logi.
            ttAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    MhExtSdk.logi("galtedor_RVAI", "onIdle");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    MhExtSdk.logi("galtedor_RVAI", "onDownloadActive");
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    MhExtSdk.logi("galtedor_RVAI", "onDownloadPaused");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    MhExtSdk.logi("galtedor_RVAI", "onDownloadFailed");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    MhExtSdk.logi("galtedor_RVAI", "onDownloadFinished");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    MhExtSdk.logi("galtedor_RVAI", "onInstalled");
                }
            });
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void load(AdConfig config, RewardAdListener listener) {
        this.context = config.getContext();
        this.listener = listener;
        this.config = config;
        if (AarAvailability.hasCsjSdk()) {
            AdLog.info("galtedor_RVAI", "getAd, csj csj ok");
            try {
                this.sequence = config.getSequence();
                this.adId = this.config.getAdId();
                this.ttCodeId = this.config.getTtCodeId();
                this.codeId = this.config.getCodeId();
                // The application context is used to initialise and start the SDK manager, while
                // createAdNative receives the original context.
                Context appContext = this.context.getApplicationContext();
                // Captured once here and reused by every load report in the callback below.
                int type = this.config.getPriceType();
                this.adSource = config.getAdSource();
                this.adPosition = config.getAdPosition();
                // init must run before start, and both must run before getTTAdManager can return a
                // manager.
                CsjSdkManager.getInstance().init(appContext, this.config);
                CsjSdkManager.getInstance().start(appContext);
                TTAdManager ttAdManager = CsjSdkManager.getInstance().getTTAdManager();
                // A null manager throws here, and the outer catch turns that into
                // onADError(100167).
                Objects.requireNonNull(ttAdManager);
                TTAdNative ttAdNative = ttAdManager.createAdNative(this.context);
                // 1 = portrait, 2 = landscape; anything else falls back to portrait
                int orientation = 1;
                if (this.config.getOrientation() == 1) {
                    orientation = 1;
                } else if (this.config.getOrientation() == 2) {
                    orientation = 2;
                }
                // The request uses PRELOAD, a reward amount of 100 and the JSON user data from
                // buildUserData.
                ttAdNative.loadRewardVideoAd(new AdSlot.Builder().setCodeId(this.config.getCodeId())
                                .setAdLoadType(TTAdLoadType.PRELOAD).setRewardName("金币")
                                .setRewardAmount(100).setUserData(buildUserData())
                                .setOrientation(orientation).build(),
                        new TTAdNative.RewardVideoAdListener() {
                            @Override
                            public void onError(int code, String msg) {
                                AdLog.info("galtedor_RVAI", "onError, code: " + code + " msg=" + msg);
                                if (RewardVideoLoader.this.listener != null) {
                                    RewardVideoLoader.this.listener.onADError(100167);
                                }
                            }

                            @Override
                            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                                AdLog.info("galtedor_RVAI", "onRewardVideoAdLoad");
                                try {
                                    if (ttRewardVideoAd != null) {
                                        // A new id is made before any report so that the success
                                        // or failure report below carries it.
                                        RewardVideoLoader.this.requestId = IdGenerator.generate();
                                        int ecpm = RewardVideoLoader.this.readEcpm();
                                        int showPrice = RewardVideoLoader.this.getShowPrice();
                                        int floorPrice = RewardVideoLoader.this.getFloorPrice();
                                        int defaultPrice = RewardVideoLoader.this.getDefaultPrice();
                                        int discountPrice = RewardVideoLoader.this.calcDiscountedPrice();
                                        AdReportInfo reportParams = RewardVideoLoader.this.buildReportParams(ecpm, showPrice, floorPrice, defaultPrice, discountPrice);
                                        MhExtSdk.logi("galtedor_RVAI", "filP=" + RewardVideoLoader.this.config.getFinalPrice());
                                        MhExtSdk.logi("galtedor_RVAI", "csj type=" + RewardVideoLoader.this.config.getPriceType() + " p1=" + ecpm + " p2=" + showPrice + " p3=" + floorPrice);
                                        // This branch caches the ad and reports success with 1 in
                                        // the slot where the bidding branch passes 2.
                                        if (RewardVideoLoader.this.config.getFinalPrice() <= 0) {
                                            AdLog.info("galtedor_RVAI", "csj no final price load success");
                                            RewardVideoLoader.this.cachedAds.add(ttRewardVideoAd);
                                            AdReporter.reportLoadSuccess(RewardVideoLoader.this.context, RewardVideoLoader.this.sequence, RewardVideoLoader.this.adId, 4, 5, RewardVideoLoader.this.adSource, RewardVideoLoader.this.adPosition, RewardVideoLoader.this.requestId, 1, type, reportParams);
                                            if (RewardVideoLoader.this.listener != null) {
                                                RewardVideoLoader.this.listener.onADCached();
                                                return;
                                            }
                                            return;
                                        } else if (RewardVideoLoader.this.isPriceInvalid()) {
                                            AdLog.info("galtedor_RVAI", "csj invalid fail");
                                            AdReporter.reportLoadFail(RewardVideoLoader.this.context, RewardVideoLoader.this.sequence, RewardVideoLoader.this.adId, 4, 5, RewardVideoLoader.this.adSource, RewardVideoLoader.this.adPosition, RewardVideoLoader.this.requestId, 5, type, reportParams);
                                            if (RewardVideoLoader.this.listener != null) {
                                                RewardVideoLoader.this.listener.onADError(100176);
                                                return;
                                            }
                                            return;
                                        } else if (ecpm >= RewardVideoLoader.this.config.getFinalPrice()) {
                                            AdLog.info("galtedor_RVAI", "cjs  final price bidding success");
                                            RewardVideoLoader.this.cachedAds.add(ttRewardVideoAd);
                                            AdReporter.reportLoadSuccess(RewardVideoLoader.this.context, RewardVideoLoader.this.sequence, RewardVideoLoader.this.adId, 4, 5, RewardVideoLoader.this.adSource, RewardVideoLoader.this.adPosition, RewardVideoLoader.this.requestId, 2, type, reportParams);
                                            if (RewardVideoLoader.this.listener != null) {
                                                RewardVideoLoader.this.listener.onADCached();
                                                return;
                                            }
                                            return;
                                        } else {
                                            AdLog.info("galtedor_RVAI", "csj  final price load bidding fail");
                                            AdReporter.reportLoadFail(RewardVideoLoader.this.context, RewardVideoLoader.this.sequence, RewardVideoLoader.this.adId, 4, 5, RewardVideoLoader.this.adSource, RewardVideoLoader.this.adPosition, RewardVideoLoader.this.requestId, 1, type, reportParams);
                                            if (RewardVideoLoader.this.listener != null) {
                                                RewardVideoLoader.this.listener.onADError(100172);
                                                return;
                                            }
                                            return;
                                        }
                                    }
                                    // A null ad reaches here: no report is sent and requestId
                                    // keeps its previous value.
                                    AdLog.info("galtedor_RVAI", "csj no ad");
                                    if (RewardVideoLoader.this.listener != null) {
                                        RewardVideoLoader.this.listener.onADError(100172);
                                    }
                                } catch (Exception e) {
                                    // Reports failure with 6 and no price data, and tells the
                                    // listener 100168; the ad is not cached.
                                    AdLog.error("galtedor_RVAI", "csj load Exception", e);
                                    AdReporter.reportLoadFail(RewardVideoLoader.this.context, RewardVideoLoader.this.sequence, RewardVideoLoader.this.adId, 4, 5, RewardVideoLoader.this.adSource, RewardVideoLoader.this.adPosition, RewardVideoLoader.this.requestId, 6, type, null);
                                    if (RewardVideoLoader.this.listener != null) {
                                        RewardVideoLoader.this.listener.onADError(100168);
                                    }
                                }
                            }

                            @Override
                            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                                AdLog.info("galtedor_RVAI", "onRewardVideoCached new");
                            }

                            @Override
                            public void onRewardVideoCached() {
                            }
                        });
            } catch (Throwable th) {
                // Any setup failure before the request is sent, including one from CsjSdkManager,
                // ends with onADError(100167).
                th.printStackTrace();
                if (this.listener != null) {
                    this.listener.onADError(100167);
                }
            }
        } else {
            // Without the CSJ SDK available no request is made, and the listener gets 100162.
            AdLog.info("galtedor_RVAI", "getAd, csj aar failed");
            if (this.listener != null) {
                this.listener.onADError(100162);
            }
        }
    }

    /**
     * Returns the configured eCPM, or 0 when there is no config or the getter throws.
     */
    private int readEcpm() {
        try {
            if (this.config != null) {
                return this.config.getEcpm();
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    private int calcDiscountedPrice() {
        try {
            // The result is eCPM times (1 minus the rate from PriceUtil), truncated toward zero
            // and clamped at 0. For example, 999 with a rate of 0.1 gives 899, and a rate above 1
            // gives 0. With a null config, getDiscount throws and the catch returns 0.
            return Math.max((int) (readEcpm() * (1.0f - PriceUtil.getDiscountRate(this.config.getDiscount()))), 0);
        } catch (Exception e) {
            return 0;
        }
    }

    private int getShowPrice() {
        try {
            // Price type 0 yields -1 here, while getFloorPrice yields the configured floor for the
            // same type; types 1 and 2 match getFloorPrice.
            if (this.config.getPriceType() == 0) {
                return -1;
            }
            if (this.config.getPriceType() == 1) {
                return calcDiscountedPrice();
            }
            if (this.config.getPriceType() == 2) {
                return this.config.getFloorPrice();
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    // A discounted-price ad without a positive eCPM cannot take part in bidding
    private boolean isPriceInvalid() {
        try {
            // Applies only to price type 1, where an eCPM below 1 means no price to bid with. Any
            // exception, such as a null config, counts as valid.
            return this.config.getPriceType() == 1 && readEcpm() < 1;
        } catch (Exception ignored) {
        }
        return false;
    }
}
