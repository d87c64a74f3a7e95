package com.peldedex.adsdk.model;

/**
 * An ad request of the app: the code id of the ad slot, how many ads a list load wants and the orientation of
 * full-screen ads.
 */
public class AdCode {
    private final String codeId;
    private final int adCount;
    private final int orientation;

    private AdCode(Builder builder) {
        this.codeId = builder.codeId;
        this.adCount = builder.adCount;
        this.orientation = builder.orientation;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getOrientation() {
        return orientation;
    }

    public static class Builder {
        private String codeId;
        private int adCount = 1;
        private int orientation;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public AdCode build() {
            return new AdCode(this);
        }
    }
}
