package com.torbedor.iReader.tools;

import java.util.HashSet;
import java.util.Set;

/**
 * The reward tasks already reported for the open book, so each is reported once per book; reset
 * when another book opens.
 */
public class TaskHelper {

    private static final Set<String> DONE = new HashSet<>();

    public static synchronized void reset() {
        DONE.clear();
    }
}
