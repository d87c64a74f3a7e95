/*
 * Holds the limits and time window of one configuration and decides whether it is usable.
 */
package com.peldedex.adcode;

public abstract class BaseConfig {
    public String name;
    /**
     * 状态
     * 0-关闭
     * 其他-开启
     */
    public int type;

    public int showLimit;
    public int clickLimit;

    public int intervalLimit;

    public int countLimit;

    public long startTime;
    public long endTime;

    public int periodLimit;
    public long periodMillis;



    /**
     * Type 0 disables it. Otherwise any positive count limit, any positive start or end time, or a
     * positive period limit with a positive period length makes it available. For example, type 1
     * with only periodLimit 3 and periodMillis 0 returns false.
     */
    public boolean isAvailable() {
        if (type == 0) return false;
        //如果都是0
        if (intervalLimit <= 0 && countLimit <= 0 && showLimit <= 0 && clickLimit <= 0) {
            if (endTime <= 0 && startTime <= 0) {
                if (periodLimit > 0 && periodMillis > 0) {
                    return true;
                }
                return false;
            }else{
                return true;
            }
        } else {
            return true;
        }
    }
}
