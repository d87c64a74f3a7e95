/*
 * Opens a CHM archive and serves its pages to a WebView through the local HTTP server, and keeps
 * reading progress and bookmarks keyed by each page's path inside the archive. The constructor
 * starts the server with this object. openBook calls parseBook to load the archive and fill the
 * chapter list, then turns the saved read position into a URL and posts it with the saved offsets.
 * writeStream answers each HTTP request with the scroll script, a 404, or an archive entry, and
 * puts a script tag in front of HTML pages. Bookmark, progress and chapter lookups strip the
 * WebView URL with parseChapterText and skip pages that still look external.
 */
package com.torbedor.iReader.read.Book;

import android.net.Uri;
import android.os.Message;
import android.webkit.WebView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.read.Core.Class.PageLocation;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.httpserver.HttpConnection;
import com.torbedor.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import fendevia.chm.ChmChapter;
import fendevia.chm.ChmChapterList;
import fendevia.chm.ChmEntry;
import fendevia.chm.ChmFile;

public class ChmBook extends AbstractBookParser {
    // Served as /ZHANGYUEscroll.js and referenced from every HTML page for auto scrolling.
    private static String scrollScript = "var currentpos, timer; \r\n function initialize() {\r\n timer = setInterval(\"scrollwindow()\", 60); }\r\n  function sc() {\r\n clearInterval(timer);\r\n }\r\n  function scrollwindow() {\r\n  window.scrollBy(0, 1);\r\n   }\r\n";
    private static String scrollScriptTag = "<script src='ZHANGYUEscroll.js'></script>";
    /**
     * True only when the archive's contents file was extracted to the HHC path, in which case
     * parseBook loads chapters from that file.
     */
    boolean cached;
    /**
     * The most recent HTML entry sent by writeStream; other resource types do not change it.
     */
    ChmEntry lastPage;
    String startUrl;
    public ChmChapterList chapters = new ChmChapterList();
    public ChmFile chmReader = new ChmFile();

    @Override
    public int openBook() {
        // The handler hears 400 before parsing starts. Any parse exception sends 402 and returns
        // -1 without setting openState, so isOpen stays false.
        sendEmptyMessageToHandler(400);
        try {
            parseBook();
        } catch (Exception e) {
            e.printStackTrace();
            sendEmptyMessageToHandler(402);
            return -1;
        }
        // A null or empty saved position resolves to the archive home page inside
        // decodeChapterText.
        this.startUrl = decodeChapterText(this.bookItem.mReadPosition);
        PageLocation location = new PageLocation();
        location.url = this.startUrl;
        location.offsetX = this.bookItem.mReadOffsetX;
        location.offsetY = this.bookItem.mReadOffsetY;
        // isOpen tests for exactly this value.
        this.openState = 3;
        Message message = new Message();
        message.what = 401;
        message.obj = location;
        sendMessageToHandler(message);
        return 1;
    }

    protected ChmBook(String path) {
        super(path);
        this.bookItem.mType = TYPE_CHM;
        // The server is handed this parser, and it calls writeStream for each request it receives.
        HttpServer.getInstance().start(this, 0);
    }

    @Override
    public long getOffset(String position, int type) {
        return 0;
    }

    @Override
    public void addIdea(LocalIdeaBean localIdeaBean) {
    }

    @Override
    public long addHighlight(BookHighLight bookHighLight, int color) {
        return -1;
    }

    @Override
    public void refresh() {
    }

    // Uses the local HTTP server when it runs, otherwise the reader's own URL form.
    private String buildUrl(String str) {
        HttpServer instance = HttpServer.getInstance();
        String path = "";
        // Null and empty input both leave path as "", which yields the bare server address or the
        // reader's URL for "".
        if (!(str == null || path.equals(str))) {
            path = str;
        }
        if (instance.isStarted()) {
            // The separating slash is added only when one is missing. With server address A, both
            // "a.htm" and "/a.htm" become A/a.htm.
            if (path.length() > 0) {
                char firstChar = path.charAt(0);
                char c = '/';
                if (firstChar != c) {
                    return instance.getHttpAddr() + c + path;
                }
            }
            return instance.getHttpAddr() + path;
        }
        return this.chmReader.getUrl(path);
    }

    /**
     * Null counts as external, so every caller returns early when the WebView has no URL.
     */
    private boolean isExternalUrl(String str) {
        return str == null || str.contains("://");
    }

    @Override
    public void close() {
        // The chapter list is emptied and the archive closed before the base class closes its own
        // state.
        ChmChapterList chapterList = this.chapters;
        if (chapterList != null) {
            chapterList.clear();
        }
        if (this.chmReader != null) {
            LOG.E("LOG", "CHM CLOSE");
            this.chmReader.close();
        }
        super.close();
    }

