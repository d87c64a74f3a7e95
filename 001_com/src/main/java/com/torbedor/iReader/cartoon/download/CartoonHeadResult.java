package com.torbedor.iReader.cartoon.download;

import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.HeadWorkQueue;

/** A paint's head as the cartoon manager announces it (message 910012): the request's priority, its task and the head. */
public class CartoonHeadResult {
    public int mPriority;
    public HeadWorkQueue.HeadTask mTask;
    public CartoonPaintHead mHead;

    public CartoonHeadResult(int priority, HeadWorkQueue.HeadTask task, CartoonPaintHead head) {
        this.mPriority = priority;
        this.mTask = task;
        this.mHead = head;
    }
}
