/* Stand-in for the JD ad SDK (com.jd.ad): only the members the project calls. */
package com.jd.ad.sdk.work;

/** The placement of an ad request (the SDK generation with the Jad* names): id, size in dp and the splash options. */
public class JadPlacementParams {
    public String placementId;
    public float width;
    public float height;
    public boolean closeHide;
    public float tolerateTime;
    public int skipTime;
    public int splashAdClickAreaType;

    public static class Builder {
        private final JadPlacementParams params = new JadPlacementParams();

        public Builder setPlacementId(String id) {
            params.placementId = id;
            return this;
        }

        public Builder setSize(float width, float height) {
            params.width = width;
            params.height = height;
            return this;
        }

        public Builder setCloseHide(boolean hide) {
            params.closeHide = hide;
            return this;
        }

        public Builder setTolerateTime(float seconds) {
            params.tolerateTime = seconds;
            return this;
        }

        public Builder setSkipTime(int seconds) {
            params.skipTime = seconds;
            return this;
        }

        public Builder setSplashAdClickAreaType(int type) {
            params.splashAdClickAreaType = type;
            return this;
        }

        public JadPlacementParams build() {
            return params;
        }
    }
}
