package com.peldedex.adcode;

/**
 * The text of an own ad that its views show (AdInfoTextView): taken from the ad (AdConfigSnapshot), then trimmed by
 * the view that shows it.
 */
public class CardData {
    public String linkUrl;
    public String iconUrl;
    public String appName;
    public String coverUrl;
    public String videoUrl;
    public String buttonText;
    public String description;
    public String logoUrl;
    /** A line below the ad's text; null shows none. */
    public String subtitle;
    /** The most characters each text shows; 0 shows them whole. */
    public int maxLength;
}
