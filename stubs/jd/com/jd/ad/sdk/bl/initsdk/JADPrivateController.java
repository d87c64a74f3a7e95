/* Stand-in for the JD ad SDK (com.jd.ad): only the members the project calls. */
package com.jd.ad.sdk.bl.initsdk;

import com.jd.ad.sdk.dl.baseinfo.JADLocation;

/** What the host lets the SDK read; the defaults allow nothing. */
public abstract class JADPrivateController {
    public boolean isCanUseLocation() {
        return false;
    }

    public JADLocation getLocation() {
        return null;
    }

    public boolean isCanUsePhoneState() {
        return false;
    }

    public String getImei() {
        return null;
    }

    public String getOaid() {
        return null;
    }

    public boolean isCanUseIP() {
        return false;
    }

    public String getIP() {
        return null;
    }
}
