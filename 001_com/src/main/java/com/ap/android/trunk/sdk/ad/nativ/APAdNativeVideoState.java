package com.ap.android.trunk.sdk.ad.nativ;

/** The states of a native ad's video; getState() is the number the app reads. */
public enum APAdNativeVideoState {
    FAILED(0),
    PLAYING(2),
    COMPLETED(3),
    PAUSED(4);

    private final int state;

    APAdNativeVideoState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
