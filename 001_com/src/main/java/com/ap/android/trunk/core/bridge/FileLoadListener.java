package com.ap.android.trunk.core.bridge;

/**
 * The core's file download callback, under the bridge's name.
 */
public interface FileLoadListener extends com.ap.android.trunk.sdk.core.utils.FileLoadListener {
}
