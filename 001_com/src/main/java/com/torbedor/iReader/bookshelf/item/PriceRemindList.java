package com.torbedor.iReader.bookshelf.item;

import java.util.List;

/**
 * The body of the price remind response: its message and the books (null when none).
 */
public class PriceRemindList {
    public String msg;
    public List<PriceRemindBook> bookLists;
}
