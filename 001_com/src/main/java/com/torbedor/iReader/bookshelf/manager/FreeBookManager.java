package com.torbedor.iReader.bookshelf.manager;

import java.util.HashSet;
import java.util.Set;

/**
 * The books free for a limited time (their ids), which the shelf marks in its exposure report.
 */
public class FreeBookManager {

    private static final FreeBookManager instance = new FreeBookManager();

    private final Set<String> freeBookIds = new HashSet<>();

    public static FreeBookManager getInstance() {
        return instance;
    }

    public synchronized boolean isFreeBook(String bookId) {
        return bookId != null && freeBookIds.contains(bookId);
    }
}
