package com.peldedex.adcode;

import com.jd.ad.sdk.bl.initsdk.JADPrivateController;
import com.jd.ad.sdk.dl.baseinfo.JADLocation;

public class PrivateInfoController extends JADPrivateController {
    @Override
    public boolean isCanUseLocation() {
        return AdSdkUtils.canUseLocation();
    }
    @Override
    public JADLocation getLocation() {
        JADLocation location = null;
        try {
            double[] coords = AdSdkUtils.getLocation();
            if (coords != null && coords.length == 2) {
                double v = coords[0];
                double v1 = coords[1];
                if (v > 0 && v1 > 0) {
                    location = new JADLocation(v, v1, 0);
                }
            }
        } catch (Throwable e) {
        }
        return location;
    }

    @Override
    public boolean isCanUsePhoneState() {
        return AdSdkUtils.canUsePhoneState();
    }

    @Override
    public String getImei() {
        return AdSdkUtils.getImei(AdSdkState.appContext);
    }

    @Override
    public String getOaid() {
        return AdSdkUtils.getOaidWithFallback(AdSdkState.appContext);
    }

    @Override
    public boolean isCanUseIP() {
        return AdSdkUtils.canUseIp();
    }

    @Override
    public String getIP() {
        return AdSdkUtils.getIp(AdSdkState.appContext);
    }
}
