package com.torbedor.iReader.idea.bean;

import com.torbedor.iReader.JNI.runtime.BookHighLight;

/** A row of the notes list for one of the reader's own ideas: a highlight (type 2) or a percent note (type 3). */
public class Note extends IdeaBean {
    public final LocalIdeaBean idea;

    public Note(LocalIdeaBean idea) {
        this.idea = idea;
        content = idea.remark;
    }

    @Override
    public int getUIType() {
        return idea instanceof BookHighLight ? 2 : 3;
    }
}
