package com.peldedex.adcode;

/**
 * The exposure state of one own ad between its clicks (AdClickHandler2): whether it is on screen, whether a
 * shake opened it and its report is pending, and whether it was clicked, with the time of the last click.
 */
public class ExposureHelper {
    public final AdData2 adData;
    public boolean exposed;
    public boolean pendingReport;
    public boolean clicked;
    public long lastClickTime;

    public ExposureHelper(AdData2 adData) {
        this.adData = adData;
    }

    public void recordClick(Object ad) {
        lastClickTime = System.currentTimeMillis();
    }

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
        if (!exposed) {
            pendingReport = false;
        }
    }
}
