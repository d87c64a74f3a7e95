/*
 * Sweeps every entry of the frequency limiter's SharedPreferences and deletes those that no longer
 * belong to today. Null values are removed. String values shaped like "D_n" are dropped when D
 * lacks today's date, except under keys containing one of three fixed markers. Long values are
 * treated as epoch seconds and dropped when their yyyyMMdd day differs from getTodayDate(). Any
 * failure is swallowed, so a bad entry never stops the sweep.
 */
package com.peldedex.adcode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class ReportTask implements Runnable {
    public final AdFrequencyLimiter cacheManager;

    public ReportTask(AdFrequencyLimiter cacheManager) {
        this.cacheManager = cacheManager;
    }

    @Override
    public void run() {
        boolean containsView;
        String dateString;
        try {
            for (Map.Entry<String, ?> entry : this.cacheManager.prefs.getAll().entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value == null) {
                    this.cacheManager.prefs.edit().remove(key).apply();
                } else {
                    // Only strings containing an underscore are checked, and only the part before
                    // the first underscore is compared, using contains rather than equality.
                    if ((value instanceof String) && (containsView = ((String) value).contains("_"))) {
                        try {
                            String[] split = ((String) value).split("_");
                            String date = split[0];
                            String currentDate = this.cacheManager.getTodayDate();
                            if (!key.contains("apiidhfc") && !key.contains("api_i_dhfi_lt") && !key.contains("api_i_rin_lt") && !date.contains(currentDate)) {
                                this.cacheManager.prefs.edit().remove(key).apply();
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (value instanceof Long) {
                        try {
                            long timestamp = ((Long) value).longValue();
                            AdFrequencyLimiter adFrequencyLimiter = this.cacheManager;
                            // The stored number is multiplied by 1000, so it is read as seconds
                            // since the epoch.
                            long millis = timestamp * 1000;
                            adFrequencyLimiter.getClass();
                            try {
                                // A formatting failure yields an empty string, which never matches
                                // today, so that entry is removed.
                                dateString = new SimpleDateFormat("yyyyMMdd").format(new Date(millis));
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                dateString = "";
                            }
                            if (!dateString.equals(this.cacheManager.getTodayDate())) {
                                this.cacheManager.prefs.edit().remove(key).apply();
                            }
                        } catch (Exception e3) {
                        }
                    }
                }
            }
        } catch (Throwable th) {
        }
    }
}
