package com.torbedor.iReader.core.serializedEpub.bean;

/**
 * Why getting a chapter's DRM token failed: the error code and message, the book and chapter, the
 * kind of message the server sent (msgType) and the chapter's state (mStatus), which chooses
 * the buttons of the reader's DRM dialog.
 */
public class DrmResultInfo {
    public int code;
    public String msg;
    public int bookId;
    public int chapterId;
    public int msgType;
    public int mStatus;

    public DrmResultInfo(int code, String msg, int bookId, int chapterId, int msgType, int status) {
        this.code = code;
        this.msg = msg;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.msgType = msgType;
        this.mStatus = status;
    }
}
