/*
 * Moves every selected shelf item either back to the shelf, when folderName equals the all-class
 * string resource, or into the named folder. Each item's new class and order are written to the
 * database as it goes. The loop stops early when the fragment clears keepMoving, so the reported
 * count can be smaller than the selection. Afterwards it notifies the fragment, hands the
 * collected old classes to clearInvalidClass, and posts a done runnable carrying the count and
 * onDone to the cover view.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class BaseFAVFragmentMoveTask implements Runnable {

    final BaseFAVFragment fragment;
    final String folderName;

    final BookImageView coverView;

    final Runnable onDone;

    BaseFAVFragmentMoveTask(BaseFAVFragment fragment, String folderName, BookImageView coverView, Runnable onDone) {
        this.fragment = fragment;
        this.folderName = folderName;
        this.coverView = coverView;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        // 根据all类或非all类移动到书架中
        if (APP.getString(R.string.bksh_all_class).equals(folderName)) {
            ConcurrentHashMap<Long, BookShelfItem> map = BookShelfManager.getInstance().getSelectedItems();
            Iterator<Map.Entry<Long, BookShelfItem>> iterator = map.entrySet().iterator();
            // New orders count down from one below the current first order, so each item gets its
            // own value. For example, if queryFirstOrder returns 10, the first item gets 9, the
            // next 8, and so on, in the map's iteration order.
            int delta = 1;
            int oldOp = DBAdapter.getInstance().queryFirstOrder();
            oldOp -= delta;
            int moveCount = 0;

            Long key;
            BookShelfItem item;
            String oldClass;
            LinkedList<String> ckeckInvalids = new LinkedList<>();

            // Set to true before looping; if it becomes false partway through, the remaining
            // selected items keep their old class and order.
            fragment.keepMoving = true;
            while (iterator.hasNext() && fragment.keepMoving) {
                Map.Entry<Long, BookShelfItem> e = iterator.next();
                key = e.getKey();
                item = map.get(key);

                oldClass = DBAdapter.getInstance().queryShelfItemClassById(key);

                // In this branch only old classes that are not folder types are collected, and
                // each one at most once.
                if (!DBAdapter.isFolderTypeBookShelf(oldClass) && !ckeckInvalids.contains(oldClass)) {
                    ckeckInvalids.add(oldClass);
                }

                // 内存分类
                item.bookClass = "\u4e66\u67b6";
                BookShelfManager.getInstance().updateItem(item);
                // 更新数据库分类
                DBAdapter.getInstance().updateBookClass(key, "\u4e66\u67b6");
                // 更新数据库order
                DBAdapter.getInstance().updateShelfItemAll(key, "\u4e66\u67b6", -1, oldOp, 1);
                oldOp -= 1;
                moveCount++;
            }

            fragment.notifyShelfChanged();
            DBAdapter.getInstance().clearInvalidClass(ckeckInvalids);
            fragment.getHandler().post(new BaseFAVFragmentAllClassDoneRunnable(this, moveCount));
        } else {
            // 获取到FirstInFolderOrder的上一个位置（插入文件夹的第一个位置）
            ConcurrentHashMap<Long, BookShelfItem> map = BookShelfManager.getInstance().getSelectedItems();
            Iterator<Map.Entry<Long, BookShelfItem>> iterator = map.entrySet().iterator();
            // Orders count down from one below the folder's first in-folder order. For example, a
            // first value of 5 gives moved items 4, 3, 2 and so on.
            int oldOp = DBAdapter.getInstance().queryFirstInFolderOrder(folderName);
            oldOp -= 1;
            int moveCount = 0;

            Long key;
            BookShelfItem item;
            String oldClass;
            LinkedList<String> ckeckInvalids = new LinkedList<>();

            fragment.keepMoving = true;
            while (iterator.hasNext() && fragment.keepMoving) {
                Map.Entry<Long, BookShelfItem> e = iterator.next();
                key = e.getKey();
                item = map.get(key);
                oldClass = DBAdapter.getInstance().queryShelfItemClassById(key);

                // Unlike the all-class branch, every old class is collected here, folder types
                // included, still without duplicates.
                if (!ckeckInvalids.contains(oldClass))
                    ckeckInvalids.add(oldClass);

                // Items are removed from BookShelfManager instead of being updated in place, and
                // the item's bookClass field is left unchanged.
                BookShelfManager.getInstance().removeItem(key);
                // 更新数据库分类
                DBAdapter.getInstance().updateBookClass(key, folderName);
                // 更新数据库order
                DBAdapter.getInstance().updateShelfItemAll(key, folderName, oldOp, -1, 3);
                oldOp -= 1;
                moveCount++;
            }

            fragment.notifyShelfChanged();
            DBAdapter.getInstance().clearInvalidClass(ckeckInvalids);
            // After all moves, the target folder itself is given the first order.
            DBAdapter.getInstance().pushFolderToFirstOrder(folderName);
            fragment.getHandler().post(new BaseFAVFragmentFolderDoneRunnable(this, moveCount));
        }
    }
}
