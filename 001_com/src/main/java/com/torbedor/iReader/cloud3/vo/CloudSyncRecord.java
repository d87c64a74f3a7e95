/*
 * Plain holder for a sync record's create time, update time and status.
 */
package com.torbedor.iReader.cloud3.vo;

public class CloudSyncRecord {
    public long createTime;
    public long updateTime;
    public int status;
}
