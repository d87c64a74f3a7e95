/*
 * Drives a tiered load in which adGroups is a list of tiers of AdInfo, and loadNext requests every
 * ad in the tier at serialIndex at once. loadAds stores the placement and tiers, evicts cached ads
 * that are not ready up to the first ready one and passes that position to
 * AdCacheManager.trimSubList, records lastPrice, then loads the first tier. A main-thread timer
 * per tier moves serialIndex on when a tier runs past its timeout, and a tier that yields no ads
 * is skipped at once; once all tiers are used up, fallbackMode is set and the failure is reported
 * through onLoadFailed. Per-ad errors go through onAdError, which parks the ad in groupCaches and
 * calls requestAd, while successful ads reach AdCacheManager through deliverAd or
 * deliverFallbackAd once onResume has set started or fallbackMode is on. State shared by the timer
 * and the callbacks is guarded partly by lock and partly by this instance's monitor.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AdSequenceLoader < A extends BaseBiddingAd, C extends AdCallback > extends AdSessionBase {
    public C listener ;
    public String placementId      ;
    /**
     * Tiers in request order; loadNext requests all entries of one inner list together.
     */
    public List < List < AdInfo > > adGroups            ;
    /**
     * Set while loading to each requested entry with a positive priceCpm, so it ends as the last
     * such entry of the tier; a tier whose prices are all zero leaves the previous value.
     */
    public AdInfo topAd            ;
    /**
     * Index of the tier that loadNext requests next; the tier timer and empty tiers advance it.
     */
    public int            serialIndex             = 0 ;
    /**
     * Tier most recently requested; clearShownCaches clears the pools from 0 through this index.
     */
    public int            lastSerialIndex         = 0 ;
    /**
     * Number of ads created in the current tier, which is also the adIndex given to the next ad
     * created.
     */
    public int            loadedCount             = 0 ;
    /**
     * Per-tier pools keyed by groupIndex, each holding ads by adIndex; onAdError stores failed ads
     * here and forEachCachedAd scans them for successful ones.
     */
    public final SparseArray < AdSlotPool < A > > groupCaches       = new SparseArray <> () ;
    /**
     * Set when serialIndex runs past the last tier. From then on, deliverAd and the normal error
     * path stop, and only the fallback paths run.
     */
    public boolean        fallbackMode            = false         ;
    /**
     * Most recent per-ad error, overwritten in place; when the tiers run out, loadNext reports it
     * instead of the generic no-match error.
     */
    public PendingError pendingError = null           ;
    public final Object   lock                    = new Object () ;

    /**
     * priceCpm of the first entry of the most recently requested tier; it stays -1 until a tier
     * starts with a non-null entry.
     */
    public double            firstPrice              = -1            ;
    /**
     * priceCpm of the last entry of the last tier, set by loadAds; it stays -1 if that entry is
     * missing.
     */
    public double            lastPrice               = -1            ;


    public boolean        destroyed               = false         ;

    /**
     * Holds -1 until setState is called; 1 means loading and 2 means finished. Only state 1 arms
     * the tier timers and per-ad timeouts, and state 2 blocks delivery, caching and refresh.
     */
    public int               state                   = - 1           ;
    public Handler                          timeoutHandler          = null             ;


    private static final int STATE_LOADING  = 1                                                                 ;
    private static final int STATE_FINISHED = 2                                                                 ;

    /**
     * Makes repeat calls to startLoad return early, so requestAd(-1, -1) is not issued again.
     */
    public boolean requestStarted = false                          ;
    /**
     * Set by onResume. Once true, deliverAd may cache ads, and onAdError hands failed ads to
     * onAdDropped instead of retrying them.
     */
    public boolean started = false                               ;

    /**
     * 设置回调
     *
     * @param listener
     */
    public void setListener ( C listener ) {
        this.listener = listener ;
    }

    public AdSequenceLoader ( Context context ) {
        super ( context ) ;
    }

    public abstract int getAdType ();

    public abstract A createAd ( Context context , AdInfo adInfo , int groupIndex , int adIndex ) ;

    public abstract boolean canFallback ( A baseAd ) ;

    public abstract boolean isAdBlocked ( A baseAd ) ;

    public abstract void onAdDropped(A baseAd);

    public abstract void requestAd(int groupIndex, int adIndex);

    public abstract void doLoadNext();

    public abstract void notifyError(int code, Rankable rankable);


    public abstract int getMaxCount();

    /**
     * Creates a tier's pool on first use, so onAdError can store a failed ad under any groupIndex.
     */
    public AdSlotPool<A> getOrCreateCache(int position) {
        AdSlotPool<A> pool = (AdSlotPool<A>) groupCaches.get(position);
        if (pool != null) {
            return pool;
        }
        AdSlotPool<A> newPool = new AdSlotPool<>(position);
        groupCaches.put(position, newPool);
        return newPool;
    }

    public void setState(int state) {
        this.state = state;
    }

    public interface AdConsumer<A extends BaseBiddingAd> {
        void accept(A baseAd);
    }

    /**
     * Walks the pools one at a time and gathers each ad that is non-null, reports isSuccess and is
     * not already in AdCacheManager, then passes those ads to the consumer. An exception thrown by
     * the consumer ends the whole walk, because the outer catch swallows it.
     */
    public void forEachCachedAd(final AdConsumer < A > consumer) {
        try {
            if ( this.groupCaches == null || this.groupCaches.size() <= 0 ) {
                return ;
            }
            int cacheSize = groupCaches.size ();
            for ( int i = 0 ; i < cacheSize ; i ++ ) {
                AdSlotPool < A > pool = ( AdSlotPool < A > ) groupCaches.valueAt ( i ) ;
                if ( pool != null ) {
                    List < A > list = null ;
                    try {
                        if ( pool . adSlots == null || pool . adSlots . size ( ) <= 0 ) {
                            continue ;
                        }
                        int poolSize = pool . adSlots . size ( ) ;
                        for ( int j = 0 ; j < poolSize ; j ++ ) {
                            A baseAd = ( A ) pool . adSlots . valueAt ( j ) ;
                            if ( baseAd != null && baseAd .isSuccess() && ! AdCacheManager.SingletonHolder.instance . isCached ( baseAd ) ) {
                                if ( list == null ) {
                                    list = new ArrayList < A >() ;
                                }
                                list . add ( baseAd ) ;
                            }
                        }
                    } catch ( Throwable th ) {
                    }
                    if ( list != null && list . size ( ) > 0 ) {
                        Iterator < A > it = list . iterator ( ) ;
                        while ( it . hasNext ( ) ) {
                            A baseAd2 = it . next ( ) ;
                            if ( baseAd2 != null ) {
                                consumer . accept ( baseAd2 ) ;
                            }
                        }
                        it = null ;
                    }
                }
            }
        } catch ( Exception e ) {

        }
    }

    /**
     * 处理显示
     *
     * @param baseAd
     */
    public void deliverAd ( A baseAd ) {
        // Delivery waits until onResume has set started; in fallback mode deliverFallbackAd runs
        // instead.
        if ( isFinished ( ) || ! started || fallbackMode ) {
            return ;
        }
        // 处理所有已加载但未缓存的广告
        forEachCachedAd ( new AdConsumer < A >() {
            @Override
            public void accept ( A cachedAd ) {
                cacheAd ( cachedAd ) ;
            }
        } ) ;
        // 处理当前成功的广告
        if ( baseAd != null && ! baseAd . isDelivered ( ) ) {
            // The passed ad is forced to SUCCESS whatever state it reported, then cached.
            baseAd .state = AdAdapterBase2.LoadState.SUCCESS ;
            cacheAd ( baseAd ) ;
        }
    }

    /**
     * 处理兜底显示
     *
     * @param baseAd
     */
    public void deliverFallbackAd ( A baseAd ) {
        // Runs only in fallback mode and skips every ad the subclass reports as blocked through
        // isAdBlocked.
        if ( isFinished ( ) || ! fallbackMode ) {
            return ;
        }
        forEachCachedAd ( new AdConsumer < A >() {
            @Override
            public void accept ( A cachedAd ) {

                if ( ! isAdBlocked ( cachedAd ) ) {
                    cacheAd ( cachedAd ) ;
                }
            }
        } ) ;
        if ( baseAd != null && ! baseAd . isDelivered ( ) && ! isAdBlocked ( baseAd ) ) {
            baseAd .state = AdAdapterBase2.LoadState.SUCCESS ;
            cacheAd ( baseAd ) ;
        }
    }

    /**
     * 是否加载中
     *
     * @return 是否加载中
     */
    public final boolean isLoading () {
        return state == STATE_LOADING  ;
    }

    /**
     * 是否完成
     *
     * @return 是否完成
     */
    public boolean isFinished () {
        return state == STATE_FINISHED ;
    }

    /**
     * 加载当前层级的广告流
     */
    public synchronized void loadNext () {
        // The method is synchronized on this instance, so it runs one call at a time, including
        // the recursive calls for empty tiers and the timer's calls, which arrive holding lock.
        // Every throwable is caught at the end, so a failure partway through a tier leaves the
        // rest of that tier unrequested.
        try {
            if ( destroyed ) {
                return ;
            }
            // Reset for each tier, so adIndex restarts at 0 for every groupIndex.
            loadedCount = 0;
            Activity currentActivity = getActivity ( ) ;
            // The current Activity is used when there is one; otherwise the application context is
            // used.
            Context context = currentActivity != null ? currentActivity : this . appContext ;
            if ( serialIndex < adGroups . size ( ) ) {
                // Recorded before serialIndex can advance, so clearShownCaches knows the deepest
                // tier already requested.
                lastSerialIndex = serialIndex ;
                List < A > requestedAds = new ArrayList <>();
                //循环请求1个AdType的所有流
                List < AdInfo > serialAds = adGroups . get ( serialIndex ) ;
                int groupSize = serialAds . size ( ) ;
                int totalGroups = adGroups . size ( ) ;
                AdInfo timerInfo = null ;
                //单层请求广告流
                for ( int i = 0 ; i < groupSize ; i ++ ) {
                    AdInfo adInfo = serialAds . get ( i ) ;

                    if ( adInfo != null ) {
                        if ( timerInfo == null ) {
                            timerInfo = adInfo ;
                        }
                        // firstPrice is set only when the tier's first entry is non-null; a null
                        // first entry leaves the previous value.
                        if ( i == 0 ) {
                            firstPrice = adInfo . priceCpm ;
                        }
                        //生成广告
                        A baseAd = createAd ( context , adInfo , serialIndex , loadedCount ) ;

                        // adIndex counts only ads that were created. For entries [a, null, b], the
                        // two created ads get adIndex 0 and 1.
                        if ( baseAd != null ) {
                            baseAd . adRequest = new AdEvent ( ) ;
                            baseAd . groupIndex = serialIndex ;
                            baseAd . adIndex = loadedCount ;

                            requestedAds . add ( baseAd ) ;
                            loadedCount ++;
                        }
                    }
                }
                // The timer is armed only while loading and only for a non-empty group. Its delay
                // is the first non-null entry's defaultTimeout, and a new group cancels the previous
                // group's timer first.
                if ( isLoading ( ) && groupSize > 0 && timerInfo != null ) {
                    //当前级，生成启动定时器，广告为0的会跳过，不加入超时监控
                    cancelTimeout ( ) ;
                    // The Handler is created once on the main looper, so the timer runs on the
                    // main thread whichever thread called loadNext; postDelayed reads
                    // defaultTimeout as milliseconds.
                    if ( timeoutHandler == null ) {
                        timeoutHandler = new Handler ( Looper . getMainLooper ( ) ) ;
                    }
                    //定时器是关键，每无返回会加越
                    timeoutHandler . postDelayed ( new Runnable () {
                        @Override
                        public void run () {
                            //流级定时器
                            synchronized ( lock ) {
                                // On the last tier (for example serialIndex 2 of 3 groups) the
                                // timer only clears itself. On any earlier tier that is not in
                                // fallback and not destroyed, it moves to the next tier and calls
                                // loadNext without cancelling the earlier tier's requests.
                                if ( serialIndex >= adGroups . size ( ) - 1 ) {
                                    //流级结束**
                                    //重置定时器
                                    timeoutHandler . removeCallbacksAndMessages ( null ) ;
                                    int size = groupCaches . size ( ) ;
                                    int currentState = state ;
                                } else {
                                    // After fallback or destroy, the timer stops without moving to
                                    // another tier.
                                    if ( fallbackMode || destroyed ) {
                                        //重置定时器
                                        timeoutHandler . removeCallbacksAndMessages ( null ) ;
                                        boolean isFinished = isFinished ( ) ;
                                    } else {
                                        //流级层级向下
                                        serialIndex ++ ;
                                        //加载下一流
                                        loadNext ( ) ;
                                    }
                                }
                            }
                        }
                    } , timerInfo . defaultTimeout ) ;
                }
                int requestedSize = requestedAds . size ( ) ;

                // A tier in which no ad could be created moves straight to the next tier by
                // recursion, so a run of such tiers reaches the fallback branch without waiting
                // for any timer.
                if ( requestedSize > 0 ) {
                    for ( int i = 0 ; i < requestedAds . size ( ) ; i ++ ) {
                        BaseBiddingAd biddingAd = ( BaseBiddingAd ) requestedAds . get ( i ) ;
                        AdInfo info = biddingAd . adInfo;
                        String unitId = info . unitId;
                        double price = info . priceCpm;
                        if ( isLoading ( ) ) {
                            //存当前的广告，超时，时要从缓存取的
                            if ( price > 0 ) {
                                topAd = info ;
                            }

                            // While loading, each ad still in state NONE gets a 60-second timeout.
                            // Any earlier timeout is cancelled first, then the ad itself is posted
                            // as a Runnable on its own handler.
                            if ( biddingAd . state == AdAdapterBase2.LoadState.NONE && biddingAd.handler != null ) {
                                biddingAd .cancelTimeout() ;
                                biddingAd . handler . postDelayed ( biddingAd , 60 * 1000L ) ;
                            }
                        }
                        // For useDeepLink entries, the load waits behind a JsonRequest built from
                        // the report map; every other ad starts loading at once.
                        if ( info . useDeepLink ) {
                            Map < String , Object > reportMap = AdSdkUtils.buildReportMap ( context , info ) ;
                            JsonRequest jsonRequest = new JsonRequest ( context , info , reportMap ) ;
                            ResultDispatcher deepLinkParser = new ResultDispatcher ( new Listener ( biddingAd ) ) ;
                            AdUtils.submitRequest ( deepLinkParser , jsonRequest ) ;
                        } else {
                            biddingAd . startLoad ( ) ;
                        }
                    }
                } else {
                    //因为没广告请求到下一级
                    serialIndex ++ ;
                    loadNext () ;
                }
            } else {
                //无广告，请求兜底
                fallbackMode = true ;
                // The last recorded per-ad error is reported in preference to the generic error,
                // which has code 0, subCode getAdType and message "no ad match". If reporting the
                // recorded error throws, the generic error is sent instead.
                boolean sent = false ;
                try {
                    PendingError errorInfo = pendingError ;
                    if ( errorInfo != null ) {
                        onLoadFailed ( errorInfo . code , errorInfo . subCode , errorInfo . message ) ;
                        sent = true ;
                    }
                } catch ( Exception e ) {

                }
                if ( ! sent ) {
                    onLoadFailed ( 0 , getAdType ( ) , "no ad match" ) ;
                }
            }
        } catch (Throwable e) {
            String message = e.getMessage() ;
        }
    }

    /**
     * Marks the loader started and sends every successful ad not yet cached from the pools to
     * AdCacheManager, using the path that matches the current mode.
     */
    public void onResume () {
        synchronized ( lock ) {
            started = true ;
            // 如果是兜底模式，直接处理兜底广告
            if ( fallbackMode ) {
                deliverFallbackAd ( null ) ;
            } else {
                deliverAd ( null ) ;
            }
            // Pools are cleared only after delivery, so their ads are cached before the pools are
            // dropped.
            clearShownCaches ( ) ;
        }
    }


    public void cancelTimeout () {
        if ( timeoutHandler != null ) {
            timeoutHandler . removeCallbacksAndMessages ( null ) ;
        }
    }

    /**
     * 请求刷新，触发加载下一组广告流（外部方法）
     */
    public void requestRefresh () {
        // A finished loader ignores refresh; otherwise the subclass's doLoadNext decides what to
        // load.
        if ( isFinished ( ) ) {
            return ;
        }
        doLoadNext ( ) ;
    }

    public void clearShownCaches () {
        try {
            // Pools are kept until the loader has started or fallen back, so that onResume can
            // still deliver their ads.
            if ( ! fallbackMode && ! started ) {
                return ;
            }
            // With lastSerialIndex 2, the pools for tiers 0, 1 and 2 are cleaned and removed, and
            // deeper pools stay.
            int c = lastSerialIndex + 1 ;
            for ( int i = 0 ; i < c ; i ++ ) {
                AdSlotPool pool = groupCaches . get ( i ) ;
                if ( pool != null ) {
                    pool . removeDestroyed ( ) ;
                    groupCaches . remove ( i ) ;
                }
            }
        } catch ( Exception e ) {

        }
    }

    /**
     * Increments a per-placement counter keyed by today's date and records the current time in
     * seconds on a cached thread pool. The listener then receives the original code along with the
     * code and message that ErrorMapper derives from code, subCode and message.
     */
    public void onLoadFailed ( int code , int subCode , String errMsg ) {
        // A destroyed loader records nothing and notifies no one.
        if ( destroyed ) {
            return ;
        }
        // 写入该广告位的记录与时间戳
        AdFrequencyLimiter sStore = SlotLimitManager . Holder . INSTANCE . slotStore ;
        sStore . incrementCounter ( sStore . getTodayDate ( ) , "apiidhfc" + this . placementId ) ;
        String timeKey = "api_i_dhfi_lt" + this . placementId ;
        long now = System . currentTimeMillis ( ) / 1000L ;
        ThreadPools . getCachedPool ( ) . execute ( new RecordRequestTimeTask ( sStore , timeKey , now ) ) ;
        if ( listener != null ) {
            Pair < Integer , String > mapped = ErrorMapper . mapError ( code , subCode , errMsg ) ;
            int mappedCode = mapped . first ;
            String mappedMsg = mapped . second ;
            listener . onError ( code , mappedCode , mappedMsg ) ;
        }
    }

    public void startLoad () {
        // requestAd(-1, -1) starts the subclass's loading. If fallback mode is set by the time
        // that call returns, successful ads are delivered and the pools cleared at once, under the
        // same lock.
        synchronized ( lock ) {
            if ( requestStarted || destroyed ) {
                return ;
            }
            if ( fallbackMode ) {
                return ;
            }
            requestStarted = true ;
            requestAd ( -1 , -1 ) ;
            if ( fallbackMode ) {
                deliverFallbackAd ( null ) ;
                clearShownCaches ( ) ;
            }
        }
    }


    /**
     * 呼出缓存
     *
     * @param baseAd
     */
    public void cacheAd ( A baseAd ) {
        // Ads already held by AdCacheManager are skipped, so caching the same ad again does not
        // update the bidding price cache a second time.
        if ( isFinished ( ) || baseAd == null || AdCacheManager.SingletonHolder.instance . isCached ( baseAd ) ) {
            return ;
        }
        BiddingPriceCache.INSTANCE.updatePrice(placementId, baseAd);
        AdCacheManager.SingletonHolder.instance . cacheAd ( baseAd ) ;
    }

    /**
     * 错误回调
     *
     * @param baseAd
     * @param code
     * @param subCode
     * @param message
     */
    public void onAdError(A baseAd, int code, int subCode, String message) {
        // The failed ad's timeout is cancelled and the ad released before any state checks, so the
        // per-ad timeout posted by loadNext is withdrawn in every case.
        if (baseAd != null) {
            baseAd.cancelTimeout()  ;

        }
        if (baseAd != null) {
            baseAd.release()  ;
        }

        synchronized (this.lock) {
            // After onResume, a failed ad is only handed to onAdDropped. No error is recorded, no
            // retry is requested, no fallback report is made and no pools are cleared.
            if (started ) {
                if (baseAd != null) {
                    try {
                        onAdDropped(baseAd)  ;
                    } catch (Throwable th) {
                    }
                }
                return                                                                                                            ;
            }
        }
        if (!fallbackMode) {
            synchronized (this.lock) {
                // fallbackMode is checked again under lock because it can change between the
                // unlocked check and this point.
                if (!fallbackMode && baseAd != null) {
                    int param = baseAd.groupIndex                                                                                   ;
                    int param2 = baseAd.adIndex                                                                                     ;
                    // An ad already delivered keeps its state and is not stored, but requestAd
                    // still runs for its position.
                    if (!baseAd.isDelivered()) {
                        baseAd.state = AdAdapterBase2.LoadState.ERROR                                                                     ;
                        // The failed ad is parked in its tier's pool at its adIndex; for example,
                        // groupIndex 1 with adIndex 2 lands in pool 1, slot 2.
                        getOrCreateCache(param).adSlots.put(param2, baseAd)                                                         ;
                        if (this.pendingError == null) {
                            this.pendingError = new PendingError(code, subCode, message)                                          ;
                        } else {
                            PendingError error = this.pendingError                                                                ;
                            error.code = code                                                                                     ;
                            error.subCode = subCode                                                                               ;
                            error.message = message                                                                               ;
                        }
                    }
                    // requestAd receives the failed ad's tier and index, so the subclass decides
                    // what to request next.
                    requestAd(param, param2)                                                                                      ;
                }
            }
        } else if (canFallback(baseAd)) {
            if (this.pendingError == null) {
                this.pendingError = new PendingError(code, subCode, message);
            } else {
                PendingError error = this.pendingError;
                error.code = code;
                error.subCode = subCode;
                error.message = message;
            }
            try {
                PendingError lastError = this.pendingError;
                if (lastError != null) {
                    onLoadFailed(lastError.code, lastError.subCode, lastError.message);
                }
            } catch (Exception e) {
            }
        }
        synchronized (this.lock) {
            clearShownCaches();
        }
    }

    /**
     * 加载广告组
     *
     * @param pos
     */
    public void loadAds ( String pos , String placementId , List < List < AdInfo > > adGroups ) {
        // groups below refers to the same list object as adGroups, so loadNext iterates whatever
        // trimSubList leaves in it.
        this.placementId = placementId ;
        this.adGroups = adGroups ;
        if ( ! isFinished ( ) ) {
            AdCacheManager cacheManager = AdCacheManager.SingletonHolder.instance ;
            List < List < AdInfo > > groups = this . adGroups ;
            int currentState = this . state ;
            synchronized ( cacheManager ) {
                try {
                    if ( currentState != STATE_FINISHED && groups != null && groups . size ( ) > 0 ) {
                        int foundIndex = -1 ;
                        int foundGroup = -1 ;
                        // 查找第一个仍可用的缓存广告，移除不可用的
                        for ( int groupPos = 0 ; groupPos < groups . size ( ) ; groupPos ++ ) {
                            List < AdInfo > group = groups . get ( groupPos ) ;
                            if ( group != null && group . size ( ) > 0 ) {
                                for ( int itemPos = 0 ; itemPos < group . size ( ) ; itemPos ++ ) {
                                    AdInfo adInfo = group . get ( itemPos ) ;
                                    if ( adInfo != null ) {
                                        String key = cacheManager.cacheKey( adInfo ) ;
                                        BaseBiddingAd cached ;
                                        synchronized ( cacheManager ) {
                                            cached = cacheManager.cache. get ( key ) ;
                                        }
                                        if ( cached != null ) {
                                            if ( cached .isReady() ) {
                                                foundIndex = itemPos ;
                                                foundGroup = groupPos ;
                                                break ;
                                            }
                                            synchronized ( cacheManager ) {
                                                String removeKey = cacheManager.cacheKey( adInfo ) ;
                                                cacheManager.cache. remove ( removeKey ) ;
                                            }
                                        }
                                    }
                                }
                            }
                            if ( foundGroup >= 0 && foundIndex >= 0 ) {
                                break ;
                            }
                        }
                        cacheManager.trimSubList ( groups , foundGroup , foundIndex ) ;
                    }
                } catch ( Throwable th ) {
                }
            }
        }
        // lastPrice reads the final entry of the final tier after pruning; an empty last tier
        // leaves lastPrice unchanged.
        if ( adGroups . size ( ) > 0 ) {
            List < AdInfo > lastLevelAds = adGroups . get ( adGroups . size ( ) - 1 ) ;
            if ( lastLevelAds . size ( ) > 0 ) {
                AdInfo lastAd = lastLevelAds . get ( lastLevelAds . size ( ) - 1 ) ;
                if ( lastAd != null ) {
                    lastPrice = lastAd . priceCpm ;
                }
            }
        }
        // loadNext starts from the current serialIndex, which loadAds does not reset.
        loadNext ( ) ;
    }

    /** The ad whose load waits for its token (JsonRequest); ResultDispatcher starts it. */
    public static class Listener implements ResultDispatcher.ResultCallback {
        public final BaseBiddingAd ad;

        public Listener(BaseBiddingAd ad) {
            this.ad = ad;
        }
    }
}
