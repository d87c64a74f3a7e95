/*
 * Copies an own ad's link, icon, name, cover, video, button text, description and logo into
 * CardData fields; a null source leaves them as CardData initialises them.
 */
package com.peldedex.adcode;

public class AdConfigSnapshot extends CardData {
    public AdConfigSnapshot(AdData2 info) {
        if (info != null) {
            this.linkUrl = info.getLinkUrl();
            this.iconUrl = info.getIconUrl();
            this.appName = info.getAppName();
            this.coverUrl = info.getCoverUrl();
            this.videoUrl = info.getVideoUrl();
            this.buttonText = info.getButtonText();
            this.description = info.getDescription();
            this.logoUrl = info.getLogoUrl();
        }
    }
}
