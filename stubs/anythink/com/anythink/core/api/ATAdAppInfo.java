/* Stand-in for the AnyThink mediation SDK (com.anythink): only what the custom network adapters use. */
package com.anythink.core.api;

public abstract class ATAdAppInfo {
    public abstract long getAppSize();

    public abstract String getDownloadCount();

    public abstract String getPublisher();

    public abstract String getAppName();

    public abstract String getAppVersion();

    public abstract String getAppPackageName();

    public abstract String getAppPrivacyUrl();

    public abstract String getAppPermissonUrl();
}
