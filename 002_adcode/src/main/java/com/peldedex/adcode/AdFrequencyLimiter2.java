/*
 * Matches an ad against a list of policy entries and keeps per-key long counters in a private
 * SharedPreferences file. matchPolicy walks adPolicies in order and stops at the first entry whose
 * dirSlots holds the ad's sourceId or whose sources holds the type name of its sortKey. getCount,
 * putCount and sumCounts read and write the counters. sumCounts reads each item under the
 * "p_a_count" prefix, so a count must be stored under that prefixed key for the sum to see it.
 * adPolicies is not set here and must be assigned before matchPolicy can match anything.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.List;

/**
 * 广告投放策略检查器
 *
 */
public class AdFrequencyLimiter2 {

    public List<AdConfig> adPolicies;

    public boolean limitReached = false;

    public SharedPreferences prefs;

    public List<String> blockedSlots = null;

    public AdFrequencyLimiter2() {
        // The context comes from AdSdkState, so that state must hold a context before this object
        // is built, or the call fails with a NullPointerException.
        prefs = AdSdkState.getContext().getSharedPreferences("_sp_fl_p_a" , Context.MODE_PRIVATE);
    }

    /**
     * Returns three elements: a Boolean for a slot match, a Boolean for a source-type match, and
     * the matched AdConfig or null. Within one policy the slot list is tested first, and the first
     * policy that matches ends the whole search, so at most one flag is true. Example: policy A
     * matches nothing, then policy B lists the sourceId in dirSlots, giving {true, false, B}.
     */
    public final Object[] matchPolicy(AdInfo adInfo) {
        boolean slotBlocked = false;
        boolean priorityBlocked = false;
        AdConfig matchedPolicy = null;
        // With no policies or no ad, both flags are false and the policy slot is null.
        if (adPolicies == null || adPolicies.size() == 0 || adInfo == null) {
            return new Object[]{slotBlocked, priorityBlocked, null};
        }
        policies:
        for (AdConfig policy : adPolicies) {
            List<String> blockedPositions = policy.dirSlots;
            if (blockedPositions != null && blockedPositions.size() > 0) {
                for (String blockedPos : blockedPositions) {
                    if (TextUtils.equals(blockedPos, adInfo.sourceId)) {
                        slotBlocked = true;
                        matchedPolicy = policy;
                        break policies;
                    }
                }
            }
            List<String> priorityLevels = policy.sources;
            if (priorityLevels != null && priorityLevels.size() > 0) {
                // The sort key is turned into its type name by AdSdkUtils.adTypeName before it is compared with
                // each source string.
                String priorityKey = AdSdkUtils.adTypeName(adInfo.sortKey);
                for (String priority : priorityLevels) {
                    if (TextUtils.equals(priorityKey, priority)) {
                        priorityBlocked = true;
                        matchedPolicy = policy;
                        break policies;
                    }
                }
            }
        }
        return new Object[]{slotBlocked, priorityBlocked, matchedPolicy};
    }

    /**
     * Reads the stored count for the given key.
     */
    public final long getCount(String key){
        if(prefs != null){
            try{
                // A missing key reads as 0, and so does a read that throws, such as a value stored
                // under the key with another type.
                return prefs.getLong(key, 0L);
            }catch (Throwable e){
            }
        }
        return 0L;
    }

    /**
     * Reads each item under "p_a_count" plus the item and treats negative stored values as 0. For
     * example, stored 3, stored -2 and a missing key sum to 3. An empty list gives 0.
     */
    public final long sumCounts(List<String>list){
        long result = 0;
        for(String str : list){
            long temp = getCount("p_a_count" + str);
            if(temp < 0){
                temp = 0;
            }
            result += temp;
        }
        return result;
    }

    public final void putCount(String key, long count){
        if(prefs != null){
            // apply writes to disk in the background, but a getCount straight afterwards already
            // sees the new value in memory.
            prefs.edit().putLong(key, count).apply();
        }
    }
}
