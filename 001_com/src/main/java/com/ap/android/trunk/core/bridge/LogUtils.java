package com.ap.android.trunk.core.bridge;

/**
 * The core's log helper, under the bridge's name.
 */
public class LogUtils extends com.ap.android.trunk.sdk.core.utils.LogUtils {
}
