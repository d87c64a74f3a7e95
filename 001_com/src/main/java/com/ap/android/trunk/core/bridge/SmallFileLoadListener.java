package com.ap.android.trunk.core.bridge;

/**
 * The core's small-file download callback, under the bridge's name.
 */
public interface SmallFileLoadListener extends com.ap.android.trunk.sdk.core.utils.SmallFileLoadListener {
}
