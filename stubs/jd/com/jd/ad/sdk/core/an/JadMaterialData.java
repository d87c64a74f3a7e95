/* Stand-in for the JD ad SDK's newer generation (com.jd.ad.sdk.core.an.JadMaterialData): only the members the project calls. */
package com.jd.ad.sdk.core.an;

import java.util.ArrayList;
import java.util.List;

public class JadMaterialData {
    public String title;
    public String description;
    public final List<String> images = new ArrayList<>();

    public String getAdTitle() {
        return title;
    }

    public String getAdDescription() {
        return description;
    }

    public List<String> getAdImages() {
        return images;
    }
}
