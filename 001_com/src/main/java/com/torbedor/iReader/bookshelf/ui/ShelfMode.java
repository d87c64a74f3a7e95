package com.torbedor.iReader.bookshelf.ui;

/**
 * What the shelf is doing: showing books, editing (selecting) them, or editing while a book is dragged.
 */
public enum ShelfMode {
    Normal,
    Edit_Normal,
    Eidt_Drag
}
