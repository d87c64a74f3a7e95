/*
 * Posted to the fragment's handler by BaseFAVFragmentMoveTask after a move to the all-books class.
 * It passes the number of items moved and the task's completion callback to the task's cover view.
 */
package com.torbedor.iReader.bookshelf.ui;

class BaseFAVFragmentAllClassDoneRunnable implements Runnable {

    final BaseFAVFragmentMoveTask task;
    final int count;

    BaseFAVFragmentAllClassDoneRunnable(BaseFAVFragmentMoveTask task, int count) {
        this.task = task;
        this.count = count;
    }

    @Override
    public void run() {
        task.coverView.onMoveFinished(count, task.onDone);
    }
}
