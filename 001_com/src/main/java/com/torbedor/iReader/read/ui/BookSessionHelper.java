package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.read.Book.BaseBook;

/**
 * Opens what the links on the book's pages name: web addresses as web pages, "iReaderEpub://book?bookid=" as the
 * book's page in the store (where the whole book is bought), chapter ads ("iReaderChapAdv://" + address) and the gift
 * page ("iReaderGiftSend://"). It keeps the book open (and the tail-page ad the engine inserted last).
 */
class BookSessionHelper {
    static final String SCHEME_EPUB = "iReaderEpub://";
    static final String SCHEME_CHAP_ADV = "iReaderChapAdv://";
    static final String GIFT_PAGE = "pluginwebdiff_bookstore2";

    private BaseBook book;
    private String insertTailAd;

    void bindBook(BaseBook book) {
        this.book = book;
    }

    void setInsertTailAd(String adInfo) {
        insertTailAd = adInfo;
    }

    /** A link in a page's text. */
    void openLink(Activity activity, BaseBook book, String url) {
        handleUrl(activity, book, url);
    }

    void handleUrl(Activity activity, BaseBook book, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith(SCHEME_EPUB)) {
            openBook(activity, book, url);
        } else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("/")) {
            PluginOpener.openUrl(activity, url, null);
        }
    }

    /** The book's page in the store ("iReaderEpub://book?bookid=N"; the book read when the id is missing). */
    void openBook(Activity activity, BaseBook book, String url) {
        String bookId = Uri.parse(url.replace(SCHEME_EPUB, "http://")).getQueryParameter("bookid");
        BaseBook reading = book != null ? book : this.book;
        if (TextUtils.isEmpty(bookId) && reading != null && reading.getBookItem() != null) {
            bookId = String.valueOf(reading.getBookItem().mBookID);
        }
        if (!TextUtils.isEmpty(bookId)) {
            PluginOpener.openUrl(activity, URL.appendURLParam(URL.URL_BOOK_ONLINE_DETAIL0 + bookId), null);
        }
    }

    /** A chapter ad: its address follows the scheme. */
    void openChapAdv(Activity activity, String url) {
        String target = url.substring(SCHEME_CHAP_ADV.length());
        if (!TextUtils.isEmpty(target)) {
            PluginOpener.openUrl(activity, Uri.decode(target), null);
        }
    }

    /** The gift page of the book at the chapter ("iReaderGiftSend://1" a gift, "://2" a vote). */
    void openGiftSend(Activity activity, String url, int bookId, String bookName, int chapterIndex) {
        Bundle bundle = new Bundle();
        bundle.putString("id", String.valueOf(bookId));
        bundle.putString("name", bookName);
        bundle.putInt("chapterId", chapterIndex + 1);
        bundle.putInt("fromType", url.startsWith("iReaderGiftSend://2") ? 2 : 1);
        PluginOpener.startFragment(activity, PluginOpener.getPluginPath(GIFT_PAGE) + "/SendGiftFragment", bundle);
    }
}
