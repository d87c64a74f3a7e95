package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.bookshelf.item.BookShelfItem;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The shelf's edit state: its mode and the books selected in edit mode, keyed by their booklist
 * row id (the key the move and delete tasks hand to the database).
 */
public class BookShelfManager {

    private static final BookShelfManager instance = new BookShelfManager();

    private final ConcurrentHashMap<Long, BookShelfItem> selectedItems = new ConcurrentHashMap<>();
    private ShelfMode shelfMode = ShelfMode.Normal;

    public static BookShelfManager getInstance() {
        return instance;
    }

    public ShelfMode getShelfMode() {
        return shelfMode;
    }

    /** Leaving the edit modes drops the selection. */
    public void setShelfMode(ShelfMode mode) {
        shelfMode = mode;
        if (mode == ShelfMode.Normal) {
            selectedItems.clear();
        }
    }

    public ConcurrentHashMap<Long, BookShelfItem> getSelectedItems() {
        return selectedItems;
    }

    public void addSelectedBook(BookShelfItem item) {
        selectedItems.put((long) item.id, item);
    }

    public void removeItem(Long key) {
        selectedItems.remove(key);
    }

    /** Puts the changed copy of a selected book in place of the old one. */
    public void updateItem(BookShelfItem item) {
        Long key = (long) item.id;
        if (selectedItems.containsKey(key)) {
            selectedItems.put(key, item);
        }
    }

    public boolean isSelected(int bookId) {
        for (BookShelfItem item : selectedItems.values()) {
            if (item.bookId == bookId) {
                return true;
            }
        }
        return false;
    }

}
