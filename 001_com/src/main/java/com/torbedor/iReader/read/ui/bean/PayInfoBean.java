package com.torbedor.iReader.read.ui.bean;

/**
 * A charge order a page asks for: its order url, recharge key, whether it is a real charge, and
 * the ad pay slot it came from.
 */
public class PayInfoBean {
    public String cmdUrl;
    public String payType;
    public boolean isContinue;
    public int positionType;
}
