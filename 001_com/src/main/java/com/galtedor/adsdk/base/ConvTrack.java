package com.galtedor.adsdk.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Urls an ad asks to be called at a conversion event (download, install, deep link; code: see AdEvent).
 */
public class ConvTrack {
    public int code;
    public List<String> urls = new ArrayList<>();
}
