/* Stand-in for the CSJ (Pangle) ad SDK's mediation slot options: only the members the project calls. */
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.HashMap;
import java.util.Map;

public class MediationAdSlot {
    private boolean muted;
    private final Map<String, Object> extras = new HashMap<>();

    public boolean isMuted() {
        return muted;
    }

    public Map<String, Object> getExtraObject() {
        return extras;
    }

    public static class Builder {
        private final MediationAdSlot slot = new MediationAdSlot();

        public Builder setMuted(boolean muted) {
            slot.muted = muted;
            return this;
        }

        public Builder setAllowShowCloseBtn(boolean allow) {
            return this;
        }

        public Builder setUseSurfaceView(boolean use) {
            return this;
        }

        public Builder setExtraObject(String key, Object value) {
            slot.extras.put(key, value);
            return this;
        }

        public MediationAdSlot build() {
            return slot;
        }
    }
}
