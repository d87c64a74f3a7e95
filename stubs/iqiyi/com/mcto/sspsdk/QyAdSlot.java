/* Stand-in for the iQiyi ad SDK (com.mcto.sspsdk): only the members the project calls. */
package com.mcto.sspsdk;

public class QyAdSlot {
    String codeId;
    int adCount = 1;
    boolean mute = true;

    public String getCodeId() {
        return codeId;
    }

    public static Builder newQyAdSlot() { return new Builder(); }
    public static Builder newQyAwardAdSlot() { return new Builder(); }
    public static Builder newQyNativeAdSlot() { return new Builder(); }
    public static Builder newQySplashAdSlot() { return new Builder(); }

    public static class Builder {
        private final QyAdSlot slot = new QyAdSlot();

        public Builder codeId(String codeId) { slot.codeId = codeId; return this; }
        public Builder adCount(int count) { slot.adCount = count; return this; }
        public Builder isMute(boolean mute) { slot.mute = mute; return this; }
        public Builder timeout(int ms) { return this; }
        public Builder adType(int type) { return this; }
        public Builder volumeType(int type) { return this; }
        public Builder videoPlayOption(int option) { return this; }
        public Builder autoDownloadInLandingPage(boolean auto) { return this; }
        public Builder supportPreRequest(boolean pre) { return this; }
        public Builder setCountdownStyle(int style) { return this; }
        public Builder rewardVideoAdOrientation(int orientation) { return this; }
        public QyAdSlot build() { return slot; }
    }
}
