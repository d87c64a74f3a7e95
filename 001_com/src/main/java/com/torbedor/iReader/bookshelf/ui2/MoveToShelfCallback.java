/*
 * Posted after books move back to the shelf; hands the moved count and the task's completion
 * callback to its view.
 */
package com.torbedor.iReader.bookshelf.ui2;

class MoveToShelfCallback implements Runnable {
    final ShelfMoveBooksTask task;
    final int count;

    MoveToShelfCallback(ShelfMoveBooksTask task, int count) {
        this.task = task;
        this.count = count;
    }

    @Override
    public void run() {
        task.view.onMoveComplete(count, task.onDone);
    }

}
