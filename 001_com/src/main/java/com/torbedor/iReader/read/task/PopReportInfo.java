/*
 * Carries a reward multiplier and the time window it applies in, filled either by fastjson through
 * the field annotations or by parseGoldTaskConfig from an org.json tree, where it reads the
 * pop_report_info child object. inMultipleTime compares the device clock with the stored window,
 * and the setters store values without any checks.
 */
package com.torbedor.iReader.read.task;

import com.alibaba.fastjson.annotation.JSONField;

import org.json.JSONObject;

public class PopReportInfo {

    @JSONField(name = "multiple_status")
    private double multipleStatus;
    @JSONField(name = "multiple_end_time")
    private long multipleEndTime;
    @JSONField(name = "multiple_start_time")
    private long multipleStartTime;

    public long getMultipleEndTime() {
        return multipleEndTime;
    }

    public long getMultipleStartTime() {
        return multipleStartTime;
    }

    public double getMultipleStatus() {
        return multipleStatus;
    }

    /**
     * True only when both bounds are positive, end is after start, and now lies inclusively
     * between them; with start 1000 and end 2000, now 2000 gives true, and a start of 0 always
     * gives false.
     */
    public boolean inMultipleTime() {
        long now = System.currentTimeMillis();
        if (multipleStartTime > 0 && multipleEndTime > 0 && multipleEndTime > multipleStartTime) {
            return (now >= multipleStartTime && now <= multipleEndTime);
        }
        return false;
    }

    public static PopReportInfo parseGoldTaskConfig(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }
        JSONObject doubleConfig = jsonObject.optJSONObject(ReadTaskConst.JSON_PARAM_POP_REPORT_INFO);
        if (null == doubleConfig) {
            return null;
        }
        PopReportInfo info = new PopReportInfo();

        // Absent keys yield optLong's 0 and optDouble's NaN, so a child object without times gives
        // a window that inMultipleTime never accepts.
        long multipleStartTime = doubleConfig.optLong(ReadTaskConst.JSON_PARAM_FACTOR_START_TIME);
        long multipleEndTime = doubleConfig.optLong(ReadTaskConst.JSON_PARAM_FACTOR_END_TIME);
        double multipleStatus = doubleConfig.optDouble(ReadTaskConst.JSON_PARAM_FACTOR);

        info.setMultipleStartTime(multipleStartTime);
        info.setMultipleEndTime(multipleEndTime);
        info.setMultipleStatus(multipleStatus);
        return info;
    }

    public void setMultipleEndTime(long multipleEndTime) {
        this.multipleEndTime = multipleEndTime;
    }

    public void setMultipleStartTime(long multipleStartTime) {
        this.multipleStartTime = multipleStartTime;
    }

    public void setMultipleStatus(double multipleStatus) {
        this.multipleStatus = multipleStatus;
    }
}
