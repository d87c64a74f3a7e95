package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;

/** Entrances the account screens open: the cloud shelf after a login asked for from it. */
public class EntranceHelper {
    /** Back to the shelf screen (the cloud books come with the shelf's sync), over the screens above it. */
    public static void startCloud(Activity activity) {
        Intent intent = new Intent(activity, ActivityBookShelf.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /** Opens the book of a book id found in the book list (nothing when it is not there). */
    public static void handleBookId(com.torbedor.iReader.read.Book.BookItem book) {
        if (book != null) {
            EntranceJumper.openBook(book, null);
        }
    }
}
