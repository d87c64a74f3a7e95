/*
 * Supplies the KsAdSDK with the host's device-data policy. Every can* method returns false, yet
 * getOaid, getImei, getImeis and getAndroidId still return values that CoreUtils reads using
 * APCore's application context. getLocation and getMacAddress return whatever the base class
 * gives.
 */
package com.ap.android.trunk.sdk.ad.wrapper.ks;

import android.location.Location;
import android.support.annotation.Keep;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.kwad.sdk.api.KsCustomController;

@Keep
public class KsAdController extends KsCustomController {
    @Override
    public boolean canReadLocation() {
        return false;
    }

    @Override
    public boolean canUsePhoneState() {
        return false;
    }

    @Override
    public boolean canUseOaid() {
        return false;
    }

    @Override
    public String getOaid() {
        return CoreUtils.getOAID(APCore.getContext());
    }

    @Override
    public boolean canUseMacAddress() {
        return false;
    }

    @Override
    public boolean canReadInstalledPackages() {
        return false;
    }

    @Override
    public Location getLocation() {
        return super.getLocation();
    }

    @Override
    public String getImei() {
        return CoreUtils.getIMEI(APCore.getContext());
    }

    @Override
    public String[] getImeis() {
        return CoreUtils.getPhoneStateArray(APCore.getContext());
    }

    @Override
    public String getMacAddress() {
        return super.getMacAddress();
    }

    @Override
    public String getAndroidId() {
        return CoreUtils.getAndroidID(APCore.getContext());
    }
}
