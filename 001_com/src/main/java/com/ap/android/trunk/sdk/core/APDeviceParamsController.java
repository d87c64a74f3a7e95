package com.ap.android.trunk.sdk.core;

/**
 * Set by the host app through APCore.setDeviceParamsController to take over the device
 * parameters the SDK would read itself; the SDK keeps the instance for the ad modules.
 */
public abstract class APDeviceParamsController {
}
