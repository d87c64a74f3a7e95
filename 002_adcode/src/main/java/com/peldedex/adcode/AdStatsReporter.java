/*
 * Sends one-off milestone and timing reports for an ad through AdUtils, timed from when the
 * reporter was constructed. Bit 1 of reportFlags allows one load-start report (4000) and bit 2
 * allows one show-start report (5000). reportResult sends the result event (7000) and sets
 * reportDone. After that, every report method here does nothing.
 */
package com.peldedex.adcode;

import android.content.Context;

public abstract class AdStatsReporter {
    public boolean reportDone = false;
    public long createdTime;
    public int reportFlags;

    public AdStatsReporter() {
        createdTime = System.currentTimeMillis();
    }

    public void reportDuration(Context context, AdInfo data) {
        if (!this.reportDone && data != null && data.isSingleMode()) {
            // Sent only for single-mode data. The value is the time since createdTime as computed
            // by ViewUtils.elapsedSince, and it is not deduplicated.
            AdUtils.report(context, 1, data, ViewUtils.elapsedSince(this.createdTime));
        }
    }

    public void reportLoadStart(Context context, AdInfo data) {
        if (!reportDone && data != null && (reportFlags & 1) == 0) {
            reportFlags |= 1;
            AdUtils.report(context, 4000, data, null);
        }
    }

    public void reportShowStart(Context context, AdInfo data) {
        if (!reportDone && data != null) {
            if ((reportFlags & 2) == 0) {
                reportFlags |= 2;
                AdUtils.report(context, 5000, data, null);
            }
        }
    }

    public void reportResult(Context context, AdInfo data, String statusCode, String message) {
        if (!reportDone && data != null && data.displayMode == 1) {
            AdUtils.reportEvent(context, 7000, data, String.valueOf(statusCode), message, ViewUtils.elapsedSince(this.createdTime));
        }
        // Set even when nothing was sent because data was null or displayMode was not 1, so any
        // call to reportResult ends reporting.
        reportDone = true;
    }
}
