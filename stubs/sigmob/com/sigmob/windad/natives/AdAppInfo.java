/* Stand-in for the Sigmob ad SDK (com.sigmob.windad): only the members the project calls. */
package com.sigmob.windad.natives;

/** The app a download ad offers; the stand-in's ads offer none, so nothing makes one. */
public interface AdAppInfo {
    String getAppName();

    long getAppSize();

    String getVersionName();

    String getDescriptionUrl();

    String getAuthorName();

    String getPermissions();

    String getPermissionsUrl();

    String getPrivacyAgreementUrl();
}
