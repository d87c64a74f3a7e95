package com.galtedor.adsdk.comm;

/**
 * The ad position the SDK last worked for, named in crash reports.
 */
public class PosIdManager {
    private static final PosIdManager instance = new PosIdManager();
    private volatile String posId = "";

    public static PosIdManager getInstance() {
        return instance;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId == null ? "" : posId;
    }
}
