package com.torbedor.iReader.read.ui;

/** Told by the idea manager when the ideas of the chapter it was registered for changed. */
public interface ChapterChangeListener {
    void onChapterIdeasChanged(int chapterIndex);
}
