/*
 * Loads listening-player patch ads through the ad proxy, and decides from counters kept in
 * SPHelperTemp whether an ad should be requested again and whether it should interrupt listening.
 * A caller sets the listener and the limits (interval, interrupt count, read time, showing times),
 * then calls loadFeedAdNoDelay. That method gets or reuses an IAdView, attaches a reply callback
 * in transactBinderHolder and starts loadAd, and the replies are forwarded to LoadFeedAdListener.
 * getAdPos can rewrite pos from PLAYERPATCH to PLAYERPATCHSOUND when needInterruptListen returns
 * true, so the switch persists for later calls. Close time, show count and last show time live in
 * SPHelperTemp, so they outlast this object.
 */
package com.torbedor.iReader.read.TtsNew.fetcher;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.List;

public class FeedAdLoader {

    public static final String TAG = "tts_ad_听书播放";

    /**
     * Set only by a COMMAND_CHANNEL_CARD_STYLE reply that carries a non-empty style; stays null
     * until such a reply arrives.
     */
    private String mAdOrientation;
    private IAdView mFeedAdView;
    private String pos;
    private LoadFeedAdListener mListener;
    private boolean isFeedAdLoading;
    private boolean isFreeVideoShowSuccess;
    private boolean isPatchVideoAd;

    private int intervalTime;                // 打断听书功能 ： 请求广告间隔时间
    private int interruptNum;                // 打断听书功能 ： 间隔指定次数后，打断听书
    private long readTime;                   // 当天阅读时长达到多少秒之后开始打断 （单位：秒）
    private boolean showCountDown;               // 听书页是否显示倒计时
    private long singleBookReadTime;         // 当天某本书阅读时长超过多少 （单位：秒）

    /**
     * Filled by setShowingTime and never cleared here, so repeated calls append again and
     * duplicates pile up; the entry "0" matches every position in isNeedLoadPatchAd.
     */
    private List<String> showingTimes = new ArrayList<>();

    public interface LoadFeedAdListener {
        void onVideoCompleted();
        void onVideoStart();
        void onSuccess(Bundle bundle);
        void onFail();
    }


    public FeedAdLoader(String pos) {
        setPos(pos);
    }

    private void destroyAdView() {
        if (mFeedAdView != null) {
            mFeedAdView.onDestroy();
        }
        mFeedAdView = null;
    }

    public void destroy() {
        destroyAdView();
        mListener = null;
    }

    public String getAdOrientation() {
        return mAdOrientation;
    }

    /**
     * Has a side effect: once PLAYERPATCH qualifies for interruption, pos is overwritten, so later
     * getPos and isSoundPos calls report PLAYERPATCHSOUND even if interruption would no longer
     * apply.
     */
    public String getAdPos() {
        if ("PLAYERPATCH".equals(getPos()) && needInterruptListen(false)) {
            setPos("PLAYERPATCHSOUND");
            return "PLAYERPATCHSOUND";
        }
        return  getPos();
    }

    /**
     * Compares the day strings from AdUtil.getDate; a stored 0 yields the epoch's day, which
     * differs from today, so a never-written key counts as a different date.
     */
    private boolean isSameDate(long dateLast) {
        return AdUtil.getDate(dateLast).equals(AdUtil.getDate(System.currentTimeMillis()));
    }

    /**
     * Synchronous query to the proxy. onSuccess fires only for a PLAYER_PATCH_AD_TACTIC reply, and
     * onFail fires for a null bundle or an empty command. When the position is not shown, the
     * proxy is null, or the context is not an Activity, the listener gets no callback at all.
     */
    public void getAdTactic(Context context) {
        AdProxy adProxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (!AdUtil.isShowAd(adProxy, getAdPos())) {
            return;
        }
        if (adProxy != null && context instanceof Activity) {
            Bundle params = new Bundle();
            params.putString("transact_command", "COMMAND_GET_PATCH_AD_TACTIC");
            Bundle ret = adProxy.transact(params, null);

            if (ret != null) {
                String param = ret.getString("transact_command");
                if (!TextUtils.isEmpty(param)) {
                    if ("PLAYER_PATCH_AD_TACTIC".equals(param)) {
                        if (mListener != null) {
                            mListener.onSuccess(ret);
                        }
                    }
                } else {
                    if (mListener != null) {
                        mListener.onFail();
                    }
                }
            } else {
                if (mListener != null) {
                    mListener.onFail();
                }
            }
        }
    }

