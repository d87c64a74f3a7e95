package com.torbedor.iReader.cartoon.download;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.Download;

import java.util.ArrayList;

/**
 * The paints of one cartoon queued for download, fetched one at a time in list order. A finished
 * paint leaves the list and is counted; once the list is empty the manager drops the group. The
 * manager hands each call on as a command (see handleCommand for the types).
 */
public class CartoonTaskGroup {
    private final String cartoonId;
    private final ArrayList<CartoonPaintTasker> tasks = new ArrayList<>();
    private int finished;
    private boolean released;

    public static class CartoonTaskCommand {
        public int type;
        public ArrayList<CartoonPaintTasker> tasks;
        public int position;
        public int paintId;
    }

    public CartoonTaskGroup(String cartoonId) {
        this.cartoonId = cartoonId;
    }

    public String getCartoonId() {
        return cartoonId;
    }

    /**
     * 1 add the tasks at position, 2 pause all, 3 announce all again, 4 let the paint wait its turn
     * again, 5 start all, 7 stop the paint as failed, 8 take the given list, 9 pause the paint,
     * 17 drop all with what was fetched.
     */
    public synchronized void handleCommand(CartoonTaskCommand command) {
        if (released) {
            return;
        }
        CartoonDownloadManager manager = CartoonDownloadManager.getInstance();
        CartoonPaintTasker task = find(command.paintId);
        switch (command.type) {
            case 1:
                int at = command.position < 0 || command.position > tasks.size() ? tasks.size() : command.position;
                for (CartoonPaintTasker t : command.tasks) {
                    if (find(t.paintId) == null) {
                        t.getDownloadInfo().downloadStatus = 3;
                        tasks.add(at++, t);
                        manager.notifyUpdated(t);
                    }
                }
                break;
            case 2:
                for (CartoonPaintTasker t : tasks) {
                    pause(t);
                }
                break;
            case 3:
                for (CartoonPaintTasker t : tasks) {
                    manager.notifyUpdated(t);
                }
                break;
            case 4:
                if (task != null && task.getState() != 1) {
                    task.getDownloadInfo().downloadStatus = 3;
                    manager.notifyUpdated(task);
                }
                break;
            case 5:
                resume();
                break;
            case 7:
                if (task != null) {
                    stop(task);
                    task.getDownloadInfo().downloadStatus = 0;
                    manager.notifyUpdated(task);
                }
                break;
            case 8:
                if (command.tasks != null) {
                    for (CartoonPaintTasker t : tasks) {
                        stop(t);
                    }
                    tasks.clear();
                    tasks.addAll(command.tasks);
                }
                break;
            case 9:
                if (task != null) {
                    pause(task);
                }
                break;
            case 17:
                for (CartoonPaintTasker t : tasks) {
                    stop(t);
                    t.getDownloadInfo().reset();
                }
                tasks.clear();
                released = true;
                CartoonDownloadStore.getInstance().deleteCartoon(cartoonId);
                dropWhenEmpty();
                return;
        }
        schedule();
    }

    /** The stopped and failed paints wait their turn again. */
    public synchronized void resume() {
        for (CartoonPaintTasker t : tasks) {
            if (t.getState() == 0 || t.getState() == 2) {
                t.getDownloadInfo().downloadStatus = 3;
                CartoonDownloadManager.getInstance().notifyUpdated(t);
            }
        }
        schedule();
    }

    /** Stops fetching; the group takes no more commands. */
    public synchronized void release() {
        released = true;
        for (CartoonPaintTasker t : tasks) {
            stop(t);
        }
    }

    /** The paints still to fetch, null once released. */
    public synchronized ArrayList<CartoonPaintTasker> getTasks() {
        return released ? null : new ArrayList<>(tasks);
    }

    public synchronized DOWNLOAD_INFO getDownloadInfo(int paintId) {
        CartoonPaintTasker task = find(paintId);
        return task == null ? null : task.getDownloadInfo();
    }

    /** 1 while a paint is fetched, else 3 while one waits, 2 while one is paused, 4 when all are done, else 0. */
    public synchronized int getState() {
        int state = tasks.isEmpty() && finished > 0 ? 4 : 0;
        for (CartoonPaintTasker t : tasks) {
            int s = t.getState();
            if (s == 1) {
                return 1;
            }
            if (s == 3 || (s == 2 && state != 3)) {
                state = s;
            }
        }
        return state;
    }

    public synchronized int getFinishedCount() {
        return finished;
    }

    public synchronized int getPendingCount() {
        return tasks.size();
    }

    public synchronized boolean hasPaint(int paintId) {
        return find(paintId) != null;
    }

    private CartoonPaintTasker find(int paintId) {
        for (CartoonPaintTasker t : tasks) {
            if (t.paintId == paintId) {
                return t;
            }
        }
        return null;
    }

    private void pause(CartoonPaintTasker task) {
        if (task.getState() == 1 || task.getState() == 3) {
            stop(task);
            task.getDownloadInfo().downloadStatus = 2;
            CartoonDownloadManager.getInstance().notifyPaused(task);
        }
    }

    private void stop(CartoonPaintTasker task) {
        Download processor = task.getProcessor();
        task.setProcessor(null);
        if (processor != null) {
            processor.pause();
        }
    }

    /** Starts the first waiting paint when none is fetched. */
    private void schedule() {
        CartoonPaintTasker next = null;
        for (CartoonPaintTasker t : tasks) {
            if (t.getState() == 1) {
                return;
            }
            if (next == null && t.getState() == 3) {
                next = t;
            }
        }
        if (next != null) {
            start(next);
        }
    }

    private void start(final CartoonPaintTasker task) {
        Download processor = new Download() {
            @Override
            protected void onFinish() {
                synchronized (CartoonTaskGroup.this) {
                    if (task.getProcessor() != this) {
                        return;
                    }
                    task.setProcessor(null);
                    tasks.remove(task);
                    finished++;
                    schedule();
                }
                CartoonDownloadManager.getInstance().notifyFinished(task);
                CartoonDownloadStore.getInstance().updateCartoon(cartoonId);
                dropWhenEmpty();
            }

            @Override
            protected void onError() {
                synchronized (CartoonTaskGroup.this) {
                    if (task.getProcessor() != this) {
                        return;
                    }
                    task.setProcessor(null);
                    schedule();
                }
                CartoonDownloadManager.getInstance().notifyUpdated(task);
            }
        };
        processor.init(task.getDownloadInfo());
        task.setProcessor(processor);
        processor.start();
        CartoonDownloadManager.getInstance().notifyStarted(task);
    }

    /** The manager drops the group on the main thread once nothing is left in it. */
    private void dropWhenEmpty() {
        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (CartoonTaskGroup.this) {
                    if (!tasks.isEmpty()) {
                        return;
                    }
                }
                CartoonDownloadManager.getInstance().removeTask(cartoonId);
            }
        });
    }
}
