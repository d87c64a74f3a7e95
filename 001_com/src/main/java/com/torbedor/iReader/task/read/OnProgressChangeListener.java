package com.torbedor.iReader.task.read;

/**
 * Told of the reading task float's progress (set through BaseReadTaskProgressLayout.setProgress).
 */
public interface OnProgressChangeListener {
    void onProgressChange(int progress);
}