    public IAdView getFeedAdView() {
        return mFeedAdView;
    }

    /**
     * Returns one less than the configured count, so with interruptNum 3 the stored show count
     * must reach 2, meaning the third show interrupts. A value of 0 or below gives 0, which every
     * same-day count meets.
     */
    public int getInterruptNum() {
        return interruptNum > 0 ? interruptNum - 1 : 0;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public String getPos() {
        return pos;
    }

    private void replyTactic(IAdView adView) {
        Bundle params = new Bundle();
        params.putString("transact_command", "COMMAND_CHANNEL_CARD_BINDER_HOLDER");
        adView.transact(params, new Callback(){
            @Override
            public void onReply(Bundle bundle, Object... objects) {
                if (bundle != null) {
                    String param = bundle.getString("transact_command");
                    if (!TextUtils.isEmpty(param)) {
                        if ("PLAYER_PATCH_AD_TACTIC".equals(param)) {
                            if (mListener != null) {
                                mListener.onSuccess(bundle);
                            }
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onFail();
                        }
                    }
                } else {
                    if (mListener != null) {
                        mListener.onFail();
                    }
                }
            }
        });
    }

    public long getReadTime() {
        return readTime;
    }

    public long getSingleBookReadTime() {
        return singleBookReadTime;
    }

    /**
     * Defaults to false when the key is absent; in this class only setHotLaunch writes it, and it
     * always writes false.
     */
    public boolean isColdLaunch() {
        return SPHelperTemp.getInstance().getBoolean("AD_PATCH_IS_COLD_LAUNCH", false);
    }

    public boolean isFeedAdLoading() {
        return isFeedAdLoading;
    }

    public boolean isFreeVideoShowSuccess() {
        return isFreeVideoShowSuccess;
    }

    /**
     * Example: with showingTimes ["2","5"], paopaoPos "5" gives true and "3" gives false; with
     * ["0"], every position gives true; an empty list always gives false.
     */
    public boolean isNeedLoadPatchAd(String paopaoPos) {
        boolean needLoad = false;
        if (!showingTimes.isEmpty() && showingTimes.contains("0")) {
            return true;
        }
        if (!showingTimes.isEmpty() && showingTimes.contains(paopaoPos)) {
            needLoad = true;
        }
        return needLoad;
    }

    public boolean isPatchVideoAd() {
        return isPatchVideoAd;
    }

    public boolean isShowCountDown() {
        return showCountDown;
    }

    // 是否为有声阅读器接入的广告模式
    public boolean isSoundPos() {
        return "PLAYERPATCHSOUND".equals(getPos());
    }

    /**
     * Calls getAdPos, so checking support can itself switch pos to PLAYERPATCHSOUND.
     */
    public boolean isSupportPos() {
        AdProxy adProxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (adProxy != null) {
            return AdUtil.isShowAd(adProxy, getAdPos());
        }
        return false;
    }

    /**
     * The listener's onFail is called synchronously when the position may not show an ad.
     * Otherwise, the outcome arrives later through the view's replies.
     */
    public void loadFeedAdNoDelay(Context context) {
        AdProxy adProxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        String adPos = getAdPos();
        if (!AdUtil.isShowAd(adProxy, adPos)) {
            if (mListener != null) {
                mListener.onFail();
            }
            return;
        }
        if (adProxy != null && context instanceof Activity) {
            // Patch positions get a fresh view on every load, while other positions reuse the
            // cached one. The old view is destroyed before it is replaced.
            if (getFeedAdView() == null || needNewAdView(adPos)) {
                destroyAdView();
                mFeedAdView = adProxy.getAdView(context, adPos);
            }
            // The reply callback is attached before loadAd is called, so it is in place when the
            // load starts.
            if (mFeedAdView != null) {
                transactBinderHolder(mFeedAdView);
            }
            if (getFeedAdView() != null) {
                getFeedAdView().loadAd();
                return;
            }
        }
        // Reached when the proxy is null, the context is not an Activity, or getAdView returned no
        // view.
        if (mListener != null) {
            mListener.onFail();
        }
    }

    public void setHotLaunch() {
        SPHelperTemp.getInstance().setBoolean("AD_PATCH_IS_COLD_LAUNCH", false);
    }

    /*
        是否需要打断听书
     */
    public boolean needInterruptListen(boolean isHot) {
        // 监测启动状态
        boolean isCold = isColdLaunch();
        // A hot check clears the cold flag for later calls, but this call still takes the cold
        // branch below and returns false.
        if (isCold && isHot) {
            setHotLaunch();
        }
        if (isCold) {
            // 当前属于 冷启动 ， 不打断听书
            if (PluginRely.isDebuggable()) {
                LOG.D(TAG, "当前属于冷启动 、 本次广告不打断听书");
            }
            return false;
        }

        long todayReadTime = ReadingStatsManager.getTodayReadTime();

        if (AdUtil.isDebug()) {
            LOG.D(TAG, "打断听书的最小阅读时长为  :  " + getReadTime() + " s");
            LOG.D(TAG, "当天阅读时长为 :  " + todayReadTime + " s");
        }

        // Example: readTime 600 and today 300 gives no interruption. If either value is 0, this
        // rule is skipped and the checks below decide.
        if (getReadTime() > 0
                && todayReadTime > 0
                && getReadTime() > todayReadTime) {
            if (AdUtil.isDebug()) {
                LOG.D(TAG, "当前阅读时长小于规定阅读时长 、 本次广告不打断听书");
            }
            // 当前阅读时长小于规定阅读时长 ， 不打断听书
            return false;
        }
        // A value of 0 means neither recordShowAdCount nor refreshAdShowTime has stored a time
        // yet.
        long interruptTime = SPHelperTemp.getInstance().getLong("PLAYERPATCH_INTERRUPT_TIME_KEY", 0);
        if (interruptTime == 0) {
            if (PluginRely.isDebuggable()) {
                LOG.D(TAG, "第一次展示广告 、 本次广告不打断听书");
            }
            return false;
        }
        if (isSameDate(interruptTime)) {
            int showCount = SPHelperTemp.getInstance().getInt("PLAYERPATCH_SHOW_AD_COUNT", 0);
            // Example: interruptNum 3 and showCount 2 on the same day gives 2 >= 2, so this show
            // interrupts.
            if (showCount >= getInterruptNum()) {
                if (PluginRely.isDebuggable()) {
                    LOG.D(TAG, "当前 热启动 ,并且 已经展示贴片广告的次数 : " + showCount + "  目前是第" + (showCount + 1) + "次,本次命中，需要打断听书");
                }
                return true;
            }
        } else {
            // When the day has changed, the count restarts at 0, and this call still returns
            // false.
            SPHelperTemp.getInstance().setInt("PLAYERPATCH_SHOW_AD_COUNT", 0);
            if (PluginRely.isDebuggable()) {
                LOG.D(TAG, "当前 热启动 ,最后一次打断广告的时间跨天了，重置展示次数为0  不打断听书");
            }

        }
        return false;
    }

    // 是否需要重新请求广告：冷启动或间隔时间结束
    public boolean needLoadPatchAd() {
        // A cold launch always asks for a new ad, whatever the interval.
        if (isColdLaunch()) {
            LOG.D(TAG, getAdPos() + " 是否需要重新请求广告 ？ :  是 因为当前是冷启动 ");
            return true;
        }
        long closeTime = SPHelperTemp.getInstance().getLong("PLAYERPATCH_CLOSE_AD_TIME", 0L);
        if (PluginRely.isDebuggable()) {
            boolean result = System.currentTimeMillis() - closeTime >= getIntervalTime() * 1000L;
            LOG.D(TAG, getAdPos() + " 是否需要重新请求广告 ？ :  closeTime " + closeTime + "  配置间隔时长: " + getIntervalTime() + " 间隔时长是否命中 : " + result);
        }
        // Example: with an interval of 30 seconds and the ad closed 20 seconds ago, 20000 >= 30000
        // is false. A never-recorded close time of 0 makes the check true.
        return System.currentTimeMillis() - closeTime >= getIntervalTime() * 1000L;
    }

    /**
     * Patch positions get a fresh view on every load; every other position reuses the cached one.
     */
    public boolean needNewAdView(String adPos) {
        return  "PLAYERPATCH".equals(adPos) || "PLAYERPATCHSOUND".equals(adPos);
    }

    // 记录关闭广告的时间: 关闭多久后重新请求广告
    public void recordCloseAdTime() {
        SPHelperTemp.getInstance().setLong("PLAYERPATCH_CLOSE_AD_TIME", System.currentTimeMillis());
    }

    // 记录广告展示的次数: 多少次后打断听书
    public void recordShowAdCount() {
        // The old time is read before it is overwritten, so the day comparison uses the previous
        // show. The same day increments the count; a new day, or no earlier show, restarts it at
        // 1.
        long interruptTime = SPHelperTemp.getInstance().getLong("PLAYERPATCH_INTERRUPT_TIME_KEY", 0);
        SPHelperTemp.getInstance().setLong("PLAYERPATCH_INTERRUPT_TIME_KEY", System.currentTimeMillis());
        if (isSameDate(interruptTime)) {
            int showCount = SPHelperTemp.getInstance().getInt("PLAYERPATCH_SHOW_AD_COUNT", 0);
            showCount = showCount + 1;
            SPHelperTemp.getInstance().setInt("PLAYERPATCH_SHOW_AD_COUNT", showCount);
            if (PluginRely.isDebuggable()) {
                String log = "本次为视频类广告 记录广告关闭时间 以及广告展示次数 : " + showCount;
            }
        } else {
            SPHelperTemp.getInstance().setInt("PLAYERPATCH_SHOW_AD_COUNT", 1);
            PluginRely.isDebuggable();
        }
    }

    /**
     * Moves the last-show time to now without touching the count, so a same-day check in
     * needInterruptListen keeps the current count.
     */
    public void refreshAdShowTime() {
        SPHelperTemp.getInstance().setLong("PLAYERPATCH_INTERRUPT_TIME_KEY", System.currentTimeMillis());
    }

    public void setFeedAdLoading(boolean feedAdLoading) {
        isFeedAdLoading = feedAdLoading;
    }

    public void setFreeVideoShowSuccess(boolean freeVideoShowSuccess) {
        isFreeVideoShowSuccess = freeVideoShowSuccess;
    }

    public void setInterruptNum(int interruptNum) {
        this.interruptNum = interruptNum;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setLoadListener(LoadFeedAdListener listener) {
        mListener = listener;
    }

    public void setPatchVideoAd(boolean patchVideoAd) {
        isPatchVideoAd = patchVideoAd;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public void setShowCountDown(boolean showCountDown) {
        this.showCountDown = showCountDown;
    }

    /**
     * Example: "2,,5" adds "2" and "5"; empty pieces and a null or empty input add nothing.
     */
    public void setShowingTime(String showTime) {
        if (!TextUtils.isEmpty(showTime)) {
            String[] showTimes = showTime.split(",");
            if (showTimes.length > 0) {
                for (String time : showTimes) {
                    if (!TextUtils.isEmpty(time)) {
                        showingTimes.add(time);
                    }
                }
            }
        }
    }

    public void setSingleBookReadTime(long singleBookReadTime) {
        this.singleBookReadTime = singleBookReadTime;
    }

    /**
     * Dispatches each reply by its command. Fetch success is posted to the UI thread, while fail,
     * style and video events run on whatever thread delivers the reply. Unknown commands, empty
     * commands and null bundles are ignored.
     */
    private void transactBinderHolder(IAdView adView) {
        Bundle params = new Bundle();
        params.putString("transact_command", "COMMAND_CHANNEL_CARD_BINDER_HOLDER");
        adView.transact(params, new Callback(){
            @Override
            public void onReply(Bundle bundle, Object... objects) {
                if (bundle != null) {
                    String param = bundle.getString("transact_command");
                    if (!TextUtils.isEmpty(param)) {
                        if ("COMMAND_CHANNEL_CARD_FETCH_FAIL".equals(param)) {
                            if (mListener != null) {
                                mListener.onFail();
                            }
                        } else if ("COMMAND_CHANNEL_CARD_FETCH_SUCC".equals(param)) {
                            PluginRely.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListener != null) {
                                        mListener.onSuccess(bundle);
                                    }
                                }
                            });
                        } else if ("COMMAND_CHANNEL_CARD_STYLE".equals(param)) {
                            String orientation = bundle.getString("COMMAND_CHANNEL_CARD_STYLE", "");
                            LOG.E(TAG, "返回广告样式 >>>>>>>> ......" + orientation);
                            if (!TextUtils.isEmpty(orientation)) {
                                mAdOrientation = orientation;
                            }
                        } else if ("AD_VIDEO_START".equals(param)) {
                            if (mListener != null) {
                                mListener.onVideoStart();
                            }
                        } else if ("AD_VIDEO_COMPLETED".equals(param)) {
                            if (mListener != null) {
                                mListener.onVideoCompleted();
                            }
                        }
                    }
                }
            }
        });
    }

}
