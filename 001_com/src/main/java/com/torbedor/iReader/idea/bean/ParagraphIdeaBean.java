package com.torbedor.iReader.idea.bean;

/**
 * The idea (note) a highlight carries: the paragraph it sits on and the note that belongs to it.
 * noteType 1 is a highlight with a note, 2 one without.
 */
public class ParagraphIdeaBean {
    public int chapterId;
    public String chapterName;
    public int paragraphId;
    public int paragraphOffset;
    public long notesId;
    public int noteType;
}
