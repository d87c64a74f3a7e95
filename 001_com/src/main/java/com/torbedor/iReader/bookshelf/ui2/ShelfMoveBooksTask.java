/*
 * Moves the currently selected books either back onto the main shelf or into a named folder,
 * chosen by whether folderName equals the bksh_all_class string resource. Both branches walk the
 * selected items, record each book's previous folder, and write the new class and order value to
 * the database. They then notify the fragment, pass the recorded old folders to clearInvalidClass
 * and post a count callback to the fragment's handler. The fragment's isMovingBooks flag is set
 * before the walk and checked on each step, so clearing it elsewhere stops the move early and the
 * posted count covers only the books already moved.
 */
package com.torbedor.iReader.bookshelf.ui2;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.bookshelf.ui.BookShelfManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ShelfMoveBooksTask implements Runnable {

    final ToolsShelfFragment fragment;
    final String folderName;
    final BookImageView view;
    final Runnable onDone;

    ShelfMoveBooksTask(ToolsShelfFragment fragment, String folderName, BookImageView view, Runnable onDone) {
        this.fragment = fragment;
        this.folderName = folderName;
        this.view = view;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        if (APP.getString(R.string.bksh_all_class).equals(folderName)) {
            // 将图书移回 '书架'
            int count = 0;
            ConcurrentHashMap<Long, BookShelfItem> bookItems = BookShelfManager.getInstance().getSelectedItems();
            Iterator<Map.Entry<Long, BookShelfItem>> itr = bookItems.entrySet().iterator();
            // 新的排序值
            int new_ContractID = DBAdapter.getInstance().queryFirstOrder() - 1;
            // 图书原来的文件夹
            LinkedList<String> oldClass = new LinkedList<String>();
            fragment.isMovingBooks = true;
            while (itr.hasNext() && fragment.isMovingBooks) {
                Map.Entry<Long, BookShelfItem> itm = itr.next();
                Long key = itm.getKey();
                BookShelfItem item = bookItems.get(key);
                String oldFolderName = DBAdapter.getInstance().queryShelfItemClassById(key);
                // Folder-type names are skipped, so only ordinary folders reach clearInvalidClass,
                // and each name is kept once.
                if (!DBAdapter.isFolderTypeBookShelf(oldFolderName) && !oldClass.contains(oldFolderName)) {
                    oldClass.add(oldFolderName);
                }
                item.bookClass = "\u4e66\u67b6";
                // Unlike the folder branch, the item stays in the manager, with its class changed
                // in memory as well as in the database.
                BookShelfManager.getInstance().updateItem(item);
                // 切换到 '书架' Class
                DBAdapter.getInstance().updateBookClass(key, "\u4e66\u67b6");
                // Decrementing before use and passing new_ContractID + 1 gives descending values
                // below the current first: if queryFirstOrder returns 10, the first book gets 9
                // and the next 8.
                new_ContractID--;
                // 更新Db
                DBAdapter.getInstance().updateShelfItemAll(key, "\u4e66\u67b6", -1, new_ContractID + 1, 1);
                count++;
            }

            fragment.onBooksMoved();
            DBAdapter.getInstance().clearInvalidClass(oldClass);
            fragment.getHandler().post(new MoveToShelfCallback(this, count));

        } else {
            // 将图书移入本文件夹
            int count = 0;
            ConcurrentHashMap<Long, BookShelfItem> bookItems = BookShelfManager.getInstance().getSelectedItems();
            Iterator<Map.Entry<Long, BookShelfItem>> itr = bookItems.entrySet().iterator();
            // 新的排序值
            int new_ContractID = DBAdapter.getInstance().queryFirstInFolderOrder(folderName) - 1;
            // 图书原来的文件夹
            LinkedList<String> oldClass = new LinkedList<String>();
            fragment.isMovingBooks = true;
            while (itr.hasNext() && fragment.isMovingBooks) {
                Map.Entry<Long, BookShelfItem> itm = itr.next();
                Long key = itm.getKey();
                BookShelfItem item = bookItems.get(key);
                String oldFolderName = DBAdapter.getInstance().queryShelfItemClassById(key);
                // Here every distinct old folder name is recorded, with no folder-type check.
                if (!oldClass.contains(oldFolderName)) {
                    oldClass.add(oldFolderName);
                }
                BookShelfManager.getInstance().removeItem(key);
                DBAdapter.getInstance().updateBookClass(key, folderName);
                new_ContractID--;
                // 更新Db
                DBAdapter.getInstance().updateShelfItemAll(key, folderName, new_ContractID + 1, -1, 3);
                count++;
            }

            fragment.onBooksMoved();
            DBAdapter.getInstance().clearInvalidClass(oldClass);
            // After the books are written, the target folder itself is moved to the front of the
            // order.
            DBAdapter.getInstance().pushFolderToFirstOrder(folderName);
            fragment.getHandler().post(new MoveToFolderCallback(this, count));
        }
    }

}
