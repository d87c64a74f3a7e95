/* Stand-in for the AnyThink mediation SDK (com.anythink): only what the custom network adapters use. */
package com.anythink.nativead.unitgroup.api;

public interface CustomNativeEventListener {
    void onAdImpressed();

    void onAdClicked();

    void onAdDislikeButtonClick();

    void onAdVideoPlayFail(String errorCode, String errorMsg);
}
