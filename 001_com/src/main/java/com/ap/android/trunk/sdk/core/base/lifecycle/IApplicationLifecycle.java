package com.ap.android.trunk.sdk.core.base.lifecycle;

import android.app.Application;

/**
 * A module that follows the host Application, called from APApplication.
 */
public interface IApplicationLifecycle {
    void onProxyCreate(Application application);
}
