package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.adThird.BookEvent;

/**
 * An entry of the cloud shelf's lists (CloudListAdapter): whether it is selected in the manage
 * mode, whether the local shelf holds it, its download status (0 not known yet, 1/3 running or
 * waiting, 4 downloaded), and the reading position the cloud keeps for it. As a BookEvent its
 * cover reports its exposure.
 */
public abstract class CloudItem extends BookEvent {
    public boolean mSelect;
    public boolean mIsInBookShelf;
    public int mDownStatus;
    public String readPosition;

    private String itemId;

    public abstract String getBookId();

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
