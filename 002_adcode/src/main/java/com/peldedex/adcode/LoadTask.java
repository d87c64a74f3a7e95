/*
 * Runs one ad request against a fetched AdPlan. It first stamps each ad in the plan with the
 * request's source tag. If SlotLimitManager has limits for the slot, it clears the slot's stored
 * data once that data is older than the allowed minutes, then checks six limits in turn. A hit
 * reports HTTP_LIMIT_REQUEST to the request's delegate and error 12000 for the plan's first ad;
 * otherwise the request is recorded and the delegate receives the plan, or its weight and posId as
 * a code and message.
 */
package com.peldedex.adcode;

import java.util.List;

public class LoadTask implements Runnable {
    public final TimestampedEntry request;
    public final AdPlan config;

    public LoadTask(TimestampedEntry request2, AdPlan config1) {
        request = request2;
        config = config1;
    }

    @Override
    public void run() {
        boolean limited = false;
        AdPlan plan = config;
        String sourceTag = request.sourceTag;
        // tag every ad of the plan with the request's source
        if (plan.adGroups != null && plan.adGroups.size() > 0) {
            for (List<AdInfo> adValues : plan.adGroups) {

                // Null or empty groups and null entries are skipped.
                if (adValues != null && adValues.size() > 0) {

                    for (AdInfo adInfo : adValues) {

                        if (adInfo != null) {
                            adInfo.setSource(sourceTag);
                        }
                    }
                }
            }
        }

        SlotLimitManager manager = SlotLimitManager.Holder.INSTANCE;
        String posId = request.cacheKey;
        // A slot with no limit entry skips every check and goes straight to delivery without being
        // recorded.
        if (manager.slotLimits.containsKey(posId)) {
            RequestStats stats = manager.slotLimits.get(posId);
            AdFrequencyLimiter limiter = manager.slotStore;
            // stats.failureCount serves here as the expiry in minutes, and again below as the
            // third argument of the hourly check.
            long expireMinutes = stats.failureCount;
            // drop the stored request data once it is older than the allowed minutes
            try {
                String timeKey = "" + posId;
                long lastTime = 0L;
                try {
                    lastTime = limiter.prefs.getLong(timeKey, 0L);
                } catch (Throwable e) {
                }
                // lastTime is treated as epoch seconds: with now at 10,000 s and lastTime at 9,280
                // s, (720)/60 gives 12 minutes, which clears the keys when the expiry is 10.
                long elapsedMinutes = (System.currentTimeMillis() / 1000L - lastTime) / 60L;
                if (lastTime > 0L && elapsedMinutes > expireMinutes) {
                    // Both removals use the same key, the bare posId; any failure while reading or
                    // clearing is swallowed so the limit checks still run.
                    if (limiter.getDailyCount("" + posId, 200) > 0) {
                        String countKey = "" + posId;
                        limiter.prefs.edit().remove(countKey).apply();
                    }
                    if (lastTime > 0L) {
                        String removeKey = "" + posId;
                        limiter.prefs.edit().remove(removeKey).apply();
                    }
                }
            } catch (Throwable e) {
            }
            // The checks short-circuit in order, so the first limit hit stops the rest; each one
            // takes its threshold from RequestStats.
            if (manager.slotStore.checkDailyClickLimit(posId, stats.totalCount)
                    || limiter.checkHourlyFrequency(posId, stats.successCount, stats.failureCount)
                    || limiter.checkRequestInterval(posId, stats.totalDurationMs)
                    || limiter.checkDailyRequestLimit(posId, stats.retryCount)
                    || manager.reachedLimit(posId, stats.timeoutCount)
                    || limiter.checkDailyShowLimit(posId, stats.cancelCount)) {
                limited = true;
            } else {
                // record this request
                AdFrequencyLimiter store = manager.slotStore;
                String timeKey = "" + posId;
                long currentTimeMillis = System.currentTimeMillis();
                // The time is written on a cached pool thread, while the counter is incremented
                // right away on this thread under today's date.
                ThreadPools.getCachedPool().execute(new RecordRequestTimeTask(store, timeKey, currentTimeMillis));
                String countKey = "" + posId;
                store.incrementCounter(store.getTodayDate(), countKey);
            }
        }



        if (limited) {

            int code = AdErrorCode.HTTP_LIMIT_REQUEST.errorCode;
            String msg = AdErrorCode.HTTP_LIMIT_REQUEST.message;

            String slotKey = request.sourceTag;
            // With no delegate the limit reaches no caller, though the error report below still
            // runs when the plan has a first ad.
            if (request.delegate != null) {
                request.delegate.reportEvent(slotKey, request.cacheKey, code, msg);
            }

            //打印广告被限制的原因。
            if (config.adGroups !=null && !config.adGroups.isEmpty()) {
                // Only the first ad of the first group is reported, with the limiter's limitCode
                // appended to the message and the time elapsed since the request was created.
                List<AdInfo> adValues    =    config.adGroups.get(0);
                if(adValues !=null && !adValues.isEmpty()){
                    AdInfo adInfo = adValues.get(0);
                    if(adInfo != null){
                        SlotLimitManager limitManager = SlotLimitManager.Holder.INSTANCE;
                        AdFrequencyLimiter limiter    =      limitManager.slotStore;
                        String limitCode = "";
                        if(limiter != null){
                            limitCode = limiter.limitCode;
                        }
                        AdUtils.reportError(AdSdkState.appContext,12000,adInfo,""+code,msg+""+limitCode,ViewUtils.buildElapsedParams(request.createdAt));
                    }
                }
            }

        } else {

            try {
                // Weight 0 with non-null groups hands the whole plan to reportEventData. Any other
                // weight, or null groups, goes to reportEvent with the weight as code and posId as
                // message, so weight 3 becomes code 3.
                if (plan.weight == 0  && plan.adGroups != null) {
                    String slotKey = request.sourceTag;
                    if (request.delegate != null) {
                        request.delegate.reportEventData(slotKey, request.cacheKey, plan);
                    }

                } else {
                    String slotKey = request.sourceTag;
                    int code = plan.weight;
                    String msg = plan.posId;
                    if (request.delegate != null) {
                        request.delegate.reportEvent(slotKey, request.cacheKey, code, msg);
                    }
                }
            } catch (Exception e) {

                // An exception from either delegate call becomes a single HTTP_SDK_EMPTY report.
                String slotKey = request.sourceTag;
                AdErrorCode error = AdErrorCode.HTTP_SDK_EMPTY;
                if (request.delegate != null) {
                    request.delegate.reportEvent(slotKey, request.cacheKey, error.errorCode, error.message);
                }
            }
        }
    }
}
