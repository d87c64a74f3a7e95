package com.milavex.sdk.api;

/**
 * What the host asks for: the code id (slot) of the ad and how many ads.
 */
public class AdRequest {
    private final String codeId;
    private final int adCount;

    public AdRequest(String codeId) {
        this(codeId, 1);
    }

    public AdRequest(String codeId, int adCount) {
        this.codeId = codeId;
        this.adCount = adCount;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getAdCount() {
        return adCount;
    }

    @Override
    public String toString() {
        return "AdRequest{codeId=" + codeId + ", adCount=" + adCount + "}";
    }
}
