package com.torbedor.iReader.ui.view.bookCityWindow;

import android.util.SparseArray;

/**
 * The book city windows open over the reader, by type (4: the reader's web window), the one in
 * front, and the listeners of the book city page (its info and its script's calls).
 */
public class BookCityWindowManager {
    private static final BookCityWindowManager INSTANCE = new BookCityWindowManager();

    private final SparseArray<CommonWindow> windows = new SparseArray<>();
    private CommonWindow currentWindow;
    private BookCityListener bookCityListener;
    private BookCityJsListener jsCallback;

    public static BookCityWindowManager getInstance() {
        return INSTANCE;
    }

    /** Shows the window (with its animation) as the one of the type in front. */
    public synchronized void addWindow(int type, CommonWindow window) {
        windows.put(type, window);
        currentWindow = window;
        window.show();
    }

    /** Closes the window (with its animation) and forgets it. */
    public synchronized void removeWindow(int type, CommonWindow window) {
        if (windows.get(type) == window) {
            windows.remove(type);
        }
        if (currentWindow == window) {
            currentWindow = null;
        }
        if (window != null) {
            window.dismiss();
        }
    }

    public synchronized void setCurrentWindow(CommonWindow window) {
        currentWindow = window;
    }

    public synchronized CommonWindow getCurrentWindow() {
        return currentWindow;
    }

    public synchronized void setBookCityListener(BookCityListener listener) {
        bookCityListener = listener;
    }

    /** Forgets the listener if it is the one set. */
    public synchronized void unregister(BookCityListener listener) {
        if (bookCityListener == listener) {
            bookCityListener = null;
        }
    }

    public synchronized void setJsCallback(BookCityJsListener callback) {
        jsCallback = callback;
    }
}
