/* Stand-in for the JD ad SDK (com.jd.ad): only the members the project calls. */
package com.jd.ad.sdk.dl.model;

/** The ad request of one slot: id, size in dp and the splash options. */
public class JADSlot {
    public String slotID;
    public float width;
    public float height;
    public float imageWidth;
    public float imageHeight;
    public int adType;
    public float tolerateTime;
    public int skipTime;
    public boolean closeButtonHidden;

    public String getSlotID() {
        return slotID;
    }

    public static class Builder {
        private final JADSlot slot = new JADSlot();

        public Builder setSlotID(String slotID) {
            slot.slotID = slotID;
            return this;
        }

        public Builder setSize(float width, float height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public Builder setImageSize(float width, float height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setAdType(int adType) {
            slot.adType = adType;
            return this;
        }

        public Builder setTolerateTime(float seconds) {
            slot.tolerateTime = seconds;
            return this;
        }

        public Builder setSkipTime(int seconds) {
            slot.skipTime = seconds;
            return this;
        }

        public Builder setCloseButtonHidden(boolean hidden) {
            slot.closeButtonHidden = hidden;
            return this;
        }

        public JADSlot build() {
            return slot;
        }
    }
}
