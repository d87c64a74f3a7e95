/* Stand-in for the CSJ (Pangle) ad SDK's mediation view binder: only the members the project calls. */
package com.bytedance.sdk.openadsdk.mediation.ad;

/** Names the views of a template ad's layout by id. */
public class MediationViewBinder {
    public final int layoutId;
    public int mediaViewId;

    private MediationViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {
        private final MediationViewBinder binder;

        public Builder(int layoutId) {
            binder = new MediationViewBinder(layoutId);
        }

        public Builder mediaViewIdId(int id) {
            binder.mediaViewId = id;
            return this;
        }

        public MediationViewBinder build() {
            return binder;
        }
    }
}
