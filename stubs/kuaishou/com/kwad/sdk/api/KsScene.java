/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): only the members the project calls. */
package com.kwad.sdk.api;

public class KsScene {
    private final long posId;
    private final int adNum;

    private KsScene(long posId, int adNum) {
        this.posId = posId;
        this.adNum = adNum;
    }

    public int getAdNum() {
        return adNum;
    }

    public long getPosId() {
        return posId;
    }

    public static class Builder {
        private final long posId;
        private int adNum = 1;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public KsScene build() {
            return new KsScene(posId, adNum);
        }
    }
}
