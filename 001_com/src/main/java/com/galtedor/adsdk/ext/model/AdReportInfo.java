package com.galtedor.adsdk.ext.model;

import org.json.JSONObject;

/**
 * The ids and prices (cents) an adapter sends with a report.
 */
public class AdReportInfo {
    public String requestId;
    public String placementId;
    public String posId;
    public String sourceName;
    public int strategyId;
    public int sourceId;
    public int sourceType;
    public int adType;
    public int platform;
    public int priceType;
    public int bidType;
    public int discount;
    public int discountRate;
    public int ecpm;
    public int defaultEcpm;
    public int price;
    public int realPrice;
    public int rawPrice;
    public int originalPrice;
    public int basePrice;
    public int rawBasePrice;
    public int bidPrice;
    public int bidFloor;
    public int bidFloorPrice;
    public int floorPrice;
    public int configFloorPrice;
    public int fixedPrice;
    public int defaultPrice;
    public int filterPrice;
    public int finalPrice;
    public int discountedPrice;
    public int discountPrice;
    public int settlePrice;
    public int showPrice;
    public int displayPrice;
    public int reportPrice;
    public int effectivePrice;
    public int currentPrice;
    public int zeroPrice;
    public int minPrice;
    public int highPrice;
    public int adPrice;
    public int biddingType;
    public int configEcpm;
    public int rawEcpm;
    public int settlementPrice;

    /** The fields that are set (ids not null, prices not 0), under their own names. */
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        for (java.lang.reflect.Field f : AdReportInfo.class.getFields()) {
            try {
                Object v = f.get(this);
                if (v != null && !Integer.valueOf(0).equals(v)) jo.put(f.getName(), v);
            } catch (Exception e) {
            }
        }
        return jo;
    }
}
