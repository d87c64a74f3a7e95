package com.torbedor.iReader.adThird;

/**
 * What a book shown in a list reports when it is seen (its exposure): the event, the place it shows in and
 * its style, and when it was last seen and last reported (ExposeTextView reports it at most once in 5 s).
 */
public class BookEvent {
    private String event_type;
    private String itemType;
    private String resStyle;
    private String resId;
    private String contentStyle;
    private String searchWord;
    private String showLocation;
    private long attachToWindowTime;
    private long lastExposeTime;

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getItemType() {
        return itemType;
    }

    public String getResStyle() {
        return resStyle;
    }

    public void setResStyle(String resStyle) {
        this.resStyle = resStyle;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getContentStyle() {
        return contentStyle;
    }

    public void setContentStyle(String contentStyle) {
        this.contentStyle = contentStyle;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public String getShowLocation() {
        return showLocation;
    }

    public void setShowLocation(String showLocation) {
        this.showLocation = showLocation;
    }

    public long getAttachToWindowTime() {
        return attachToWindowTime;
    }

    public void setAttachToWindowTime(long attachToWindowTime) {
        this.attachToWindowTime = attachToWindowTime;
    }

    public long getLastExposeTime() {
        return lastExposeTime;
    }

    public void setLastExposeTime(long lastExposeTime) {
        this.lastExposeTime = lastExposeTime;
    }
}
