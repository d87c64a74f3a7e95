package com.torbedor.iReader.read.Search;

import java.util.ArrayList;

/**
 * The results of the search for one keyword, in book order, the selected one, and whether the
 * search reached the start or the end of the book. The list is guarded by getLock().
 */
public class SearchResultData {
    private final Object lock = new Object();
    private final ArrayList<SearchItem> items = new ArrayList<>();
    private String keyWords;
    private int position;
    private boolean searchEnd;
    private boolean searchFirst;

    public Object getLock() {
        return lock;
    }

    public void addItem(SearchItem item) {
        items.add(item);
    }

    public void addItem(int index, SearchItem item) {
        items.add(index, item);
    }

    public SearchItem getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public int getSize() {
        return items.size();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public boolean isSearchEnd() {
        return searchEnd;
    }

    public void setSearchEnd(boolean searchEnd) {
        this.searchEnd = searchEnd;
    }

    public boolean isSearchFirst() {
        return searchFirst;
    }

    public void setSearchFirst(boolean searchFirst) {
        this.searchFirst = searchFirst;
    }

    public void reset() {
        items.clear();
        position = 0;
        searchEnd = false;
        searchFirst = false;
    }
}
