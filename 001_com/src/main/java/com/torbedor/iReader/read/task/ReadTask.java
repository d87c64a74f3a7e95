package com.torbedor.iReader.read.task;

/**
 * A red envelope placed on a paragraph of a chapter (from 1): count is the coins it holds, drawn on the
 * paragraph's trigger.
 */
public class ReadTask {
    public int chapterId;
    public int paragraphId;
    public int count;

    public ReadTask(int chapterId, int paragraphId, int count) {
        this.chapterId = chapterId;
        this.paragraphId = paragraphId;
        this.count = count;
    }
}
