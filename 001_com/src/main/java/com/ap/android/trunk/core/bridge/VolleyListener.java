package com.ap.android.trunk.core.bridge;

import fendevia.network.RequestListener;

/**
 * The request callback as the bridge hands it to plugins: the core's {@link RequestListener}.
 */
public interface VolleyListener<T> extends RequestListener<T> {
}
