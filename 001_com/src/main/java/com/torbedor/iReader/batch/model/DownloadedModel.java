package com.torbedor.iReader.batch.model;

import android.os.Bundle;

import java.util.List;

/** The downloaded books of one kind: listed with their total size, deleted one by one or together. */
public abstract class DownloadedModel<T> {

    /** Told the list (with the total size as text) and the results of deletions. */
    public interface IDownloadListener<T> {
        void onLoadBookList(List<T> books, String totalSize);

        void onLoadBookListFailed(Exception e);

        void deleteSuccessful();

        void deleteFailed();
    }

    public abstract void loadBookList();

    public abstract void deleteBookList(List<T> books);

    public abstract void deleteBook(T book);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract List<T> restoreData(Bundle savedInstanceState);
}
