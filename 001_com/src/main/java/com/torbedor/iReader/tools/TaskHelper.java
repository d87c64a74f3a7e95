package com.torbedor.iReader.tools;

import java.util.HashSet;
import java.util.Set;

/**
 * The reward tasks already reported for the open book, so each is reported once per book; reset
 * when another book opens.
 */
public class TaskHelper {

    private static final Set<String> DONE = new HashSet<>();

    /** Marks the task reported; false when it was reported already for this book. */
    public static synchronized boolean markDone(String taskId) {
        return DONE.add(taskId);
    }

    public static synchronized boolean isDone(String taskId) {
        return DONE.contains(taskId);
    }

    public static synchronized void reset() {
        DONE.clear();
    }
}
