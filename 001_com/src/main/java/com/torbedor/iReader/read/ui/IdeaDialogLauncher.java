/*
 * Opens the idea edit dialog for a chapter, carrying the book, chapter, title, price and buy type
 * that IdeaSubmitHandler later hands to saveNote. The dialog is kept in fragment.ideaDialog and
 * the fragment's dialog loading state is cleared before show(), so any loading indicator ends as
 * the dialog appears.
 */
package com.torbedor.iReader.read.ui;

import android.os.Bundle;

import com.torbedor.iReader.idea.IdeaEditDialog;

class IdeaDialogLauncher implements Runnable {

    final BookBrowserFragment fragment;
    final String bookId;
    final String chapterId;
    final int chapterIndex;
    final String title;
    final double price;
    final int buyType;
    final Bundle bundle;

    IdeaDialogLauncher(BookBrowserFragment fragment, String bookId, String chapterId,
                       int chapterIndex, String title, double price, int buyType, Bundle bundle) {
        this.fragment = fragment;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterIndex = chapterIndex;
        this.title = title;
        this.price = price;
        this.buyType = buyType;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        fragment.ideaDialog = new IdeaEditDialog(fragment.getActivity(), new IdeaSubmitHandler(this), bundle);
        fragment.setDialogLoading(false);
        fragment.ideaDialog.show();
    }
}
