package com.torbedor.iReader.read.TtsNew.bean;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem;

/**
 * A chapter of the listen-mode catalogue with its row state: whether it has sub-chapters, is
 * expanded, is the one playing.
 */
public class ChapterItemBean extends ChapterItem {
    public boolean hasChildren;
    public boolean isExpand;
    public boolean isPlaying;
    public boolean isSerializeEpub;

    public ChapterItemBean(ChapterItem chapter, boolean hasChildren, boolean isExpand, boolean isPlaying) {
        super(chapter.mId, chapter.mName, chapter.mPositon);
        mLevel = chapter.mLevel;
        mMissing = chapter.mMissing;
        this.hasChildren = hasChildren;
        this.isExpand = isExpand;
        this.isPlaying = isPlaying;
        this.isSerializeEpub = chapter instanceof SerialEpubChapterItem;
    }
}
