/* Stand-in for the JD ad SDK (com.jd.ad): only the members the project calls. */
package com.jd.ad.sdk.dl.addata;

import java.util.ArrayList;
import java.util.List;

/** The material of one native ad. */
public class JADMaterialData {
    public String title = "";
    public String description = "";
    public List<String> imageUrls = new ArrayList<>();
    public String videoUrl = "";
    public int eventInteractionType;
    public int mediaSpecSetType;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getEventInteractionType() {
        return eventInteractionType;
    }

    public int getMediaSpecSetType() {
        return mediaSpecSetType;
    }
}
