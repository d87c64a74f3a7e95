/* Stand-in for the Tanx ad SDK (com.alimm.tanx): only the members the project calls. */
package com.alimm.tanx.core.ad.ad.reward.model;

public class VideoParam {
    public final boolean mute;

    public VideoParam(boolean mute) {
        this.mute = mute;
    }
}
