package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block;

import java.util.Map;

/** A click a block publishes under "on_click_extra": the event to report and its fields. */
public class ClickExtraData {

    public final String event;
    public final Map<String, String> params;

    public ClickExtraData(String event, Map<String, String> params) {
        this.event = event;
        this.params = params;
    }
}