    public boolean deleteBookmark(WebView webView) {
        if (webView == null) {
            return false;
        }
        // The key is the book ID plus the stripped path, which is the same key checkChapter
        // stores.
        String parseChapterText = parseChapterText(webView.getOriginalUrl());
        if (isExternalUrl(parseChapterText)) {
            return false;
        }
        if (DBAdapter.getInstance().deleteBookMark(this.bookItem.mID, parseChapterText)) {
            return true;
        }
        return false;
    }

    @Override
    public void parseBook() throws IOException {
        // The HHC path is derived from the book file, so each book extracts its contents file to a
        // fixed place.
        String hhcFilePathName = PATH.getHHCFilePathName(this.bookItem.mFile);
        this.chmReader.open(this.bookItem.mFile, PATH.getCacheDir());
        // reload(false) is tried only if open left the archive unloaded. If both fail, the
        // IOException reaches openBook.
        if (this.chmReader.isLoaded() || this.chmReader.reload(false)) {
            // The archive's charset is used only when the book record has none stored.
            if (this.bookItem.mCharset == null) {
                this.bookItem.mCharset = this.chmReader.getCharset();
            }
            if (this.chmReader.hasContentsFile()) {
                this.cached = this.chmReader.extractContents(hhcFilePathName);
            }
            // The archive itself fills the chapters when it has no contents file or extraction
            // failed. Otherwise the extracted file is parsed with the archive charset.
            if (!this.chmReader.hasContentsFile() || !this.cached) {
                this.chmReader.fillChapters(this.chapters.getChapters());
            } else {
                this.chapters.load(hhcFilePathName, this.chmReader.getCharset());
            }
        } else {
            throw new IOException("Read Fail");
        }
    }

    @Override
    public ArrayList<ChapterItem> getChapters(boolean exCount) {
        return this.chapters.getChapters();
    }

    @Override
    public String decodeChapterText(String str) {
        if (str == null || "".equals(str)) {
            str = this.chmReader.getHomePage();
        }
        return buildUrl(str);
    }

    @Override
    public int getDefaultMode() {
        return 0;
    }

    public String getHomeUrl() {
        return this.chmReader.getHomePage();
    }

    @Override
    public boolean isOpen() {
        return this.openState == 3;
    }

    @Override
    public int getBookType() {
        return TYPE_CHM;
    }

    @Override
    public String parseChapterText(String url) {
        if (url == null) {
            return url;
        }
        String httpAddr = HttpServer.getInstance().getHttpAddr();
        // The reader's own URL prefix is tried first, then the HTTP address. For the address, one
        // extra character is skipped for the slash, so with address A, "A/x/y.htm" gives
        // "x/y.htm". Any other URL comes back unchanged.
        int prefixIndex = url.indexOf(this.chmReader.getUrlPrefix());
        if (-1 != prefixIndex) {
            return url.substring(this.chmReader.getUrlPrefixLength() + prefixIndex);
        }
        int addrIndex = url.indexOf(httpAddr);
        if (-1 != addrIndex) {
            return url.substring(addrIndex + httpAddr.length() + 1);
        }
        return url;
    }

    @Override
    public Positon getPosition(String tag) {
        return null;
    }

    /**
     * Because the method is synchronized, requests on this parser run one at a time while they use
     * the shared reader and lastPage. The start and end arguments are not read, and acceptRange
     * reports false.
     */
    @Override
    public synchronized boolean writeStream(OutputStream outputStream, String url, int start, int end) throws IOException {
        // The URL is percent-decoded before lookup so that encoded file names match archive
        // entries.
        String decode = Uri.decode(url);
        ChmEntry entry = this.chmReader.findEntry(decode);
        // The script path is tested before the entry result, so it is served even though the
        // archive has no such entry.
        if ("/ZHANGYUEscroll.js".equals(decode)) {
            byte[] bytes = scrollScript.getBytes(this.chmReader.getCharset());
            HttpConnection.sendOkResponse(outputStream, bytes.length, "application/x-javascript");
            outputStream.write(bytes);
            outputStream.flush();
        } else if (entry == null) {
            HttpConnection.send404Response(outputStream, decode);
        } else {
            String contentType = HttpConnection.getContentType(decode);
            if (contentType.equals("text/html")) {
                byte[] bytes2 = scrollScriptTag.getBytes(this.chmReader.getCharset());
                // The declared length adds the tag bytes to the entry length, because the tag is
                // written before the entry body.
                HttpConnection.sendOkResponse(outputStream, entry.length + bytes2.length, contentType);
                HttpConnection.sendScrollJS(outputStream, bytes2);
                this.chmReader.writeEntry(outputStream, entry);
                this.lastPage = entry;
            } else {
                HttpConnection.sendOkResponse(outputStream, entry.length, contentType);
                this.chmReader.writeEntry(outputStream, entry);
            }
        }
        return true;
    }

