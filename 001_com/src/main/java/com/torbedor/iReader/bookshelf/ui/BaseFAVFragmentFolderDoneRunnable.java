/*
 * Posted to the fragment's handler by BaseFAVFragmentMoveTask after a move into a named folder. It
 * passes the number of items moved and the task's completion callback to the task's cover view.
 */
package com.torbedor.iReader.bookshelf.ui;

class BaseFAVFragmentFolderDoneRunnable implements Runnable {

    final BaseFAVFragmentMoveTask task;
    final int count;

    BaseFAVFragmentFolderDoneRunnable(BaseFAVFragmentMoveTask task, int count) {
        this.task = task;
        this.count = count;
    }

    @Override
    public void run() {
        task.coverView.onMoveFinished(count, task.onDone);
    }
}
