package com.torbedor.iReader.bookshelf.item;

/**
 * A button of an edit bar's module row (IMenu.initModule*): its id, background and text, and whether it acts only
 * while something is selected.
 */
public class ModuleItem {
    public int mId;
    public int mBackgroundId;
    public CharSequence mText;
    public boolean mNeedSelection;
}
