package com.torbedor.iReader.bookshelf.manager;

/**
 * Whether a shelf page shows (the shelf presenters pause and resume it). Books read again while no
 * shelf page shows are handed to the page when it shows next; while one shows, at once.
 */
public class BookshelfStateManager {

    private static final BookshelfStateManager instance = new BookshelfStateManager();

    private boolean showing;
    private boolean changedWhileHidden;

    public static BookshelfStateManager getInstance() {
        return instance;
    }

    public void pause() {
        showing = false;
    }

    public void resume() {
        showing = true;
        if (changedWhileHidden) {
            changedWhileHidden = false;
            BookshelfManager.getInstance().notifyShelfChanged();
        }
    }

    public void onShelfReloaded() {
        if (showing) {
            BookshelfManager.getInstance().notifyShelfChanged();
        } else {
            changedWhileHidden = true;
        }
    }
}
