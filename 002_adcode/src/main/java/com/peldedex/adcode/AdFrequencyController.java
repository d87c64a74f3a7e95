/*
 * Caps how often ads may be shown, keeping counters and timestamps in the SharedPreferences held
 * by one shared AdFrequencyLimiter2. updateConfig stores a JSON policy list. When that list
 * differs from the saved copy it wipes the stored counters, and it drops counters idle for more
 * than 24 hours. canShow gets the matching policy from the limiter and checks its count, interval
 * and 24-hour window. recordImpression bumps the ad and group counters after a show.
 */
package com.peldedex.adcode;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AdFrequencyController {
  /**
   * Shared state for all three methods: prefs, the parsed policies, blockedSlots and the
   * limitReached flag.
   */
  public AdFrequencyLimiter2 cache = new AdFrequencyLimiter2();

  // 更新广告策略
  public void updateConfig(JSONArray array) {
    AdFrequencyLimiter2 limiter = cache;
    String config;
    try {
      // The serialised list is compared with the copy saved under a_p_cc; any exception before the
      // save returns without touching the policies.
      config = array.toString();
      SharedPreferences prefs = limiter.prefs;
      String saved;
      if (prefs != null) {
        try {
          saved = prefs.getString("a_p_cc", null);
        } catch (Throwable e) {
          saved = null;
        }
      } else {
        saved = null;
      }
      // 策略有变化时清空已记录的数据
      if (!TextUtils.equals(saved, config)) {
        SharedPreferences current = limiter.prefs;
        if (current != null) {
          current.getAll().size();
          limiter.prefs.edit().clear().apply();
          limiter.prefs.getAll().size();
        }
      }
    } catch (Exception e) {
      return;
    }
    try {
      SharedPreferences prefs = limiter.prefs;
      if (prefs != null) {
        // Saved even when the clear above was skipped; a failed write is swallowed and parsing
        // still goes ahead.
        prefs.edit().putString("a_p_cc", config).apply();
      }
    } catch (Throwable e) {
    }
    try {
      limiter.limitReached = false;
      // Policies are rebuilt from scratch, one per array element; optJSONObject yields null for
      // non-object entries, and AdConfig.parse receives that null as is.
      limiter.adPolicies = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
        AdConfig rule = AdConfig.parse(array.optJSONObject(i));
        limiter.adPolicies.add(rule);
      }
      if (limiter.adPolicies.size() != 0) {
        long now = System.currentTimeMillis() / 1000L;
        for (AdConfig rule : limiter.adPolicies) {
          // 距上次展示超过24小时的记录清除
          List<String> groupKeys = rule.sources;
          if (groupKeys != null) {
            for (String key : groupKeys) {
              String lastTimeKey = "p_a_lt" + key;
              long lastTime = limiter.getCount(lastTimeKey);
              // Elapsed seconds become hours by float division; e.g. a last show 90000 s ago gives
              // 25 h, so that key's count, last-time and first-time entries are removed, while a
              // stored time of 0 or less is left alone.
              if (lastTime > 0L && (now - lastTime) / 60.0F / 60.0F > 24.0F) {
                String countKey = "p_a_count" + key;
                limiter.prefs.edit().remove(countKey).apply();
                limiter.prefs.edit().remove(lastTimeKey).apply();
                String firstTimeKey = "p_a_ft" + key;
                limiter.prefs.edit().remove(firstTimeKey).apply();
              }
            }
          }
          List<String> adIds = rule.dirSlots;
          if (adIds != null) {
            // Overwritten for each policy, so it ends up holding the dirSlots list of the last
            // policy that has one; recordImpression checks it for null.
            limiter.blockedSlots = adIds;
            for (String key : adIds) {
              String lastTimeKey = "p_a_lt" + key;
              long lastTime = limiter.getCount(lastTimeKey);
              if (lastTime > 0L && (now - lastTime) / 60.0F / 60.0F > 24.0F) {
                String countKey = "p_a_count" + key;
                limiter.prefs.edit().remove(countKey).apply();
                limiter.prefs.edit().remove(lastTimeKey).apply();
                String firstTimeKey = "p_a_ft" + key;
                limiter.prefs.edit().remove(firstTimeKey).apply();
              }
            }
          }
        }
        limiter.adPolicies.size();
      }
    } catch (Exception e) {
    }
  }

  // 广告展示次数+1
  public void recordImpression(AdInfo adInfo) {
    AdFrequencyLimiter2 limiter = cache;
    // matchPolicy answers with a three-slot array: the ad match flag, the group match flag, then
    // the matching AdConfig.
    Object[] result = limiter.matchPolicy(adInfo);
    boolean adMatched = (Boolean) result[0];
    boolean groupMatched = (Boolean) result[1];
    if (adMatched || groupMatched) {
      // Group counters are keyed by the type name derived from sortKey and ad counters by
      // sourceId, both under the same p_a_count, p_a_lt and p_a_ft prefixes.
      String groupKey = AdSdkUtils.adTypeName(adInfo.sortKey);
      String groupCountKey = "p_a_count" + groupKey;
      long groupCount = limiter.getCount(groupCountKey);
      String adId = adInfo.sourceId;
      long now = System.currentTimeMillis() / 1000L;
      String adCountKey = "p_a_count" + adId;
      long adCount = limiter.getCount(adCountKey);
      // The ad count restarts at 1 only when the group count is 0, blockedSlots is null and the ad
      // count is positive; e.g. group 0, blockedSlots null and ad 4 give 1, otherwise ad 4 gives
      // 5.
      long newAdCount = (groupCount == 0L && limiter.blockedSlots == null && groupCount < adCount ? 0L : adCount) + 1L;
      limiter.putCount(adCountKey, newAdCount);
      limiter.putCount(groupCountKey, groupCount + 1L);
      limiter.putCount("p_a_lt" + groupKey, now);
      limiter.putCount("p_a_lt" + adId, now);
      // 首次展示时记录起始时间
      if (newAdCount == 1L) {
        limiter.putCount("p_a_ft" + groupKey, now);
        limiter.putCount("p_a_ft" + adId, now);
      }
    }
  }

  // 判断广告是否可以展示
  public boolean canShow(AdInfo adInfo) {
    AdFrequencyLimiter2 limiter = cache;
    // Cleared on every call so the flag reflects only this check; it is set true only when a
    // matched policy refuses.
    limiter.limitReached = false;
    Object[] result = limiter.matchPolicy(adInfo);
    boolean adMatched = (Boolean) result[0];
    boolean groupMatched = (Boolean) result[1];
    AdConfig rule = (AdConfig) result[2];
    boolean allowed;
    // With no match or no policy the ad is refused, but limitReached stays false.
    if (!adMatched && !groupMatched || rule == null) {
      allowed = false;
    } else {
      String groupKey = AdSdkUtils.adTypeName(adInfo.sortKey);
      String adId = adInfo.sourceId;
      if (adMatched) {
        long maxCount = rule.maxCount;
        long intervalMinutes = rule.intervalMinutes;
        long adCount = limiter.sumCounts(rule.dirSlots);
        long lastTime = limiter.getCount("p_a_lt" + adId);
        long now = System.currentTimeMillis() / 1000L;
        boolean passed = false;
        // A last time of 0 or less is replaced by now, which gives 0 elapsed, so a never-shown ad
        // takes the in-interval branch and passes only while its count is under maxCount.
        if (!(now - (lastTime <= 0L ? now : lastTime) < intervalMinutes * 60L)) {
          // Once the interval has passed, a first show at least 24 hours back or a count at the
          // cap resets the counters: the ad's share is subtracted from the group count (floored at
          // 0) and the ad count is zeroed; e.g. group 7, ad 3 and cap 3 store group 4 and ad 0.
          if ((now - limiter.getCount("p_a_ft" + adId)) / 60.0F / 60.0F >= 24.0F || adCount > 0L && adCount >= maxCount) {
            String groupCountKey = "p_a_count" + groupKey;
            long groupCount = limiter.sumCounts(rule.sources);
            long remaining = (groupCount < 0L ? 0L : groupCount) - adCount;
            limiter.putCount(groupCountKey, remaining < 0L ? 0L : remaining);
            limiter.putCount("p_a_count" + adId, 0L);
            passed = true;
          } else if (adCount > 0L && maxCount > 0L && adCount < maxCount) {
            passed = true;
          }
        } else if (adCount < maxCount) {
          passed = true;
        }
        // The counts are summed again after any reset, so a reset can let the ad through; a
        // maxCount of 0 or less always refuses.
        long currentCount = limiter.sumCounts(rule.dirSlots);
        if (!passed || maxCount <= 0L || currentCount >= maxCount) {
          limiter.limitReached = true;
          return false;
        }
      } else {
        long maxCount = rule.maxCount;
        long intervalMinutes = rule.intervalMinutes;
        long groupCount = limiter.sumCounts(rule.sources);
        long lastTime = limiter.getCount("p_a_lt" + groupKey);
        long now = System.currentTimeMillis() / 1000L;
        boolean passed = false;
        // Unlike the ad branch, a group last time of 0 counts as long elapsed, and a first time of
        // 0 also passes the 24-hour test, so a fresh group zeroes its count and passes.
        if (!(now - lastTime < intervalMinutes * 60L)) {
          if ((now - limiter.getCount("p_a_ft" + groupKey)) / 60.0F / 60.0F >= 24.0F || groupCount > 0L && groupCount >= maxCount) {
            limiter.putCount("p_a_count" + groupKey, 0L);
            passed = true;
          } else if (groupCount > 0L && maxCount > 0L && groupCount < maxCount) {
            passed = true;
          }
        } else if (groupCount < maxCount) {
          passed = true;
        }
        long currentCount = limiter.sumCounts(rule.sources);
        if (maxCount <= 0L || !passed || currentCount >= maxCount) {
          limiter.limitReached = true;
          return false;
        }
      }
      allowed = true;
    }
    return allowed;
  }

  // --- 单例 ---
  public static class SingletonHolder {
    /**
     * Created when SingletonHolder is first used, following Java class initialisation; the field
     * is public and not final, so callers can replace it.
     */
    public static AdFrequencyController INSTANCE = new AdFrequencyController();
  }
}
