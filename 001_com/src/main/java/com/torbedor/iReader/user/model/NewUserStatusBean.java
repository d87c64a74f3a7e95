package com.torbedor.iReader.user.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The new-user (or returning-user) reward dialog's state as the welfare page last set it, kept as
 * JSON: the dialog status, how often and when it was shown, the task and reward status, and where
 * it has already been shown.
 */
public class NewUserStatusBean {
    /** Dialog status while the dialog is up. */
    public static final int DIALOG_SHOWING = 1;

    private int dialogStatus;
    private int showCount;
    private long lastShowTime;
    private int done_status;
    private int rewardStatus;
    private int interface_status;
    private boolean hasShowInBookShelf;
    private boolean hasShowInBookBrowser;
    private boolean retentionDone;

    public int getDialogStatus() { return dialogStatus; }
    public void setDialogStatus(int dialogStatus) { this.dialogStatus = dialogStatus; }
    public int getShowCount() { return showCount; }
    public void setShowCount(int showCount) { this.showCount = showCount; }
    public long getLastShowTime() { return lastShowTime; }
    public void setLastShowTime(long lastShowTime) { this.lastShowTime = lastShowTime; }
    public int getDone_status() { return done_status; }
    public void setDone_status(int done_status) { this.done_status = done_status; }
    public int getRewardStatus() { return rewardStatus; }
    public void setRewardStatus(int rewardStatus) { this.rewardStatus = rewardStatus; }
    public int getInterface_status() { return interface_status; }
    public void setInterface_status(int interface_status) { this.interface_status = interface_status; }
    public boolean isHasShowInBookShelf() { return hasShowInBookShelf; }
    public void setHasShowInBookShelf(boolean hasShowInBookShelf) { this.hasShowInBookShelf = hasShowInBookShelf; }
    public boolean isHasShowInBookBrowser() { return hasShowInBookBrowser; }
    public void setHasShowInBookBrowser(boolean hasShowInBookBrowser) { this.hasShowInBookBrowser = hasShowInBookBrowser; }
    public boolean isRetentionDone() { return retentionDone; }
    public void setRetentionDone(boolean retentionDone) { this.retentionDone = retentionDone; }

    @JSONField(serialize = false)
    public boolean isDialogShowing() {
        return dialogStatus == DIALOG_SHOWING;
    }
}
