/*
 * Implements AdReportCallback with empty bodies, so both report calls do nothing.
 */
package com.peldedex.adcode;

/**
 *  空的 事件跟踪实现
 */

public class EmptyTrackListener implements AdReportCallback {

    @Override
    public void reportEvent(String eventType, String fileKey, int higherBits, String pathGroup) {

    }

    @Override
    public void reportEventData(String eventType, String fileKey, AdPlan bidInfo) {

    }
}
