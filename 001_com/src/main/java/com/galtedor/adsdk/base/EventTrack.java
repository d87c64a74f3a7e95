package com.galtedor.adsdk.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Urls an ad asks to be called at a playback event (code: see AdEvent).
 */
public class EventTrack {
    public int code;
    public List<String> urls = new ArrayList<>();
}
