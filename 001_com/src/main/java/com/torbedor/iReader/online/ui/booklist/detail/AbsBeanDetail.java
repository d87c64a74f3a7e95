package com.torbedor.iReader.online.ui.booklist.detail;

/** An entry shown on a book list's detail page (a supplemented book, a comment, ...). */
public abstract class AbsBeanDetail {
}
