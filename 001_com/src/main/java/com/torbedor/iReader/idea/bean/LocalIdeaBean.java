package com.torbedor.iReader.idea.bean;

/**
 * An idea kept on the device: the text it marks (summary) and the reader's note on it (remark);
 * a highlight or a note on a place of the book.
 */
public class LocalIdeaBean {
    public String summary;
    public String remark;
    /** Whether the idea still has to be sent to the cloud. */
    public boolean needUpload = true;

    public String getRemark() {
        return remark;
    }

    /** Whether the idea sits at a percent of a chapter (a PercentIdeaBean) rather than on a highlight. */
    public boolean isPercent() {
        return this instanceof PercentIdeaBean;
    }

    /** 1: a plain mark without a note, kept on the device only; 2: a mark with the reader's note. */
    public int getIdeaType() {
        return remark == null || remark.isEmpty() ? 1 : 2;
    }

    /** A mark without a note is the reader's own; one with a note may be shared. */
    public boolean isPrivate() {
        return getIdeaType() == 1;
    }
}