    @Override
    public void updateIdea(LocalIdeaBean localIdeaBean, String remark) {
    }

    @Override
    public boolean canSelectText() {
        return true;
    }

    @Override
    public boolean acceptRange() {
        return false;
    }

    @Override
    public boolean isZyEpub() {
        return false;
    }

    @Override
    public void saveBookProgress(Object obj, float f, float f2) {
        try {
            // The cast sits inside the try, so an object that is not a WebView is printed and
            // skipped, and the base class still saves.
            WebView webView = (WebView) obj;
            if (webView != null) {
                String parseChapterText = parseChapterText(webView.getOriginalUrl());
                // On an external page only the read time is refreshed. The book is inserted if it
                // has no ID (-1), otherwise updated and moved first when the shelf sorts by time.
                // The method then returns without calling the base save.
                if (isExternalUrl(parseChapterText)) {
                    this.bookItem.mReadTime = System.currentTimeMillis();
                    if (this.bookItem.mID == -1) {
                        DBAdapter.getInstance().insertBook(this.bookItem);
                    } else {
                        DBAdapter.getInstance().updateBook(this.bookItem);
                        if (BookSHUtil.isTimeSort()) {
                            DBAdapter.getInstance().pushBookToFirstOrder(this.bookItem.mID);
                        }
                    }
                    return;
                }
                String title = webView.getTitle();
                // A non-null page title always replaces the stored one. The path becomes the title
                // only when no title was ever stored.
                if (title != null) {
                    this.bookItem.mLastPageTitle = title;
                }
                if (this.bookItem.mLastPageTitle == null) {
                    this.bookItem.mLastPageTitle = parseChapterText;
                }
                this.bookItem.mReadPosition = parseChapterText;
                this.bookItem.mReadOffsetX = String.valueOf(f);
                this.bookItem.mReadOffsetY = String.valueOf(f2);
                // The zoom is stored as a percentage, so a scale of 1.5 is saved as 150.
                this.bookItem.mReadZoom = (int) (webView.getScale() * 100.0f);
                this.bookItem.setLastDate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.saveBookProgress(obj, f, f2);
    }

    @Override
    public void clearCache() {
    }

    @Override
    public boolean checkChapter(Object obj, String summary) {
        // This cast is outside any try, so a non-WebView argument throws to the caller.
        WebView webView = (WebView) obj;
        if (webView == null) {
            return false;
        }
        String parseChapterText = parseChapterText(webView.getOriginalUrl());
        if (isExternalUrl(parseChapterText)) {
            return false;
        }
        BookMark bookMark = new BookMark();
        bookMark.mBookID = this.bookItem.mID;
        bookMark.mPositon = parseChapterText;
        bookMark.mPercent = 0.0f;
        bookMark.mSummary = summary;
        bookMark.mDate = System.currentTimeMillis();
        // Success means the insert returned any ID other than -1. The percent is always 0 because
        // CHM positions are page paths.
        if (DBAdapter.getInstance().insertBookMark(bookMark) != -1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean checkBook(Object obj) {
        WebView webView = (WebView) obj;
        if (webView == null) {
            return false;
        }
        String parseChapterText = parseChapterText(webView.getOriginalUrl());
        if (isExternalUrl(parseChapterText)) {
            return false;
        }
        BookMark bookMark = new BookMark();
        bookMark.mBookID = this.bookItem.mID;
        bookMark.mPositon = parseChapterText;
        // True when a bookmark already exists for this book and page path.
        return DBAdapter.getInstance().queryByUniQuecheckBookMarkExsit(bookMark.mBookID, bookMark.mPositon);
    }

    @Override
    public ChapterItem getChapterItem(Object obj) {
        ChmChapter next;
        WebView webView = (WebView) obj;
        if (webView == null) {
            return null;
        }
        String parseChapterText = parseChapterText(webView.getOriginalUrl());
        if (isExternalUrl(parseChapterText)) {
            return null;
        }
        ArrayList<ChapterItem> chapterList = getChapters(true);
        int size = chapterList.size();
        boolean found = false;
        ChmChapter match = null;
        int i = 0;
        // Returns the last chapter of the first run of entries matching the page URL.
        while (i < size) {
            ChmChapter current = (ChmChapter) chapterList.get(i);
            // Both the raw path and its percent-decoded form are compared with the chapter URL.
            // For chapters [a, b, b, c] on page b, the match moves from index 1 to index 2 and is
            // returned on reaching c. With no match at all, the result is null.
            if (parseChapterText.equals(current.getUrl()) || Uri.decode(parseChapterText).equals(current.getUrl())) {
                next = (ChmChapter) chapterList.get(i);
                found = true;
            } else if (found) {
                return match;
            } else {
                next = match;
            }
            i++;
            match = next;
        }
        return match;
    }
}
