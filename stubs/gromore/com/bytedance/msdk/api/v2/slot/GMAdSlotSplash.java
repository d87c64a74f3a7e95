/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk): only the members the project calls. */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotSplash extends GMAdSlotBase {
    public int timeOut;

    public static class Builder extends GMAdSlotBase.Builder<Builder, GMAdSlotSplash> {
        public Builder() {
            super(new GMAdSlotSplash());
        }

        public Builder setTimeOut(int timeOut) {
            slot.timeOut = timeOut;
            return this;
        }
    }
}
