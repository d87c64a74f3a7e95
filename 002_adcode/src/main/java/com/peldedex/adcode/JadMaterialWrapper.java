package com.peldedex.adcode;

import com.jd.ad.sdk.dl.addata.JADMaterialData;

/**
 * A JD native ad's material as the JD ad views show it: its title, description and the picture
 * (source) it is drawn with, the first image or else the video.
 */
public class JadMaterialWrapper implements AdnData {
    public final JADMaterialData data;
    public final String title;
    public final String description;
    public final String source;

    public JadMaterialWrapper(JADMaterialData data) {
        this.data = data;
        this.title = data.getTitle();
        this.description = data.getDescription();
        this.source = AdFlags.resolve(0, data.getImageUrls(), data.getVideoUrl());
    }
}
