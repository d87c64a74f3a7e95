/*
 * Carries the state of one ad load: the platform and request ids, settings for rendering, slot
 * size and bidding, the loaded ad objects of each kind, and click and exposure counters. Most
 * members only store and return values. The logic is in the limit checks, which compare the
 * counters raised by recordClick and recordExposure with their thresholds, and in getRenderedType,
 * which picks a render type from renderSource.
 */
package com.galtedor.adsdk.base;

import android.content.Context;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.bean.AdInfo;
import com.galtedor.adsdk.comm.SdkLog;
import com.galtedor.adsdk.ext.csjsplash.SplashAdapter;
import com.galtedor.adsdk.ext.feed.AdLoader;
import com.galtedor.adsdk.ext.interstitial.InterstitialAdapter;
import com.galtedor.adsdk.ext.reward.RewardAdSource;
import com.galtedor.adsdk.interstitial.InterstitialAd2;
import com.galtedor.adsdk.nativ.NativeAdData;
import com.galtedor.adsdk.splash.SplashApiAd;

import java.util.List;

/**
 * Only the context is handed to BaseAdData; every other field starts at its Java default and is
 * filled through setters.
 */
public class SdkAdData extends BaseAdData {
    public static final String TAG = GaltedorSDK.TAG + "BaseSdkData";

    private String platformAppId;
    private String platformPosId;
    /**
     * Set only through setAdRequestId; nothing in this class derives it.
     */
    private String adRequestId;

    public String getPlatformAppId() {
        return platformAppId;
    }

    public void setPlatformAppId(String platformAppId) {
        this.platformAppId = platformAppId;
    }

    public String getPlatformPosId() {
        return platformPosId;
    }

    public void setPlatformPosId(String platformPosId) {
        this.platformPosId = platformPosId;
    }

    public String getAdRequestId() {
        return adRequestId;
    }

    private String adUnitId;
    private String query;
    private String extQuery;

    private int respNum;
    private int renderType;
    private ClipTrigger adStateListener;
    /**
     * Public with no setter, so callers assign the list directly; getFirstAdItem and getAdItem
     * read it.
     */
    public List<AdItem> adItems;
    private int videoCount;
    private float price;
    /**
     * clearNativeAds sets this to null rather than to an empty list.
     */
    private List<NativeAdData> nativeAds;//信息流
    private AdLoader extFeedData;
    private RewardAdSource extBannerData;
    private InterstitialAd2 interstitialAd;
    private InterstitialAdapter extInterstitialData;
    private SplashApiAd splashAd;
    private SplashAdapter extNativeData;
    private VideoAdData videoAd;

    private AdInfo adInfo;
    private String adId;

