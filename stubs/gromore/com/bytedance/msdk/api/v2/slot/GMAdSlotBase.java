/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk): only the members the project calls. */
package com.bytedance.msdk.api.v2.slot;

import java.util.Map;

/** The options of an ad request. */
public class GMAdSlotBase {
    public boolean muted;
    public int width;
    public int height;
    public int orientation;
    public int bannerSize;
    public boolean allowShowCloseBtn;
    public boolean useSurfaceView;
    public String userId;
    public Map<String, String> customData;

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B, S>, S extends GMAdSlotBase> {
        protected final S slot;

        protected Builder(S slot) {
            this.slot = slot;
        }

        public B setMuted(boolean muted) {
            slot.muted = muted;
            return (B) this;
        }

        public B setImageAdSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return (B) this;
        }

        public B setOrientation(int orientation) {
            slot.orientation = orientation;
            return (B) this;
        }

        public B setUserID(String userId) {
            slot.userId = userId;
            return (B) this;
        }

        public B setCustomData(Map<String, String> data) {
            slot.customData = data;
            return (B) this;
        }

        public B setUseSurfaceView(boolean use) {
            slot.useSurfaceView = use;
            return (B) this;
        }

        public B setBannerSize(int size) {
            slot.bannerSize = size;
            return (B) this;
        }

        public B setAllowShowCloseBtn(boolean allow) {
            slot.allowShowCloseBtn = allow;
            return (B) this;
        }

        public S build() {
            return slot;
        }
    }
}
