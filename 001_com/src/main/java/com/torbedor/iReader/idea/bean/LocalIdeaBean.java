package com.torbedor.iReader.idea.bean;

/**
 * An idea kept on the device: the text it marks (summary) and the reader's note on it (remark);
 * a highlight or a note on a place of the book.
 */
public class LocalIdeaBean {
    public String summary;
    public String remark;

    public String getRemark() {
        return remark;
    }
}
