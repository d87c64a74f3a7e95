package com.torbedor.iReader.bookshelf.coldread;

/**
 * Told when the short play state changes (its channel opens or closes, a play starts or stops),
 * which may change the pages the shelf and the store show.
 */
public interface ShortPlayListener {
    void onShortPlayChanged();
}
