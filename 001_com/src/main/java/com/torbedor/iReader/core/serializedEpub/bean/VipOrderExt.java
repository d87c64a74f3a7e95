package com.torbedor.iReader.core.serializedEpub.bean;

/**
 * A VIP package offered on a lock page: its name, price before and after the discount, how many
 * VIP units it gives, the command address that buys it and whether it renews on its own.
 */
public class VipOrderExt {

    public String name;
    public float basePrice;
    public float price;
    public int vipNum;
    public String cmdUrl;
    public int continueFlag;

    public int getVipNum() {
        return vipNum;
    }

    /** A renewing package (continueFlag 1) unlocks everything while it runs. */
    public boolean isContinue() {
        return continueFlag == 1;
    }
}
