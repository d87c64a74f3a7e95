package com.torbedor.iReader.core.serializedEpub.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The order page's template part ("tplInfo"): whether the auto-buy switch is on, the ad link
 * shown on the page, the amount to pay and the page's buttons.
 */
public class FeePreInfo {

    @JSONField(name = "autoBuy")
    public boolean mAutoBuySwitch;
    @JSONField(name = "adInfo")
    public AdInfo mAdInfo;
    @JSONField(name = "amount")
    public String mAmount;
    @JSONField(name = "buttons")
    public FeeButton[] mFeeButtons;

    /** The link of the order page's ad. */
    public static class AdInfo {
        @JSONField(name = "url")
        public String mUrl;
    }
}
