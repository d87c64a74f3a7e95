/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): only the members the project calls. */
package com.kwad.sdk.api;

public interface KsApkDownloadListener extends KsAppDownloadListener {
    void onPaused(int progress);
}
