package com.torbedor.iReader.bookshelf.item;

/**
 * Per-file state of a shelf item (see DBAdapter.initState); a new one is the state of an item
 * that has no book id.
 */
public class ItemState {
}
