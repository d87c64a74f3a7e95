package com.torbedor.iReader.idea.bean;

/**
 * A chapter's "wonderful note": an idea other readers left, picked for the notes list of the
 * chapter window; or, with isSwitch set, the row above them that shows or hides them.
 */
public class WonderfulNoteBean extends IdeaBean {
    /** The list's row types (NotesAdapter.TYPE_WONDERFUL_NOTE and TYPE_WONDERFUL_SWITCH). */
    static final int UI_TYPE_NOTE = 5;
    static final int UI_TYPE_SWITCH = 6;

    public String id;
    public boolean isSwitch;

    public String getId() {
        return id;
    }

    public int getUIType() {
        return isSwitch ? UI_TYPE_SWITCH : UI_TYPE_NOTE;
    }
}
