/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): only the members the project calls. */
package com.kwad.sdk.api;

public class KsAdSDK {
    public static String getSDKVersion() {
        return "stand-in";
    }
}
