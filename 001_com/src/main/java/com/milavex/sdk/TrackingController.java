package com.milavex.sdk;

/**
 * The tracking settings derived from the active config; ConfigManager pushes them on each
 * applied config.
 */
public class TrackingController {
    private static final TrackingController INSTANCE = new TrackingController();
    private boolean gdprRegion;
    private boolean disableBootMark;
    private boolean oaidApiDisabled;
    private int disableUpOaid;
    private String logUrl;
    private int sendLogInterval;
    private int maxSendLogRecords;

    public static TrackingController getInstance() {
        return INSTANCE;
    }

    public synchronized void updateConfig(boolean gdprRegion, boolean disableBootMark, boolean oaidApiDisabled, int disableUpOaid,
                                          String logUrl, int sendLogInterval, int maxSendLogRecords) {
        this.gdprRegion = gdprRegion;
        this.disableBootMark = disableBootMark;
        this.oaidApiDisabled = oaidApiDisabled;
        this.disableUpOaid = disableUpOaid;
        this.logUrl = logUrl;
        this.sendLogInterval = sendLogInterval;
        this.maxSendLogRecords = maxSendLogRecords;
    }

    public synchronized boolean isGdprRegion() { return gdprRegion; }
    public synchronized boolean isDisableBootMark() { return disableBootMark; }
    public synchronized boolean isOaidApiDisabled() { return oaidApiDisabled; }
    public synchronized int getDisableUpOaid() { return disableUpOaid; }
    public synchronized String getLogUrl() { return logUrl; }
    public synchronized int getSendLogInterval() { return sendLogInterval; }
    public synchronized int getMaxSendLogRecords() { return maxSendLogRecords; }
}
