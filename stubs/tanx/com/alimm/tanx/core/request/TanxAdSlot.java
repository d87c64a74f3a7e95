/* Stand-in for the Tanx ad SDK (com.alimm.tanx): only the members the project calls. */
package com.alimm.tanx.core.request;

import com.alimm.tanx.core.ad.ad.reward.model.VideoParam;

public class TanxAdSlot {
    private String pid;
    private int adCount = 1;

    public String getPid() {
        return pid;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private final TanxAdSlot slot = new TanxAdSlot();

        public Builder adCount(int count) { slot.adCount = count; return this; }
        public Builder pid(String pid) { slot.pid = pid; return this; }
        public Builder setCacheUnderWifi(boolean b) { return this; }
        public Builder setPlayUnderWifi(boolean b) { return this; }
        public Builder setNotAutoPlay(boolean b) { return this; }
        public Builder setVideoParam(VideoParam param) { return this; }
        public TanxAdSlot build() { return slot; }
    }
}
