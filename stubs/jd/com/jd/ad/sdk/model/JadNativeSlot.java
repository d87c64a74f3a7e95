/* Stand-in for the JD ad SDK's newer generation (com.jd.ad.sdk.model.JadNativeSlot): only the members the project calls. */
package com.jd.ad.sdk.model;

public class JadNativeSlot {
    public String placementId;
    public float imageWidth;
    public float imageHeight;

    public static class Builder {
        private final JadNativeSlot slot = new JadNativeSlot();

        public Builder setPlacementId(String id) {
            slot.placementId = id;
            return this;
        }

        public Builder setImageSize(float width, float height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public JadNativeSlot build() {
            return slot;
        }
    }
}
