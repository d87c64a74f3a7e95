package com.peldedex.adcode;

/**
 * An ad item that keeps its index among the loaded items.
 */
public interface ProgressTracker {
    void setProgress(int index);

    int getProgress2();
}
