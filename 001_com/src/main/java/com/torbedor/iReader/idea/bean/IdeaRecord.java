/*
 * Serializable holder of one idea's fields; it has no behaviour, only public fields read and
 * written elsewhere.
 */
package com.torbedor.iReader.idea.bean;

import java.io.Serializable;

/**
 * 想法记录
 */
public class IdeaRecord implements Serializable {

    public int bookId;
    public int chapterId;
    public int ideaType;
    public double percent;
    public String remark;
    public int startPos;
    public int endPos;
    public int type;
    public long createTime;
}