    public int getVideoCount() {
        return videoCount;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public int getVideoClickThreshold() {
        return videoClickThreshold;
    }

    /**
     * Only stored and returned here; this class never compares it with any counter.
     */
    private int videoClickThreshold;
    /**
     * Starts at 0 and grows only through recordClick; clickThreshold is the limit it is checked
     * against.
     */
    private int clickCount;
    private int exposureCount;
    /**
     * A threshold of 0 or 1 turns its limit off, since the has...Threshold checks need a value
     * above 1.
     */
    private int clickThreshold;
    private int exposureThreshold;
    /**
     * Kept apart from clickCount and exposureCount; only the setters change these, never
     * recordClick or recordExposure.
     */
    private int extClickCount = 0;
    private int extExposeCount = 0;
    private int renderSource;
    /**
     * Values set from outside; nothing here links them to the live counters.
     */
    private int clickCountCache;
    private int exposeCountCache;
    private int templateType;
    private int adCount;
    private int adSlotWidth;
    private String adSlotHeight;
    private int adType;
    private String adCode;
    private int bidType;
    private String adSource;
    /**
     * Only set through setLoadTime; this class does not read it.
     */
    private long loadTime;

    public SdkAdData(Context context) {
        super(context);
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getPrice() {
        return this.price;
    }

    public void setLoadTime(long loadTme) {
        this.loadTime = loadTme;
    }

    public String getAdId() {
        return this.adId;
    }

    /**
     * Returns null when adItems is null. For an empty list, get(0) throws and the catch also
     * returns null.
     */
    public AdItem getFirstAdItem() {
        try {
            if (this.adItems != null) {
                return this.adItems.get(0);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public ClipTrigger getAdStateListener() {
        return this.adStateListener;
    }

    public VideoAdData getVideoAd() {
        return this.videoAd;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdStateListener(ClipTrigger adStateListener) {
        this.adStateListener = adStateListener;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setExtInterstitialData(InterstitialAdapter interstitialAdapter) {
        this.extInterstitialData = interstitialAdapter;
    }

    public void setExtFeedData(AdLoader adLoader) {
        this.extFeedData = adLoader;
    }

    public void setExtNativeData(SplashAdapter splashAdapter) {
        this.extNativeData = splashAdapter;
    }

    public void setExtBannerData(RewardAdSource rewardAdSource) {
        this.extBannerData = rewardAdSource;
    }

    public int getExtClickCount() {
        return this.extClickCount;
    }

    public int getExtExposeCount() {
        return this.extExposeCount;
    }

    public void setExtExposeCount(int extExposeCount) {
        this.extExposeCount = extExposeCount;
    }

    public void setInterstitialAd(InterstitialAd2 interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public void setSplashAd(SplashApiAd splashAd) {
        // Logs each new splash ad before storing it, so replacements show in the log.
        SdkLog.log(TAG, "set api ad =" + splashAd);
        this.splashAd = splashAd;
    }

    public void setVideoAd(VideoAdData videoAd) {
        this.videoAd = videoAd;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setNativeAds(List<NativeAdData> list) {
        this.nativeAds = list;
    }

    public List<NativeAdData> getNativeAds() {
        return this.nativeAds;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return this.adUnitId;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getAdCode() {
        return this.adCode;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdType() {
        return this.adType;
    }

    public void setVideoClickThreshold(int videoClickThreshold) {
        this.videoClickThreshold = videoClickThreshold;
    }

    public void setExtClickCount(int extClickCount) {
        this.extClickCount = extClickCount;
    }

    public void setExposeCountCache(int exposeCountCache) {
        this.exposeCountCache = exposeCountCache;
    }

    public void setClickCountCache(int clickCountCache) {
        this.clickCountCache = clickCountCache;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public int getAdCount() {
        return this.adCount;
    }

    /**
     * Never true while the click threshold is off. Example: with clickThreshold 3, the third
     * recordClick makes clickCount 3 and this returns true; with threshold 1 it stays false
     * however many clicks happen.
     */
    public boolean isClickLimitReached() {
        if (!hasClickThreshold()) {
            return false;
        }
        if (this.clickCount >= this.clickThreshold) {
            return true;
        }
        return false;
    }

    /**
     * Counterpart of hasClickThreshold; isExposureLimitReached returns false whenever this is
     * false.
     */
    public boolean hasExposureThreshold() {
        if (this.exposureThreshold > 1) {
            return true;
        }
        return false;
    }

    public void setBidType(int bid) {
        this.bidType = bid;
    }

    public int getBidType() {
        return this.bidType;
    }

    /**
     * Only counts and logs. Nothing here blocks further exposures, so callers check
     * isExposureLimitReached themselves.
     */
    public void recordExposure() {

        {
            this.exposureCount++;

        }
        SdkLog.log(TAG, "Expose fau times=" + this.exposureCount);
    }

    /**
     * Only counts and logs; the limit is applied by callers through isClickLimitReached.
     */
    public void recordClick() {
        {
            this.clickCount++;
        }
        SdkLog.log(TAG, "Click fau times=" + this.clickCount);
    }

    public boolean hasClickThreshold() {
        if (this.clickThreshold > 1) {
            return true;
        }
        return false;
    }

    public int getExposeCountCache() {
        return this.exposeCountCache;
    }

    public int getClickCountCache() {
        return this.clickCountCache;
    }

    public void setAdSlotWidth(int width) {
        this.adSlotWidth = width;
    }

    public int getAdSlotWidth() {
        return this.adSlotWidth;
    }

    public void setAdSlotHeight(String height) {
        this.adSlotHeight = height;
    }

    public void setRenderSource(int template) {
        this.renderSource = template;
    }

    public int getRenderSource() {
        return this.renderSource;
    }

    public void setClickThreshold(int clickThreshold) {
        this.clickThreshold = clickThreshold;
    }

    public int getClickThreshold() {
        return this.clickThreshold;
    }

    public void setExposureThreshold(int exposureThreshold) {
        this.exposureThreshold = exposureThreshold;
    }

    public int getExposureCount() {
        return this.exposureCount;
    }

    public int getClickCount() {
        return this.clickCount;
    }

    public void setTemplateType(int type) {
        this.templateType = type;
    }

    public void setAdRequestId(String requestId) {
        this.adRequestId = requestId;
    }

    public int getRespNum() {
        return this.respNum;
    }

    public int getTemplateType() {
        return this.templateType;
    }

    public void setRespNum(int num) {
        this.respNum = num;
    }

    public void setRenderType(int renderTemplateType) {
        this.renderType = renderTemplateType;
    }

    public int getRenderType() {
        return this.renderType;
    }

    /**
     * renderSource 0 gives -1, 1 gives the caller's own type, 2 gives the stored renderType, and
     * any other value gives 0. Example: renderSource 2 with renderType 5 returns 5 whatever
     * callerType is.
     */
    public int getRenderedType(int callerType) {
        try {
            int source = this.renderSource;
            if (source == 0) {
                return -1;
            }
            if (source == 1) {
                return callerType;
            }
            if (source == 2) {
                return this.renderType;
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public String getQuery() {
        return this.query;
    }

    public void setExtQuery(String extQuery) {
        this.extQuery = extQuery;
    }

    public String getExtQuery() {
        return this.extQuery;
    }

    public AdLoader getExtFeedData() {
        return this.extFeedData;
    }

    public InterstitialAd2 getInterstitialAd() {
        return this.interstitialAd;
    }

    public SplashApiAd getSplashAd() {
        return this.splashAd;
    }

    public SplashAdapter getNativeData() {
        return this.extNativeData;
    }

    public InterstitialAdapter getExtInterstitialData() {
        return this.extInterstitialData;
    }

    public RewardAdSource getBannerData() {
        return this.extBannerData;
    }

    public String getAdSource() {
        return this.adSource;
    }

    /**
     * Returns null when adItems is null or index is at least its size. A negative index makes get
     * throw, and the catch also gives null.
     */
    public AdItem getAdItem(int index) {
        try {
            if (this.adItems == null || this.adItems.size() <= index) {
                return null;
            }
            return this.adItems.get(index);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Example: with exposureThreshold 2, after two recordExposure calls exposureCount is 2 and
     * this returns true.
     */
    public boolean isExposureLimitReached() {
        if (!hasExposureThreshold()) {
            return false;
        }
        if (this.exposureCount >= this.exposureThreshold) {
            return true;
        }
        return false;
    }

    /**
     * Afterwards getNativeAds returns null, so callers must handle null, not just an empty list.
     */
    public void clearNativeAds() {
        this.nativeAds = null;
    }

}
