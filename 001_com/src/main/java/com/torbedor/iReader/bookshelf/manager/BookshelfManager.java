/*
 * Keeps the in-memory copy of the bookshelf (top-level entries, books grouped by folder class id,
 * and a flattened list of every book) and restores it from a cloud backup. reloadBooks pulls all
 * three from ShelfItemStore under one lock and clears the reload flag. markNeedReload sets the
 * flag again, so ensureLoaded, which the lookup methods call first, re-reads the store on next
 * use. A restore goes from showSyncDialog, which asks whether to merge the backup with the local
 * books or take it alone, to restoreFromCloud. That method downloads and decodes the backup,
 * merges it in mergeWithLocal, saves the result and reloads. While a sync dialog is open, a
 * soft-update dialog passed to deferSoftUpdate is held and shown once the user answers.
 */
package com.torbedor.iReader.bookshelf.manager;

import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.dj.speed.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.adThird.AnalyticsTracker;
import com.torbedor.iReader.app.APP;
import com.torbedor.app.provider.device.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.bookshelf.ui.ShelfItemHeader;
import com.torbedor.iReader.core.softUpdate.SoftUpdateDialog;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.ZipUtil;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BookshelfManager {

    private static final int SYNC_REQUEST_ID = 20711;
    private static final int ACTION_NONE = 0;
    private static final int ACTION_ONE = 1;
    private static final int STATUS_NONE = 0;
    /**
     * Header type of a top-level book entry; its data is in the entry's book field.
     */
    private static final int TYPE_BOOK = 1;
    /**
     * Header type of a folder entry; its books live in bookGroups under the header's classId.
     */
    private static final int TYPE_FOLDER = 2;
    /** The shelf's books changed: the shelf page shows them again. */
    public static final int MSG_SHELF_CHANGED = 10112;
    public static final String KEY_SHOW_SYNC_TIP = "KEY_SHOW_SYNC_TIP";
    public static final String KEY_AUTO_SYNC_BOOK_DATE = "KEY_AUTO_SYNC_BOOK_DATE";
    public static final String KEY_SHOW_SYNC_RESTORE_TIP = "KEY_SHOW_SYNC_RESTORE_TIP";
    private static final String SYNC_SUFFIX_PARAM = "&enableSync=1";
    private static BookshelfManager instance;

    /**
     * Held by reloadBooks and loadBookGroup so a store reload and the swap of shelfItems,
     * bookGroups and looseBooks don't interleave; the getters read the fields without it.
     */
    private Object dataLock = new Object();
    /**
     * Top-level shelf order as read from the store; volatile so the list set by a reload on one
     * thread is seen by readers on others.
     */
    private volatile CopyOnWriteArrayList<ShelfEntry> shelfItems;
    /**
     * Books inside each folder, keyed by the folder header's classId.
     */
    private ConcurrentHashMap<String, CopyOnWriteArrayList<BookShelfItem>> bookGroups;
    /**
     * Every book on the shelf in shelf order, with a folder's contents in place of the folder;
     * rebuilt on each reload.
     */
    private CopyOnWriteArrayList<BookShelfItem> looseBooks;
    /**
     * Starts true so the first ensureLoaded call reads the store.
     */
    private volatile boolean needReload = true;
    private ShelfItemStore shelfDataStore = new ShelfItemStore();
    /**
     * Makes the shelf-size user properties report at most once per manager instance.
     */
    private boolean hasReportedStats = false;

    /**
     * Set by markRefreshFlag and cleared by clearRefreshFlag; when set, a successful restore posts
     * MSG_SHELF_CHANGED.
     */
    private boolean pendingSyncRefresh;
    /**
     * While true, restore responses are ignored; onSyncEnd clears it.
     */
    private volatile boolean isRestoring;
    /**
     * Channel of the latest restore download; each restore replaces it.
     */
    private HttpChannel restoreRequest;
    /**
     * Update dialog held by deferSoftUpdate while a sync dialog is open; shown and dropped when
     * the user answers.
     */
    private SoftUpdateDialog pendingUpdateDialog;
    private boolean isShowingSyncDialog;

    private BookshelfManager() {
    }

    /**
     * Copies into a plain ArrayList because ShelfEntry.folderBooks needs one; a null list stays
     * null.
     */
    private ArrayList<BookShelfItem> toArrayList(CopyOnWriteArrayList<BookShelfItem> list) {
        if (list == null)
            return null;
        ArrayList<BookShelfItem> arrayList = new ArrayList<>();
        for (BookShelfItem item : list) {
            arrayList.add(item);
        }
        return arrayList;
    }

    /**
     * Builds the encoded upload of the shelf. It keeps top-level books with a non-zero bookId, and
     * folders with at least one such book. It serializes them with fastjson and passes the text
     * through Util.encrypt. It returns null when nothing is kept, e.g. when every book has bookId
     * 0.
     */
    private String buildSyncPayload() {
        ArrayList<ShelfEntry> tempList = new ArrayList<>();
        for (int i = 0; i < shelfItems.size(); i++) {
            ShelfEntry entry = shelfItems.get(i);
            if (entry.header.type == TYPE_FOLDER) {
                CopyOnWriteArrayList<BookShelfItem> books = bookGroups.get(entry.header.classId);
                if (books != null) {
                    ArrayList<BookShelfItem> filteredList = new ArrayList<>();
                    for (int j = 0; j < books.size(); j++) {
                        if (books.get(j).bookId != 0)
                            filteredList.add(books.get(j));
                    }
                    if (filteredList.size() > 0) {
                        // Writes the filtered books into the live entry's folder field, so the
                        // JSON carries them under "folder".
                        entry.folderBooks = filteredList;
                        tempList.add(entry);
                    }
                }
            } else {
                if (entry.book.bookId != 0)
                    tempList.add(entry);
            }
        }
        if (tempList.size() == 0)
            return null;
        return Util.encrypt(JSON.toJSONString(tempList));
    }

    /**
     * Offers to restore the backup at payload. With books on the local shelf, OK merges them with
     * the backup (strategy 0) and the neutral button takes the backup alone (strategy 1). With an
     * empty shelf on the shelf page, only a restore is offered. With an empty shelf elsewhere, the
     * restore starts without asking. Each dialog logs an exposure event when shown and a click
     * event when answered.
     */
    private void showSyncDialog(String message, final String payload, final boolean refreshUI, final boolean inBookshelf) {
        // Reloads first, so the empty check below reflects the store rather than a list not yet
        // loaded.
        if (shelfItems == null || shelfItems.size() == 0)
            reloadBooks();
        String title = APP.getString(R.string.bookshelf_sync_restore_tip_title);

        if (shelfItems != null && shelfItems.size() != 0) {
            // Both flags stay set until the user answers; meanwhile deferSoftUpdate holds any
            // update dialog.
            isShowingSyncDialog = true;
            GlobalFieldRely.isShowShelfSync = true;
            APP.showDialog(title, message, R.array.cloud_restore, new IDefaultFooterListener() {
                @Override
                public void onEvent(int code, Object args) {
                    boolean handled = false;
                    ArrayMap<String, String> map = new ArrayMap<>();
                    if (code == IDefaultFooterListener.EVENT_OK) {
                        handled = true;
                        restoreFromCloud(payload, 0, refreshUI, inBookshelf);
                        map.put("cli_res_type", "hold");
                    } else if (code == IDefaultFooterListener.EVENT_NEUTRAL) {
                        handled = true;
                        restoreFromCloud(payload, 1, refreshUI, inBookshelf);
                        map.put("cli_res_type", "empty");
                    } else if (code == IDefaultFooterListener.EVENT_CANCEL) {
                        map.put("cli_res_type", "cancel");
                    }
                    // Cancel starts no restore, so nothing else would call onSyncEnd; when
                    // refreshUI is set, it is called here instead.
                    if (!handled && refreshUI)
                        onSyncEnd(true);
                    map.put("page_type", inBookshelf ? "bookshelf-书架" : "backup_set-书籍备份设置页面");
                    map.put("page_name", inBookshelf ? "书架" : "书籍备份设置页面");
                    map.put("block_type", "window");
                    map.put("block_name", "同步书籍备份弹窗1");
                    BEvent.clickEvent(map, true, null);
                    isShowingSyncDialog = false;
                    GlobalFieldRely.isShowShelfSync = false;
                    // Shows, once, an update dialog that was deferred while this one was open.
                    if (pendingUpdateDialog != null) {
                        pendingUpdateDialog.show();
                        pendingUpdateDialog = null;
                    }
                }
            }, null);
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("page_type", inBookshelf ? "bookshelf-书架" : "backup_set-书籍备份设置页面");
            map.put("page_name", inBookshelf ? "书架" : "书籍备份设置页面");
            map.put("cli_res_type", "expose");
            map.put("block_type", "window");
            map.put("block_name", "同步书籍备份弹窗1");
            BEvent.showEvent(map, true, null);
        } else if (inBookshelf) {
            isShowingSyncDialog = true;
            GlobalFieldRely.isShowShelfSync = true;
            // The local shelf is empty here, so OK can only take the backup alone (strategy 1).
            APP.showDialog(title, message, R.array.cloud_restore_localEmpty, new IDefaultFooterListener() {
                @Override
                public void onEvent(int code, Object args) {
                    boolean handled = false;
                    ArrayMap<String, String> map = new ArrayMap<>();
                    if (code == IDefaultFooterListener.EVENT_OK) {
                        handled = true;
                        restoreFromCloud(payload, 1, refreshUI, inBookshelf);
                        map.put("cli_res_type", "recovery");
                    } else if (code == IDefaultFooterListener.EVENT_CANCEL) {
                        map.put("cli_res_type", "cancel");
                    }
                    if (!handled && refreshUI)
                        onSyncEnd(true);
                    map.put("page_type", inBookshelf ? "bookshelf-书架" : "backup_set-书籍备份设置页面");
                    map.put("page_name", inBookshelf ? "书架" : "书籍备份设置页面");
                    map.put("block_type", "window");
                    map.put("block_name", "同步书籍备份弹窗2");
                    BEvent.clickEvent(map, true, null);
                    isShowingSyncDialog = false;
                    GlobalFieldRely.isShowShelfSync = false;
                    if (pendingUpdateDialog != null) {
                        pendingUpdateDialog.show();
                        pendingUpdateDialog = null;
                    }
                }
            }, null);
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("page_type", inBookshelf ? "bookshelf-书架" : "backup_set-书籍备份设置页面");
            map.put("page_name", inBookshelf ? "书架" : "书籍备份设置页面");
            map.put("cli_res_type", "expose");
            map.put("block_type", "window");
            map.put("block_name", "同步书籍备份弹窗2");
            BEvent.showEvent(map, true, null);
        } else {
            restoreFromCloud(payload, 1, refreshUI, inBookshelf);
        }
        // Runs in every branch, whatever the user picks.
        clearCloudCache();
    }

    /**
     * Downloads the backup, using payload as the URL; the bytes come back to the listener.
     * messageId 6 carries the data and 0 means failure; other ids are ignored.
     */
    private void restoreFromCloud(String payload, final int strategy, final boolean refreshUI, final boolean inBookshelf) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", "recovery");
        map.put("cli_res_type", "recovery");
        map.put("status", "begin");
        BEvent.clickEvent(map, true, null);

        APP.showToast(R.string.bookshelf_sync_restoring);
        restoreRequest = new HttpChannel();
        restoreRequest.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel event, int messageId, Object result) {
                if (isRestoring) return;
                int errorMsg = R.string.bookshelf_sync_restore_bookshelf_fail;
                switch (messageId) {
                    case 6:
                        try {
                            // The response is zipped. After unzipping, the text goes through
                            // Util.encrypt, the same routine buildSyncPayload applies on upload,
                            // to get back the JSON list of ShelfEntry.
                            byte[] data = ZipUtil.unzip((byte[]) result);
                            String jsonStr = Util.encrypt(new String(data, "UTF-8"));
                            List<ShelfEntry> entries = JSON.parseArray(jsonStr, ShelfEntry.class);
                            // Merging reads and trims the live shelfItems and bookGroups; saving
                            // and then reloading replaces them with the merged result.
                            List<ShelfEntry> merged = mergeWithLocal(entries, strategy);
                            shelfDataStore.saveShelfItems(merged);
                            reloadBooks();
                            APP.hideProgressDialog();
                            APP.showToast(inBookshelf ? R.string.bookshelf_sync_restore_success_tip2 : R.string.bookshelf_sync_restore_success);
                            if (pendingSyncRefresh)
                                APP.sendEmptyMessage(MSG_SHELF_CHANGED);
                            ArrayMap<String, String> finishMap = new ArrayMap<>();
                            finishMap.put("page_type", "recovery");
                            finishMap.put("cli_res_type", "recovery");
                            finishMap.put("status", "finish");
                            BEvent.clickEvent(finishMap, true, null);
                            if (refreshUI)
                                onSyncEnd(true);
                        } catch (Exception e) {
                            // Any failure in unzipping, decoding, parsing or saving shows the same
                            // toast as messageId 0: the general failure text off the shelf page,
                            // the shelf-specific one on it.
                            e.printStackTrace();
                            APP.showToast(!inBookshelf ? R.string.bookshelf_sync_restore_fail : errorMsg);
                        }
                        break;
                    case 0:
                        APP.showToast(!inBookshelf ? R.string.bookshelf_sync_restore_fail : errorMsg);
                        break;
                }
            }
        });
        restoreRequest.getUrlByteArray(payload);
    }

    // Strategy 1 takes the cloud list as is; otherwise local items are merged into it.
    private List<ShelfEntry> mergeWithLocal(List<ShelfEntry> cloudEntries, int strategy) {
        if (strategy == 1)
            return cloudEntries;
        // With no cloud entries or no loaded shelf, the live local list itself is returned.
        if (cloudEntries == null || cloudEntries.size() == 0 || shelfItems == null)
            return shelfItems;
        List<ShelfEntry> entries = cloudEntries;
        HashMap<String, ArrayList<BookShelfItem>> folderExtras = new HashMap<>();
        // Walks backwards so removals don't shift entries not yet visited. Books with bookType
        // above 27 are dropped, and so is any folder they leave empty. The remaining folders go
        // into folderExtras by classId. The list stored there is the same object as the entry's,
        // so books added to it later land in the returned folder.
        for (int i = entries.size() - 1; i >= 0; i--) {
            ShelfEntry entry = entries.get(i);
            if (entry.header.type == TYPE_FOLDER) {
                ArrayList<BookShelfItem> books = entry.folderBooks;
                for (int j = books.size() - 1; j >= 0; j--)
                    if (books.get(j).bookType > 27)
                        books.remove(j);
                if (books.size() > 0)
                    folderExtras.put(entry.header.classId, books);
                else
                    entries.remove(i);
            } else {
                if (entry.book.bookType > 27)
                    entries.remove(i);
            }
        }
        // Indexes local books by bookId: top-level ones with a non-zero id, and folder ones with a
        // positive id together with their group id.
        SparseArray<ShelfEntry> localBooks = new SparseArray<>(shelfItems.size());
        SparseArray<GroupedBookEntry> localFolderBooks = new SparseArray<>(bookGroups.size() * 2);
        for (ShelfEntry entry : shelfItems) {
            if (entry.header.type == TYPE_BOOK) {
                int bookId = entry.book.bookId;
                if (bookId != 0)
                    localBooks.put(bookId, entry);
            }
        }
        for (String groupId : bookGroups.keySet())
            for (BookShelfItem book : bookGroups.get(groupId)) {
                if (book.bookId > 0) {
                    GroupedBookEntry grouped = new GroupedBookEntry();
                    grouped.groupId = groupId;
                    grouped.book = book;
                    localFolderBooks.put(book.bookId, grouped);
                }
            }
        // i starts at 0 and is not moved before the last loop, so that loop covers every local
        // entry still left.
        int i = 0;
        for (int pos = 0; pos < entries.size(); pos++) {
            // Stops early once every indexed local book has been matched.
            if (localBooks.size() <= 0 && localFolderBooks.size() <= 0)
                break;
            ShelfEntry entry = entries.get(pos);
            if (entry.header.type == TYPE_FOLDER) {
                ArrayList<BookShelfItem> books = entries.get(pos).folderBooks;
                for (int j = 0; j < books.size(); j++) {
                    BookShelfItem book = books.get(j);
                    // A cloud folder book that matches a local top-level book is swapped for the
                    // local book object. Adding at j and removing j+1 replaces it in place. The
                    // local entry leaves shelfItems so it isn't appended again.
                    int idx = localBooks.indexOfKey(book.bookId);
                    if (idx >= 0) {
                        ShelfEntry local = localBooks.valueAt(idx);
                        localBooks.remove(book.bookId);
                        shelfItems.remove(local);
                        books.add(j, local.book);
                        books.remove(j + 1);
                        continue;
                    }
                    // A match inside a local folder is swapped in the same way, and the book
                    // leaves its local group.
                    idx = localFolderBooks.indexOfKey(book.bookId);
                    if (idx >= 0) {
                        GroupedBookEntry grouped = localFolderBooks.valueAt(idx);
                        localFolderBooks.remove(book.bookId);
                        bookGroups.get(grouped.groupId).remove(grouped.book);
                        books.add(j, grouped.book);
                        books.remove(j + 1);
                    }
                }
                continue;
            }
            // A top-level cloud book that matches a local top-level one is replaced by the whole
            // local entry, header included.
            int idx = localBooks.indexOfKey(entry.book.bookId);
            if (idx >= 0) {
                ShelfEntry local = localBooks.valueAt(idx);
                localBooks.remove(entry.book.bookId);
                shelfItems.remove(local);
                entries.add(pos, local);
                entries.remove(pos + 1);
                continue;
            }
            idx = localFolderBooks.indexOfKey(entry.book.bookId);
            if (idx >= 0) {
                GroupedBookEntry grouped = localFolderBooks.valueAt(idx);
                localFolderBooks.remove(entry.book.bookId);
                bookGroups.get(grouped.groupId).remove(grouped.book);
                // A local folder book that the backup puts at top level is wrapped in a new
                // TYPE_BOOK entry with a fresh header.
                ShelfEntry newEntry = new ShelfEntry();
                newEntry.book = grouped.book;
                newEntry.header = new ShelfItemHeader();
                newEntry.header.type = TYPE_BOOK;
                entries.add(pos, newEntry);
                entries.remove(pos + 1);
            }
        }
        // Appends the local items that nothing matched. Top-level books go at the end, and a local
        // folder goes at the end with its remaining books. If a cloud folder has the same classId,
        // those books are added to the end of that cloud folder instead, and a local folder left
        // empty is dropped. Example: cloud [A(5), F{7}], local [B(7), C(9)] gives [A, F{B's book},
        // C].
        for (; i < shelfItems.size(); i++) {
            ShelfEntry entry = shelfItems.get(i);
            if (entry.header.type == TYPE_BOOK) {
                entries.add(entry);
                continue;
            }
            if (entry.header.type == TYPE_FOLDER) {
                entry.folderBooks = toArrayList(bookGroups.get(entry.header.classId));
                if (folderExtras.containsKey(entry.header.classId)) {
                    ArrayList<BookShelfItem> extras = folderExtras.get(entry.header.classId);
                    extras.addAll(entry.folderBooks);
                } else if (entry.folderBooks.size() > 0)
                    entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * Null-safe: a null entry or header counts as not a folder.
     */
    public static boolean isFolder(ShelfEntry entry) {
        if (entry != null) {
            ShelfItemHeader header = entry.header;
            if (header != null && header.type == TYPE_FOLDER)
                return true;
        }
        return false;
    }

    /**
     * Creates the single instance lazily, checking again inside the class lock.
     */
    public static BookshelfManager getInstance() {
        if (instance == null)
            synchronized (BookshelfManager.class) {
                if (instance == null)
                    instance = new BookshelfManager();
            }
        return instance;
    }

    /**
     * Only sets the flag; the store is read on the next ensureLoaded.
     */
    public void markNeedReload() {
        needReload = true;
    }

    /** The shelf page is left (a book opens, another tab shows): its books are read again when it shows next. */
    public void onPause() {
        markNeedReload();
    }

    /** Tells the shelf page that its books changed (MSG_SHELF_CHANGED). */
    public void notifyShelfChanged() {
        APP.sendEmptyMessage(MSG_SHELF_CHANGED);
    }

    public void reloadBooks() {
        synchronized (dataLock) {
            shelfDataStore.reload();
            // Order matters: bookGroups must be set before collectAllBooks, which reads folder
            // contents through getBookGroup.
            shelfItems = shelfDataStore.getShelfItems();
            bookGroups = shelfDataStore.getFolderItems();
            looseBooks = collectAllBooks();
            // Reports the store's folder, book, item and finished counts as user properties, once
            // per instance.
            if (!hasReportedStats) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("bookstore_complete_quantity", shelfDataStore.getFolderCount());
                    json.put("bookstore_uncomplete_quantity", shelfDataStore.getBookCount());
                    json.put("bookstore_total_quantity", shelfDataStore.getItemCount());
                    json.put("bookstore_reading_over_quantity", shelfDataStore.getFinishedCount());
                    AnalyticsTracker.reportUserProperties(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hasReportedStats = true;
            }
            // Cleared last, still inside the lock.
            needReload = false;
        }
    }

    public boolean isNeedReload() {
        return needReload;
    }

    /**
     * Skips null entries and top-level books with no bookName; a folder with no group in
     * bookGroups adds nothing.
     */
    private CopyOnWriteArrayList<BookShelfItem> collectAllBooks() {
        CopyOnWriteArrayList<BookShelfItem> allBooks = new CopyOnWriteArrayList<>();
        if (shelfItems == null || shelfItems.isEmpty())
            return allBooks;
        for (ShelfEntry entry : shelfItems) {
            if (entry == null || entry.header == null)
                continue;
            if (entry.header.type == TYPE_FOLDER) {
                CopyOnWriteArrayList<BookShelfItem> books = getBookGroup(entry.header.classId);
                if (books != null)
                    for (int i = 0; i < books.size(); i++)
                        allBooks.add(books.get(i));
            } else {
                if (entry.book.bookName != null)
                    allBooks.add(entry.book);
            }
        }
        return allBooks;
    }

    public void clearRefreshFlag() {
        pendingSyncRefresh = false;
    }

    /**
     * Returns true when no sync dialog is open, so the caller may show its dialog now. Otherwise
     * it keeps the dialog, shows it after the sync dialog is answered, and returns false. Only the
     * latest dialog is kept.
     */
    public boolean deferSoftUpdate(SoftUpdateDialog dialog) {
        if (!isShowingSyncDialog)
            return true;
        pendingUpdateDialog = dialog;
        return false;
    }

    /**
     * Copies the file and cover path from item to the first shelf book with the same id, searching
     * top-level entries before folders; no match leaves everything unchanged.
     */
    public void updateBookInfo(BookItem item) {
        for (ShelfEntry entry : shelfItems)
            if (entry.header.type == TYPE_BOOK && item.mBookID == entry.book.bookId) {
                entry.book.filePath = item.mFile;
                entry.book.coverPath = item.mCoverPath;
                return;
            }
        for (CopyOnWriteArrayList<BookShelfItem> books : bookGroups.values()) {
            for (BookShelfItem book : books) {
                if (book.bookId == item.mBookID) {
                    book.filePath = item.mFile;
                    book.coverPath = item.mCoverPath;
                    return;
                }
            }
        }
    }

    /**
     * Clears isRestoring so restore responses are handled again, and loads the shelf if it is
     * still empty.
     */
    public void onSyncEnd(boolean refresh) {
        isRestoring = false;
        if (shelfItems == null || shelfItems.size() == 0)
            reloadBooks();
    }

    public void release() {
    }

    /**
     * Removes an entry whose header type is 6; if there are several, only the last one found goes.
     */
    public void removeFailedEntry() {
        if (shelfItems != null) {
            ShelfEntry failedEntry = null;
            for (ShelfEntry entry : shelfItems)
                if (entry != null && entry.header != null && entry.header != null && 6 == entry.header.type)
                    failedEntry = entry;
            if (failedEntry != null)
                shelfItems.remove(failedEntry);
        }
    }

    /**
     * Null until the first reload sets bookGroups.
     */
    public CopyOnWriteArrayList<BookShelfItem> getBookGroup(String classId) {
        return bookGroups == null ? null : bookGroups.get(classId);
    }

    /**
     * Re-queries one folder's books from the store and caches them. If no reload has run yet, the
     * fresh list is returned but not cached.
     */
    public CopyOnWriteArrayList<BookShelfItem> loadBookGroup(String classId) {
        synchronized (dataLock) {
            CopyOnWriteArrayList<BookShelfItem> files = shelfDataStore.queryItemsByClass(classId);
            if (bookGroups != null)
                bookGroups.put(classId, files);
            return files;
        }
    }

    /**
     * The flattened list from the last reload. Before any reload it creates an empty list and
     * stores it, so later calls return that same object.
     */
    public CopyOnWriteArrayList<BookShelfItem> getShelfBooks() {
        if (looseBooks == null)
            looseBooks = new CopyOnWriteArrayList<>();
        return looseBooks;
    }

    /**
     * Works on the store's item list, not shelfItems, and keeps at most one book selected.
     * Example: bookId 7 with selected true marks only book 7. Selected false clears every book.
     */
    public void updateBookSelection(int bookId, boolean selected) {
        CopyOnWriteArrayList<BookShelfItem> files = shelfDataStore.getItems();
        if (files == null)
            return;
        for (int i = 0; i < files.size(); i++) {
            BookShelfItem temp = files.get(i);
            temp.selected = (bookId == temp.bookId) && selected;
        }
    }

    /**
     * Id 0 always gives null. Otherwise it returns the first match in shelf order, checking each
     * folder's cached group in its place.
     */
    public BookShelfItem findBookById(int id) {
        if (id == 0)
            return null;
        ensureLoaded();
        int count = getShelfItemCount();
        for (int i = 0; i < count; i++) {
            ShelfEntry entry = getShelfItem(i);
            if (entry == null || entry.header == null)
                continue;
            switch (entry.header.type) {
                case TYPE_BOOK:
                    if (entry.book.bookId == id)
                        return entry.book;
                    break;
                case TYPE_FOLDER:
                    // getInstance() is this same manager.
                    CopyOnWriteArrayList<BookShelfItem> files = getInstance().getBookGroup(entry.header.classId);
                    if (files != null)
                        for (BookShelfItem file : files)
                            if (file.bookId == id)
                                return file;
                    break;
            }
        }
        return null;
    }

    /**
     * Collects, in shelf order, the positive ids of unfinished books whose bookType is 24, both
     * top-level and inside folders.
     */
    public List<Integer> getReadingBookIds() {
        ensureLoaded();
        int count = getShelfItemCount();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ShelfEntry entry = getShelfItem(i);
            if (entry == null || entry.header == null)
                continue;
            switch (entry.header.type) {
                case TYPE_BOOK:
                    if (entry.book.bookId > 0 && !entry.book.isFinished())
                        if (entry.book.bookType == 24)
                            ids.add(entry.book.bookId);
                    break;
                case TYPE_FOLDER:
                    CopyOnWriteArrayList<BookShelfItem> files = getInstance().getBookGroup(entry.header.classId);
                    if (files != null)
                        for (BookShelfItem file : files)
                            if (file.bookId > 0 && !file.isFinished() && file.bookType == 24)
                                ids.add(file.bookId);
                    break;
            }
        }
        return ids;
    }

    /**
     * Uses the same test as getReadingBookIds, stopping at the first match.
     */
    public boolean hasReadingBook() {
        ensureLoaded();
        int count = getShelfItemCount();
        for (int i = 0; i < count; i++) {
            ShelfEntry entry = getShelfItem(i);
            if (entry == null || entry.header == null)
                continue;
            switch (entry.header.type) {
                case TYPE_BOOK:
                    if (entry.book.bookId > 0 && !entry.book.isFinished())
                        if (entry.book.bookType == 24)
                            return true;
                    break;
                case TYPE_FOLDER:
                    CopyOnWriteArrayList<BookShelfItem> files = getInstance().getBookGroup(entry.header.classId);
                    if (files != null)
                        for (BookShelfItem file : files)
                            if (file.bookId > 0 && !file.isFinished() && file.bookType == 24)
                                return true;
                    break;
            }
        }
        return false;
    }

    public int getShelfItemCount() {
        return shelfItems == null ? 0 : shelfItems.size();
    }

    /**
     * Out-of-range indexes and an unloaded shelf give null instead of throwing.
     */
    public ShelfEntry getShelfItem(int index) {
        if (shelfItems == null || index < 0 || index >= shelfItems.size())
            return null;
        return shelfItems.get(index);
    }

    /**
     * After a reload it also notifies BookshelfStateManager; when the data is current it does
     * nothing.
     */
    public void ensureLoaded() {
        if (needReload) {
            reloadBooks();
            BookshelfStateManager.getInstance().onShelfReloaded();
        }
    }

    /**
     * Reads each entry's own book field, not the books in bookGroups, and keeps zero ids.
     */
    public List<Integer> getShelfBookIds() {
        List<Integer> list = new ArrayList<>();
        if (Util.isEmpty(shelfItems))
            return list;
        for (ShelfEntry item : shelfItems)
            if (item.book != null)
                list.add(item.book.bookId);
        return list;
    }

    /**
     * Entries with header type 6 or 5 aren't counted. A folder adds the size of its cached group,
     * and every other entry adds one. Example: [book, folder of 3, type-6 entry] gives 4.
     */
    public int countShelfBooks() {
        if (shelfItems == null)
            return 0;
        int count = 0;
        for (ShelfEntry entry : shelfItems) {
            if (entry == null || entry.header == null)
                continue;
            int headerType = entry.header.type;
            if (headerType == 6
                    || headerType == 5)
                continue;
            if (headerType == TYPE_FOLDER) {
                CopyOnWriteArrayList<BookShelfItem> books = getBookGroup(entry.header.classId);
                if (books != null)
                    count += books.size();
            } else {
                count++;
            }
        }
        return count;
    }

    /**
     * Read straight from the database, not from the cached lists.
     */
    public List<Integer> getDbShelfBookIds() {
        return DBAdapter.getInstance().queryALLShelfBookId();
    }

    public void markRefreshFlag() {
        pendingSyncRefresh = true;
    }

    /**
     * Example: coverType 26 with coverId 100 gives URL_VOICE_COVER + "100&type=2&p5=" + the
     * display type. Any type other than 26 or 27 with coverId 0 gives an empty string and no
     * suffix.
     */
    public static String getCoverUrl(int coverType, int coverId) {
        String coverUrl;
        switch (coverType) {
            case 26:
                coverUrl = URL.URL_VOICE_COVER + coverId + "&type=2";
                break;
            case 27:
                coverUrl = URL.URL_VOICE_COVER + coverId + "&type=1";
                break;
            default:
                coverUrl = coverId == 0 ? "" : URL.URL_COVER_DOWNLOAD + coverId;
                break;
        }
        return TextUtils.isEmpty(coverUrl) ? coverUrl : coverUrl + "&p5=" + Device.INSTANCE.getDisplayType();
    }

    public void onCloudCacheReset() {
        clearCloudCache();
    }

    public void clearCloudCache() {
        // Used after a sync dialog is shown, on onCloudCacheReset and on any account change.
        FILE.delete(PATH.getCloudCachePath());
    }

    /**
     * False for an empty shelf or a shelf whose only entry has header type 6; true otherwise,
     * whatever the other entries are.
     */
    public boolean canShowSync() {
        int count = getShelfItemCount();
        if (count == 0) {
            return false;
        } else if (count == 1) {
            ShelfEntry first = getShelfItem(0);
            ShelfItemHeader header = first == null ? null : first.header;
            if (header != null && 6 == header.type) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears the cache whatever loginFrom is.
     */
    public void onAccountChanged(LoginType loginFrom) {
        clearCloudCache();
    }

    /**
     * One shelf slot as held in memory and in the backup JSON, whose keys are "item", "book" and
     * "folder". folderBooks is filled only for folders, by buildSyncPayload or by parsing a
     * backup.
     */
    public static class ShelfEntry {
        @JSONField(name = "item")
        public ShelfItemHeader header;
        @JSONField(name = "book")
        public BookShelfItem book;
        @JSONField(name = "folder")
        public ArrayList<BookShelfItem> folderBooks;
    }

    /**
     * Links a local folder book to its group so mergeWithLocal can remove it from that group when
     * the backup claims it.
     */
    private static class GroupedBookEntry {
        public String groupId;
        public BookShelfItem book;
    }

    public static class SyncItemInfo {
        public String key;
        public String value;
        /**
         * Left out of the JSON when serialized.
         */
        @JSONField(serialize = false)
        public boolean hidden;
    }

    /** Where the cover of a book (by cover type and id, as getCoverUrl fetches it) is kept on this device. */
    public static String getCoverPathById(int coverType, int bookId) {
        // Passes bookId as the cover id to getCoverUrl and derives the path from that URL, so the
        // path also varies with the display type the URL carries.
        return com.torbedor.iReader.fileDownload.FileDownloadConfig.getDownloadFullIconPathHashCode(getCoverUrl(coverType, bookId));
    }
}
