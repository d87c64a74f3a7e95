/*
 * Keeps one CartoonTaskGroup per cartoon id in an insertion-ordered map and turns most public
 * calls into a CartoonTaskCommand with a numeric type, which dispatch hands to that cartoon's
 * group, creating the group on first use. Commands of type 2, 7 or 17 are held behind a
 * confirmation dialog unless the network type is 3 or the static wifiConfirmed flag is already
 * set; pressing OK runs dispatch again with the same command. The notify methods wrap a tasker's
 * cartoon id, paint id and state in a CartoonDownloadResult and send it as an app message, each
 * with its own code. A second set of concurrent collections caches paint heads by task key and
 * tracks which heads are being fetched.
 */
package com.torbedor.iReader.cartoon.download;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cartoon.CartoonFileUtil;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.threadpool.ThreadPoolHelper;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.IDismissListener;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CartoonDownloadManager {
    /**
     * Created lazily by getInstance, so every caller shares this one manager and its tasks map.
     */
    private static CartoonDownloadManager sInstance;
    /**
     * Maps each cartoon id to its group, guarded by synchronized (tasks) blocks on top of the
     * method-level lock; iteration in pauseAll, refreshAll and clearAll follows the order in which
     * groups were first dispatched, and retryFirstTask depends on that order.
     */
    private final LinkedHashMap<String, CartoonTaskGroup> tasks;
    /**
     * Set to true only by the dialog's OK handler in this class, after which gated commands and
     * onNetworkChanged skip the dialog.
     */
    public static boolean wifiConfirmed;

    private CartoonDownloadManager() {
        super();
        this.tasks = new LinkedHashMap<>();
    }

    /**
     * A null or empty id, or a null or empty list, returns without dispatching; otherwise the
     * whole list goes out as one type 1 command, for example id "12" with three taskers and
     * position 0 sends a single command carrying all three.
     */
    private void enqueueTasks(String cartoonId, ArrayList<CartoonPaintTasker> taskList, int position) {
        int count;
        if(cartoonId != null) {
            if(cartoonId.equals("")) {
                return;
            }
            if(taskList == null) {
                count = 0;
            }
            else {
                count = taskList.size();
            }
            if(count == 0) {
                return;
            }
            CartoonTaskGroup.CartoonTaskCommand command = new CartoonTaskGroup.CartoonTaskCommand();
            command.type = 1;
            command.tasks = taskList;
            command.position = position;
            this.dispatch(cartoonId, command);
        }
    }

    /**
     * The outer check skips the lock once the instance exists; the check inside the lock stops two
     * racing first callers from each creating a manager.
     */
    public static CartoonDownloadManager getInstance() {
        if(CartoonDownloadManager.sInstance == null) {
            synchronized (CartoonDownloadManager.class) {
                CartoonDownloadManager instance = CartoonDownloadManager.sInstance;
                if(instance != null) {
                    return instance;
                }
                CartoonDownloadManager.sInstance = new CartoonDownloadManager();
            }
        }
        return CartoonDownloadManager.sInstance;
    }

    private void dispatch(String cartoonId, CartoonTaskGroup.CartoonTaskCommand command) {
        if(command == null) {
            return;
        }
        int type = command.type;
        // These commands ask before downloading over a non-Wi-Fi connection
        if((type == 2 || type == 7 || type == 17) && !CartoonDownloadManager.wifiConfirmed) {
            // A type of -1 shows the failure toast but still falls into the dialog below, because
            // -1 is not 3.
            int networkType = Device.getNetworkType();
            if(networkType == -1) {
                APP.showToast(R.string.reminder_update_fail);
            }
            if(networkType != 3) {
                // The command is parked in the dialog callback and dispatched again only if the
                // user presses OK; by then wifiConfirmed is true, so the second pass goes straight
                // to the group, while Cancel or a dismissal without OK leads to refreshAll
                // instead.
                this.showWifiDialog(new Runnable() {
                    @Override
                    public void run() {
                        CartoonDownloadManager.this.dispatch(cartoonId, command);
                    }
                });
                return;
            }
        }

        // Any id not yet in the map gets a new group here, so even a pause or delete for an
        // unknown id adds an entry.
        synchronized (this.tasks) {
            if(!this.tasks.containsKey(cartoonId)) {
                CartoonTaskGroup group = new CartoonTaskGroup(cartoonId);
                this.tasks.put(cartoonId, group);
            }

            CartoonTaskGroup group = this.tasks.get(cartoonId);
            if(group != null) {
                group.handleCommand(command);
            }
            return;
        }
    }

    /**
     * Sends the list as a type 8 command, the same type removeChapter uses to hand a group its
     * reduced list.
     */
    public synchronized void updateTasks(String cartoonId, ArrayList<CartoonPaintTasker> tasks) {
        CartoonTaskGroup.CartoonTaskCommand command = new CartoonTaskGroup.CartoonTaskCommand();
        command.type = 8;
        command.tasks = tasks;
        this.dispatch(cartoonId, command);
    }

    /**
     * Both this and removeCartoon send type 17, which dispatch gates behind the Wi-Fi dialog just
     * like a pause.
     */
    public synchronized void deleteTask(String cartoonId) {
        if(StringUtil.isEmpty(cartoonId)) {
            return;
        }

        CartoonTaskGroup.CartoonTaskCommand command = new CartoonTaskGroup.CartoonTaskCommand();
        command.type = 17;
        this.dispatch(cartoonId, command);
    }

    /**
     * The four notify methods differ only in the message code they send.
     */
    protected void notifyStarted(CartoonPaintTasker task) {
        CartoonDownloadResult result = new CartoonDownloadResult(task.cartoonId, task.paintId, task.getState());
        APP.sendMessage(910004, result);
    }

    protected void notifyFinished(CartoonPaintTasker task) {
        CartoonDownloadResult result = new CartoonDownloadResult(task.cartoonId, task.paintId, task.getState());
        APP.sendMessage(910006, result);
    }

    public synchronized void removeCartoon(CartoonDownloadResult result) {
        if(result == null) {
            return;
        }

        CartoonTaskGroup.CartoonTaskCommand command = new CartoonTaskGroup.CartoonTaskCommand();
        command.type = 17;
        this.dispatch(result.mCartoonId, command);
    }

    /**
     * Type 9 carries the paint id so the group can act on that single paint.
     */
    public synchronized void stopPaint(CartoonDownloadResult result) {
        if(result == null) {
            return;
        }

        CartoonTaskGroup.CartoonTaskCommand command = new CartoonTaskGroup.CartoonTaskCommand();
        command.type = 9;
        command.paintId = result.mPaintId;
        this.dispatch(result.mCartoonId, command);
    }

    /**
     * Unlike the command methods, this edits the map directly and releases the group, with no
     * dispatch and no Wi-Fi check.
     */
    public synchronized void removeTask(String cartoonId) {
        synchronized (this.tasks) {
            CartoonTaskGroup group = this.tasks.remove(cartoonId);
            if(group != null) {
                group.release();
            }
            return;
        }
    }

    /**
     * Button listener for the Wi-Fi dialog; on OK it sets the per-dialog flag and the static flag
     * before checking the network, so with network type -1 the parked action is dropped after a
     * toast but later commands still skip the dialog.
     */
    class DownloadResult implements IDefaultFooterListener {
        WifiWarnRunnable warnRunnable;

        DownloadResult(WifiWarnRunnable warnRunnable) {
            super();
            this.warnRunnable = warnRunnable;
        }

        @Override
        public void onEvent(int what, Object msg) {
            if(what == IDefaultFooterListener.EVENT_CANCEL) {
                CartoonDownloadManager.this.refreshAll();
            }
            else if(what == IDefaultFooterListener.EVENT_OK) {
                // The user confirmed downloading without Wi-Fi
                this.warnRunnable.confirmed[0] = true;
                CartoonDownloadManager.wifiConfirmed = true;
                if(Device.getNetworkType() == -1) {
                    APP.showToast(R.string.reminder_update_fail);
                    return;
                }
                else if(this.warnRunnable.onConfirm != null) {
                    this.warnRunnable.onConfirm.run();
                    return;
                }
            }
        }
    }

    /**
     * Runs on every dismissal, so it reads the shared flag to avoid a refreshAll after the user
     * has pressed OK.
     */
    class DialogDismissListener implements IDismissListener {
        WifiWarnRunnable warnRunnable;

        DialogDismissListener(WifiWarnRunnable warnRunnable) {
            super();
            this.warnRunnable = warnRunnable;
        }

        @Override
        public void onDismiss(DialogInterface dialog, Object data) {
            if(!this.warnRunnable.confirmed[0]) {
                CartoonDownloadManager.this.refreshAll();
            }
        }
    }

    /**
     * The one-element array is shared with the two listeners this runnable creates, which is how
     * the OK handler tells the dismiss listener that the dialog was confirmed.
     */
    class WifiWarnRunnable implements Runnable {
        final boolean[] confirmed;
        final Runnable onConfirm;

        WifiWarnRunnable(boolean[] flags, Runnable callback) {
            super();
            this.confirmed = flags;
            this.onConfirm = callback;
        }

        @Override
        public void run() {
            // With no current activity, or one that is not an ActivityBase, no dialog appears and
            // the parked action never runs.
            if(APP.getCurrActivity() == null || !(APP.getCurrActivity() instanceof ActivityBase)) {
                return;
            }
            else {
                ((ActivityBase)APP.getCurrActivity()).getAlertDialogController().setListenerResult(new DownloadResult(this));
                ((ActivityBase)APP.getCurrActivity()).getAlertDialogController().setDismissListener(new DialogDismissListener(this));
                ((ActivityBase)APP.getCurrActivity()).getAlertDialogController().showDialog(APP.getCurrActivity(), APP.getString(R.string.warn_network_not_wifi), APP.getString(R.string.ask_tital), "\u53d6\u6d88", "\u7ee7\u7eed\u4e0b\u8f7d", true, true);
            }
        }
    }

    /**
     * Posts to the application's main handler so the dialog is built there, whatever thread
     * dispatch ran on; each call gets its own flag array.
     */
    public void showWifiDialog(Runnable onConfirm) {
        boolean[] confirmed = new boolean[1];
        confirmed[0] = false;
        IreaderApplication.getInstance().getMainHandler().post(new WifiWarnRunnable(confirmed, onConfirm));
    }

    /**
     * Calls resume on the group directly, so unlike the command methods it neither creates a group
     * nor passes the Wi-Fi check.
     */
    public synchronized void resumeTask(String cartoonId) {
        synchronized (this.tasks) {
            if(this.tasks.containsKey(cartoonId)) {
                CartoonTaskGroup group = this.tasks.get(cartoonId);
                if(group != null && group.getTasks() != null) {
                    group.resume();
                }
            }
            return;
        }
    }

    public synchronized void addTask(String cartoonId, ArrayList<CartoonPaintTasker> tasks, int position) {
        this.enqueueTasks(cartoonId, tasks, position);
    }

    public synchronized CartoonPaintTasker newTasker(String cartoonId, int paintId, String name) {
        return new CartoonPaintTasker(cartoonId, paintId, name);
    }

    public synchronized CartoonPaintTasker newTaskerWithPaint(String cartoonId, int paintId, String name, String path) {
        return new CartoonPaintTasker(cartoonId, paintId, name, path);
    }

    /**
     * Type 5 is not gated; clearAll sends it to each group just before releasing it.
     */
    public synchronized void startTask(String cartoonId) {
        CartoonTaskGroup.CartoonTaskCommand command = new CartoonTaskGroup.CartoonTaskCommand();
        command.type = 5;
        this.dispatch(cartoonId, command);
    }

    /**
     * Type 4 carries the paint id; retryFirstTask uses this before updating the stored paint and
     * cartoon.
     */
    public synchronized void setPaintStatus(String cartoonId, int paintId) {
        CartoonTaskGroup.CartoonTaskCommand command = new CartoonTaskGroup.CartoonTaskCommand();
        command.type = 4;
        command.paintId = paintId;
        this.dispatch(cartoonId, command);
    }

    /**
     * Type 7 is gated, so marking a paint as failed can open the Wi-Fi dialog.
     */
    public synchronized void setPaintError(String cartoonId, int paintId) {
        CartoonTaskGroup.CartoonTaskCommand command = new CartoonTaskGroup.CartoonTaskCommand();
        command.type = 7;
        command.paintId = paintId;
        this.dispatch(cartoonId, command);
    }

    /**
     * Acts only when the cartoon is the first group in insertion order: with groups added as "a"
     * then "b", retryFirstTask("b", 3) does nothing, while retryFirstTask("a", 3) dispatches type
     * 4 and then updates the store on the thread pool.
     */
    public synchronized void retryFirstTask(String cartoonId, int paintId) {
        synchronized (this.tasks) {
            Iterator<Map.Entry<String, CartoonTaskGroup>> iterator = this.tasks.entrySet().iterator();
            // Only the first group is checked
            if(iterator.hasNext()) {
                CartoonTaskGroup group = iterator.next().getValue();
                if(group != null && group.getCartoonId() != null && group.getCartoonId().equals(cartoonId)) {
                    this.setPaintStatus(cartoonId, paintId);
                    ThreadPoolHelper.execute(new Runnable() {
                        @Override
                        public void run() {
                            CartoonDownloadStore.getInstance().updatePaint(cartoonId, paintId);
                            CartoonDownloadStore.getInstance().updateCartoon(cartoonId);
                        }
                    });
                }
            }
            return;
        }
    }

    /**
     * Sends a type 2 command to each group that has a list; since type 2 is gated, without
     * confirmation on a network other than 3 each group opens its own dialog.
     */
    public synchronized void pauseAll() {
        synchronized (this.tasks) {
            for (Map.Entry<String, CartoonTaskGroup> entry : this.tasks.entrySet()) {
                CartoonTaskGroup group = entry.getValue();
                if(group != null && group.getTasks() != null) {
                    this.pauseTask(group.getCartoonId());
                }
            }
            return;
        }
    }

    /**
     * Returns null for a null or empty id, or for an id with no group.
     */
    public synchronized DOWNLOAD_INFO getDownloadInfo(String cartoonId, int taskId) {
        if(cartoonId != null) {
            if(cartoonId.equals("")) {
                return null;
            }

            if(this.tasks.containsKey(cartoonId)) {
                CartoonTaskGroup group = this.tasks.get(cartoonId);
                DOWNLOAD_INFO info = group.getDownloadInfo(taskId);
                return info;
            }

            return null;
        }

        return null;
    }

    /**
     * Collects the taskers of every group into a new list and sorts only that list with
     * CartoonFileUtil.sortTasks.
     */
    public synchronized ArrayList<CartoonPaintTasker> getAllTasks() {
        ArrayList<CartoonPaintTasker> list = new ArrayList<>();
        synchronized (this.tasks) {
            for (Map.Entry<String, CartoonTaskGroup> entry : this.tasks.entrySet()) {
                CartoonTaskGroup group = entry.getValue();
                if(group != null && group.getTasks() != null) {
                    list.addAll(group.getTasks());
                }
            }
        }
        CartoonFileUtil.sortTasks(list);
        return list;
    }

    /**
     * Returns null both when no group exists and when the group entry is null.
     */
    public synchronized ArrayList<CartoonPaintTasker> getTasks(String cartoonId) {
        synchronized (this.tasks) {
            ArrayList<CartoonPaintTasker> list = null;
            if(!this.tasks.containsKey(cartoonId)) {
                return null;
            }
            CartoonTaskGroup group = this.tasks.get(cartoonId);
            if(group != null) {
                list = group.getTasks();
            }
            return list;
        }
    }

    /**
     * An id with no group reports state 0.
     */
    public synchronized int getTaskState(String cartoonId) {
        synchronized (this.tasks) {
            if(this.tasks.containsKey(cartoonId)) {
                return this.tasks.get(cartoonId).getState();
            }
            return 0;
        }
    }

    /**
     * Adds finished and pending counts over all groups, so groups at 2 finished plus 3 pending and
     * 1 plus 0 give 6.
     */
    public synchronized int getTotalProgress() {
        int total = 0;
        synchronized (this.tasks) {
            for (Map.Entry<String, CartoonTaskGroup> entry : this.tasks.entrySet()) {
                CartoonTaskGroup group = entry.getValue();
                if(group != null && group.getTasks() != null) {
                    total = total + group.getFinishedCount() + group.getPendingCount();
                }
            }
        }
        return total;
    }

    public synchronized boolean hasPaint(String cartoonId, int paintId) {
        synchronized (this.tasks) {
            boolean found = false;
            if(!this.tasks.containsKey(cartoonId)) {
                return false;
            }
            CartoonTaskGroup group = this.tasks.get(cartoonId);
            if(group != null && group.hasPaint(paintId)) {
                found = true;
            }
            return found;
        }
    }

    /**
     * For each group with a list it sends a start command, releases the group and deletes the
     * stored cartoon on the pool; the start command's dispatch finds the existing entry, so the
     * map is not changed under the iterator, and every entry, even one with a null list, is
     * removed, leaving the map empty.
     */
    public synchronized void clearAll() {
        synchronized (this.tasks) {
            Iterator<Map.Entry<String, CartoonTaskGroup>> iterator = this.tasks.entrySet().iterator();
            while(iterator.hasNext()) {
                CartoonTaskGroup group = iterator.next().getValue();
                if(group != null && group.getTasks() != null) {
                    String cartoonId = group.getCartoonId();
                    this.startTask(cartoonId);
                    group.release();
                    ThreadPoolHelper.execute(new Runnable() {
                        @Override
                        public void run() {
                            CartoonDownloadStore.getInstance().deleteCartoon(cartoonId);
                        }
                    });
                }
                iterator.remove();
            }
            return;
        }
    }

    protected void notifyPaused(CartoonPaintTasker task) {
        CartoonDownloadResult result = new CartoonDownloadResult(task.cartoonId, task.paintId, task.getState());
        APP.sendMessage(910003, result);
    }

    /**
     * Type 3 is not gated; refreshAll and both dialog paths that end without OK reach every group
     * through this.
     */
    public synchronized void refreshTask(String cartoonId) {
        CartoonTaskGroup.CartoonTaskCommand command = new CartoonTaskGroup.CartoonTaskCommand();
        command.type = 3;
        this.dispatch(cartoonId, command);
    }

    public synchronized void refreshAll() {
        synchronized (this.tasks) {
            for (Map.Entry<String, CartoonTaskGroup> entry : this.tasks.entrySet()) {
                CartoonTaskGroup group = entry.getValue();
                if(group != null && group.getTasks() != null) {
                    this.refreshTask(group.getCartoonId());
                }
            }
            return;
        }
    }

    protected void notifyUpdated(CartoonPaintTasker task) {
        CartoonDownloadResult result = new CartoonDownloadResult(task.cartoonId, task.paintId, task.getState());
        APP.sendMessage(910005, result);
    }

    /**
     * A type of -1 only shows a toast; any other type ends in pauseAll, which waits for the dialog
     * when the type is not 3 and nothing is confirmed yet, and runs at once otherwise.
     */
    public void onNetworkChanged() {
        int networkType = Device.getNetworkType();
        if(networkType == -1) {
            APP.showToast(R.string.reminder_update_fail);
            return;
        }

        if(networkType != 3) {
            if(!CartoonDownloadManager.wifiConfirmed) {
                this.showWifiDialog(new Runnable() {
                    @Override
                    public void run() {
                        CartoonDownloadManager.this.pauseAll();
                    }
                });
            }
            else {
                this.pauseAll();
            }

            return;
        }

        this.pauseAll();
    }

    /**
     * Type 2 is gated, so a pause can itself open the Wi-Fi dialog.
     */
    public synchronized void pauseTask(String cartoonId) {
        CartoonTaskGroup.CartoonTaskCommand command = new CartoonTaskGroup.CartoonTaskCommand();
        command.type = 2;
        this.dispatch(cartoonId, command);
    }

    /** The paint leaves the cartoon's downloads (its chapter was deleted); the cartoon's other paints stay queued. */
    public synchronized void removeChapter(String cartoonId, int paintId) {
        ArrayList<CartoonPaintTasker> tasks = getTasks(cartoonId);
        if (tasks == null) {
            return;
        }
        // Keeps every tasker except the given paint; with paints 1, 2 and 3, removing 2 sends [1,
        // 3] as a type 8 command.
        ArrayList<CartoonPaintTasker> kept = new ArrayList<>();
        for (CartoonPaintTasker task : tasks) {
            if (task.paintId != paintId) {
                kept.add(task);
            }
        }
        // Equal sizes mean the paint was not queued, so no command is sent and the store is left
        // alone.
        if (kept.size() == tasks.size()) {
            return;
        }
        CartoonTaskGroup.CartoonTaskCommand command = new CartoonTaskGroup.CartoonTaskCommand();
        command.type = 8;
        command.tasks = kept;
        this.dispatch(cartoonId, command);
        // Runs on the calling thread while the lock is held, unlike the store updates in
        // retryFirstTask and clearAll.
        CartoonDownloadStore.getInstance().updatePaint(cartoonId, paintId);
    }

    /** Paints being bought: their heads are always fetched fresh (HeadWorkQueue). */
    public final java.util.Set<Integer> buyingPaintIds = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /**
     * Filled by dispatchHead and read by getCachedHead, keyed by task key.
     */
    private final Map<String, com.torbedor.iReader.cartoon.CartoonPaintHead> heads = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Filled by markDownloading and emptied by unmarkDownloading.
     */
    private final java.util.Set<String> downloadingHeads = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** The head kept under a task's key, null when none is. */
    public com.torbedor.iReader.cartoon.CartoonPaintHead getCachedHead(String taskKey) {
        return taskKey == null ? null : heads.get(taskKey);
    }

    /** A paint's head is known: kept under its task's key and announced (910012). */
    public void dispatchHead(int priority, com.torbedor.iReader.cartoon.HeadWorkQueue.HeadTask task, com.torbedor.iReader.cartoon.CartoonPaintHead head) {
        // Stored before the message goes out, so a receiver calling getCachedHead already finds
        // the head.
        heads.put(task.taskKey, head);
        APP.sendMessage(910012, new CartoonHeadResult(priority, task, head));
    }

    /**
     * Only starts the head task; it makes no group and sends no command.
     */
    public void addTask(HeadDownloadTask task) {
        task.start();
    }

    /** The head of the task's key is being fetched (until its HeadDownloadTask finishes). */
    public void markDownloading(String taskKey) {
        downloadingHeads.add(taskKey);
    }

    /**
     * Package-private, so only classes in this package clear the mark.
     */
    void unmarkDownloading(String taskKey) {
        downloadingHeads.remove(taskKey);
    }
}
