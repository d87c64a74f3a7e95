package com.galtedor.adsdk.ext.model;

/**
 * What an adapter hands the host with a show or click: the ad's kind, network and ids.
 */
public class AdClickInfo {
    public int adType;
    public int adFormat;
    public int platform;
    public int sdkType;
    public int platformType;
    public int strategyId;
    public String adId;
    public String adPosition;
    public String adUnitId;
    public String posId;
    public String sourceName;
    public String appId;
    public int channelId;
    public String adSource;
    public String adSlotId;
    public String placementId;
    public String slotId;
    public String requestId;
    public String requestTag;
    public String traceId;
    public String token;
}
