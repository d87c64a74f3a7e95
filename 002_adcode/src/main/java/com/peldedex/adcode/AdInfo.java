package com.peldedex.adcode;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdInfo implements Comparable, MediaConfig {
    public long bidTime;
    public boolean bidJsonSent;
    public int channel;

    public long showStartTime;

    public long loadStartTime;

    public int clientMode;

    public int timeoutSec;

    public String cacheDetail;

    public String cacheKey;

    public String extraCode;

    public String sourceName;

    public String sourceId;

    public int adFormat;

    public String sourceAlias;

    public String unitIdAlt;

    public String codeId;

    public double priceCpm;

    public double priceCpmRaw;

    public ConfigPayload biddingInfo;

    public long delayMillis;

    public float widthScale;

    public float heightScale;

    public int slotWidth;

    public int slotHeight;

    public int frequency;

    public int maxCount;

    public String title;

    public String subTitle;

    public String unitId;

    public String unitName;

    public String unifiedId;

    public String openType;

    public long defaultTimeout;

    public long fallbackTimeout;

    public int sortKey;

    public String placementId;

    public String slotKey;

    public List<Integer> groupIds;

    public boolean enabled = true;

    public boolean preloaded = false;

    public int priority = 0;

    public boolean useDeepLink = false;

    public boolean reported = false;

    public JSONObject extJson;

    public String bidRequestId;

    public String bidType;

    public String bidParam;

    public double ecpmValue;

    public String bidKeyword;

    public int index;

    public int adType;

    public Map<String, Object> extraMap;

    public SparseArray<HashMap<String, Object>> extraStore = new SparseArray<>();

    public int fetchCount = 0;

    public String unitKey;

    public String selectedKey;

    public JSONArray extraArray;

    public boolean bidReported;
    public int singleMode = 1;
    public JSONObject extJsonAlt;
    public String openType2;
    public String unitTag;
    public int displayMode = 1;
    public int status;
    public static String sLastSourceName;
    public int selectedIndex = -1;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void matchSelectedIndex() {
        if (this.extraArray != null && !TextUtils.isEmpty(this.selectedKey)) {
            try {
                if (this.extraArray.length() > 0) {
                    for (int i = 0; i < this.extraArray.length(); i++) {
                        JSONObject item = this.extraArray.optJSONObject(i);
                        if (item != null) {
                            String itemUnitId = item.getString(Constants.KEY_UNIT_ID);
                            int index = item.getInt(EncodedKeys.KEY_SELECTED_INDEX);
                            if (!TextUtils.isEmpty(itemUnitId) && TextUtils.equals(itemUnitId, this.selectedKey)) {
                                this.selectedIndex = index;
                                return;
                            }
                        }
                    }
                }
            } catch (Exception ee) {
            }
        }
    }

    public final JSONObject buildBidJson() {
        try {
            if (!this.bidJsonSent && this.hasEcpm()) {
                this.bidJsonSent = true;
                JSONArray arr = new JSONArray();
                JSONObject o = new JSONObject();
                o.put("s", this.ecpmValue / 10.0);
                o.put("s2", this.ecpmValue);

                o.put("ut", 1);
                arr.put(o);
                JSONObject res = new JSONObject();
                JSONObject oc = new JSONObject();
                oc.put("oType", 1);
                res.put("oc", oc);
                res.put("us", arr);
                return res;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public void setSource(String source) {
        if (!TextUtils.isEmpty(source)) {
            if (this.sourceName == null) {
                this.sourceName = source;
            }

            this.sourceAlias = source;
        }

    }

    public void setRank(int rank) {
        this.index = rank;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public int compareTo(Object another) {
        AdInfo other = (AdInfo) another;
        return other != null ? -Double.compare(this.priceCpm, other.priceCpm) : 0;
    }

    public int getSubType() {
        return this.adType;
    }

    public String getCodeId() {
        return this.codeId;
    }

    public float getHeightScale() {
        return this.heightScale;
    }

    public float getWidthScale() {
        return this.widthScale;
    }

    public long getDelayMillis() {
        return this.delayMillis;
    }

    public int getSlotHeight() {
        return this.slotHeight;
    }

    public int getSlotWidth() {
        return this.slotWidth;
    }

    public JSONObject getExtJson() {
        try {
            JSONObject bi = this.buildBidJson();
            if (bi == null && !this.hasEcpm()) {
                bi = AdCacheUtil.getBiddingJson(this.sourceId);
            }

            if (bi != null && this.extJson != null && this.extJson.opt(EncodedKeys.KEY_BID_INFO) == null) {
                this.extJson.putOpt(EncodedKeys.KEY_BID_INFO, bi);
            }
        } catch (Exception e) {
        }

        return this.extJson;
    }

    public int getWeight() {
        return this.timeoutSec;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public int getFrequency() {
        return this.frequency;
    }

    public int getAdFormat() {
        return this.adFormat;
    }

    public String getSourceAlias() {
        return this.sourceAlias;
    }

    public String getUnitId() {
        return this.unitId;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public long getBidTime() {
        return this.bidTime;
    }

    public boolean hasEcpm() {
        return this.isClientBid() && this.ecpmValue > 0.0D;
    }

    public boolean isClientBid() {
        return this.clientMode == 1;
    }

    public boolean isSingleMode() {
        return this.singleMode == 1;
    }

    public int getSortIndex() {
        if (this.index <= 0) {
            this.index = this.sortKey;
        }

        return this.index;
    }

    public static AdInfo fromJson(JSONObject json, AdInfo config) {
        AdInfo ai = new AdInfo();
        ai.channel = config.channel;
        int timeoutSecTmp = json.optInt(EncryptedConstants.KEY_TIMEOUT_SEC, 0);
        if (timeoutSecTmp > 0) {
            ai.timeoutSec = timeoutSecTmp;
        } else {
            ai.timeoutSec = config.timeoutSec;
        }

        ai.priority = config.priority;
        ai.enabled = config.enabled;
        ai.placementId = config.placementId;
        ai.slotKey = config.slotKey;
        ai.sourceId = config.sourceId;
        sLastSourceName = ai.sourceId;
        ai.clientMode = json.optInt(EncodedKeys.KEY_CLIENT_MODE);
        ai.bidRequestId = json.optString(EncodedKeys.KEY_BID_REQUEST_ID);
        String bidTypeSrc = json.optString(EncodedKeys.KEY_BID_TYPE_SRC);
        int adType;
        if (!TextUtils.isEmpty(bidTypeSrc)) {
            switch (bidTypeSrc) {
                case "qpcp":
                    adType = 6;
                    break;
                case "zdy":
                    adType = 2;
                    break;
                case "sdk":
                    adType = 3;
                    break;
                case "zxr":
                    adType = 4;
                    break;
                case "zxr2":
                    adType = 5;
                    break;
                default:
                    adType = 1;
            }
        } else {
            adType = 1;
        }

        ai.adFormat = adType;
        ai.bidType = json.optString(EncodedKeys.KEY_BID_TYPE);
        ai.bidParam = json.optString(EncodedKeys.KEY_BID_PARAM);
        ai.bidKeyword = json.optString(EncodedKeys.KEY_BID_KEYWORD);
        ai.sortKey = AdSdkUtils.parseAdType(json.optString(EncodedKeys.KEY_AD_TYPE_ID));
        ai.useDeepLink = json.optInt(EncodedKeys.KEY_USE_DEEP_LINK, 0) == 1;
        JSONObject jsonData = json.optJSONObject(EncodedKeys.KEY_DATA);
        if (jsonData != null) {
            ai.maxCount = jsonData.optInt(EncodedKeys.KEY_MAX_COUNT);
            ai.title = jsonData.optString(EncodedKeys.KEY_TITLE).trim();
            ai.codeId = jsonData.optString(EncodedKeys.KEY_CODE_ID).trim();
            boolean apis = false;
            if (ai.clientMode == 1 && !TextUtils.isEmpty(ai.codeId) && ai.codeId.contains(",")) {
                String[] al = ai.codeId.split(",");
                if (al.length == 2 && !TextUtils.isEmpty(al[0])) {
                    ai.codeId = al[0].trim();
                    apis = true;
                }
            }

            if (!apis) {
                ai.codeId = jsonData.optString(EncodedKeys.KEY_CODE_ID).trim();
            }

            ai.subTitle = jsonData.optString(ParamKeyY.KEY_SUB_TITLE);
            ai.extraCode = jsonData.optString(EncodedKeys.KEY_EXTRA_CODE);
            ai.slotWidth = jsonData.optInt(ParamKeyY.KEY_SLOT_WIDTH);
            ai.slotHeight = jsonData.optInt(ParamKeyY.KEY_SLOT_HEIGHT);
            ai.defaultTimeout = jsonData.optLong(EncodedKeys.KEY_DEFAULT_TIMEOUT, 2000);
            ai.fallbackTimeout = jsonData.optLong(EncodedKeys.KEY_FALLBACK_TIMEOUT, -1);
            if (ai.fallbackTimeout <= 0) {
                ai.fallbackTimeout = ai.defaultTimeout;
            }

            ai.openType = jsonData.optString(EncodedKeys.KEY_OPEN_TYPE, "open");
            JSONArray groupIdArray = jsonData.optJSONArray(EncodedKeys.KEY_GROUP_IDS);
            List<Integer> gis = null;
            if (groupIdArray != null) {
                try {
                    if (groupIdArray.length() > 0) {
                        gis = new ArrayList<>();

                        for (int i = 0; i < groupIdArray.length(); ++i) {
                            String gi = groupIdArray.getString(i);
                            if (!TextUtils.isEmpty(gi)) {
                                gis.add(Integer.valueOf(gi));
                            }
                        }
                    }
                } catch (Exception exception) {
                    gis = null;
                }
            }

            ai.groupIds = gis;
            ai.priceCpm = jsonData.optDouble(EncodedKeys.KEY_PRICE_CPM, 0);
            ai.adType = jsonData.optInt(EncodedKeys.KEY_AD_TYPE, -1);
            if (ai.adType >= 0) {
                switch (ai.adType) {
                    case 1:
                        ai.priceCpm = -1;
                        break;
                    case 2:
                        ai.priceCpm = -2;
                }
            }

            ai.delayMillis = jsonData.optLong(EncodedKeys.KEY_DELAY_MILLIS, 0);
            ai.unitId = jsonData.optString(Constants.KEY_UNIT_ID);
            ai.unitName = jsonData.optString(Constants.KEY_UNIT_NAME);
            ai.unifiedId = jsonData.optString("unId");
        }

        if (config.slotWidth > 0) {
            ai.slotWidth = config.slotWidth;
        }

        if (config.slotHeight > 0) {
            ai.slotHeight = config.slotHeight;
        }

        if (config.widthScale > 0.0F) {
            ai.widthScale = config.widthScale;
        }

        if (config.heightScale > 0.0F) {
            ai.heightScale = config.heightScale;
        }

        ai.frequency = config.frequency;
        if (ai.channel == 0) {
            // 通道默认值
            ai.channel = 1;
        }

        try {
            ai.extJson = new JSONObject(json.toString());
            ai.extJson.put(EncryptedConstants.KEY_DEVICE_INFO, DeviceInfo2.getSubscriberId(null));
            ai.extJson.put(EncodedKeys.KEY_SDK_VERSION, 20121);
            ai.extJson.put(EncodedKeys.KEY_CONFIG_SOURCE, ConfigSource.getSdkVersion());
        } catch (Exception e) {
        }

        String appName = DeviceIdentity.appName;
        if (!TextUtils.isEmpty(appName)) {
            ai.subTitle = appName;
        }

        return ai;
    }

    public void putExtra(int key, String name, Object value) {
        HashMap<String, Object> map = getExtraMap(key);
        if (name != null && value != null) {
            map.put(name, value);
        }
    }

    public HashMap<String, Object> getExtraMap(int key) {
        if (this.extraStore == null) {
            this.extraStore = new SparseArray<>();
        }

        HashMap<String, Object> map = this.extraStore.get(key);
        if (map == null) {
            map = new HashMap<>();
            this.extraStore.put(key, map);
        }

        return map;
    }

    public void setEcpm(double ecpmValue) {
        if (this.isClientBid()) {
            this.ecpmValue = ecpmValue;
        }

    }

    /** The app key of the slot's app, sent with its requests. */
    public String appKey;

    /** Of a dispatched ad (ConfigLoadTask): how it is drawn and the interval between its showings. */
    public RenderConfig renderConfig;
    public long interval;
}
