package com.torbedor.iReader.JNI.parser;

/**
 * Stand-in for the native layout engine: a catalogue entry of a serial EPUB book; files, words
 * and sizes are ";"-joined lists.
 */
public class SerialEpubChapterItem extends EBK3ChapterItem {
    public String mChapFiles;
    public String mChapWords;
    public String mChapSizes;
}
