package com.torbedor.iReader.idea.bean;

/**
 * A mark at a place of a chapter given as a percent of it (PercentIdeaDao's row): the marked text (summary), the
 * reader's note (remark), the positions it spans and when it was made (style). noteType 2 is a mark without a note.
 */
public class PercentIdeaBean extends LocalIdeaBean {
    public int id;
    public int bookId;
    public int chapterId;
    public String chapterName;
    public String positionS;
    public String positionE;
    public String unique;
    public long style;
    public double percent;
    public int noteType;
    public int floor;
    public int groupType;

    public String getUnique() {
        return unique;
    }

    /** A mark without a note stays the reader's own; one with a note may be shared. */
    public boolean isPrivate() {
        return noteType == 2;
    }

    /** The reward task the idea was written for (0: none). */
    public int taskId;
}
