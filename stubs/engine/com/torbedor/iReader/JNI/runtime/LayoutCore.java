// Stand-in for the native layout engine (see the class comment below).
package com.torbedor.iReader.JNI.runtime;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.JNI.JNIBitmap;
import com.torbedor.iReader.JNI.JNIHandler;
import com.torbedor.iReader.JNI.UICore;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.highlight.ICoreDrawCallback;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNISearchCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Stand-in for the native layout engine (its front "LayoutCore"): opens a plain-text book, goes
 * to positions, chapters, pages and percents, keeps the selection and the TTS mark, searches the
 * text, scrolls automatically, turns pages on the volume keys when the reader's switch is on, and keeps the
 * reading settings the reader hands it. A protected book is laid out only with the token the reader's
 * JNITokenLoader gives.
 */
public class LayoutCore extends UICore {
    public static final int OPEN_OK = 0;
    public static final int ERROR_FILE = -1;
    public static final int ERROR_DRM = -2;

    public boolean mIsAutoScrolling;

    private JNITokenLoader tokenLoader;
    private JNISearchCallback searchCallback;
    private volatile boolean searchRunning;
    private final Handler scrollHandler = new Handler(Looper.getMainLooper());
    private boolean autoScrollSuspended;
    private int scrollSpeed = 10;
    private int scrollMode;
    private int effectMode;
    private int language;
    private boolean cancelled;
    private boolean ttsRunning;
    private boolean fineBook;
    private boolean verticalLayout;
    private String fontFamily;
    private String fontEnFamily;
    private boolean enableKeyTouchEvent = true;
    /** The reader's switches (Config_Read.getEnableFlag); 16: the volume keys turn pages. */
    private int enableFlag;
    private int netMaxChapterIndex = -1;
    private Book_Property property;
    /** The book is protected (a key path handed, or a DRM book's type): it is laid out only with its token. */
    private boolean drmBook;
    /** The chapter asked of the reader (MSG_NEED_DOWN_CHAP) until notifyDownLoadChapFinish, -1 for none. */
    private int awaitedChapter = -1;

    private final Runnable autoScrollStep = new Runnable() {
        @Override
        public void run() {
            if (mIsAutoScrolling && !autoScrollSuspended) {
                onNextPage(0, 0);
            }
            if (mIsAutoScrolling) {
                scrollHandler.postDelayed(this, autoScrollDelay());
            }
        }
    };

    public LayoutCore(JNIHandler handler) {
        this.jniHandler = handler;
    }

    public static Book_Property getFileBookProperty(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        Book_Property property = new Book_Property(nameOf(path));
        // An EPUB (a zip) is a book of type 5.
        if (isEpub(new File(path))) {
            property.bookType = 5;
        }
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            Matcher line = PROPERTY_LINE.matcher(in.readLine() + "\n");
            if (line.find()) {
                property.bookId = Integer.parseInt(line.group(1));
                property.bookType = Integer.parseInt(line.group(2));
            }
        } catch (IOException | RuntimeException e) {
            // an unreadable or empty file is a local book
        }
        return property;
    }

    private static String nameOf(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public void setEventCallback(JNIEventCallback callback) {
        this.eventCallback = callback;
    }

    public void setTokenLoader(JNITokenLoader loader) {
        this.tokenLoader = loader;
    }

    public void setAdItemCallback(JNIAdItemCallback callback) {
        this.adItemCallback = callback;
    }

    public void setCoreDrawCallback(ICoreDrawCallback callback) {
        this.drawCallback = callback;
    }

    public void setSearchCallback(JNISearchCallback callback) {
        this.searchCallback = callback;
    }

    public void setChapterPatchLoadCallback(JNIChapterPatchLoadCallback callback) {
        this.chapterPatchCallback = callback;
    }

    // ---- opening ----

    /** Reads the book file and splits it into chapters; OPEN_OK or an error code. */
    public int openBook(String path, String drmKeyPath) {
        cancelled = false;
        bookPath = path;
        bookName = path == null ? "" : nameOf(path);
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            openError = new ZLError(ERROR_FILE, "file not found: " + path);
            lastError = openError;
            return ERROR_FILE;
        }
        try {
            chapters.clear();
            chapters.addAll(readChapters(file, bookName));
        } catch (IOException e) {
            openError = new ZLError(ERROR_FILE, e.toString());
            lastError = openError;
            return ERROR_FILE;
        }
        property = getFileBookProperty(path);
        drmBook = drmKeyPath != null || property.isDrm();
        awaitedChapter = -1;
        pageCache.clear();
        buildCatalog();
        openError = null;
        return OPEN_OK;
    }

    /** Goes to the position of the open book and reports the book loaded (or failed). */
    public boolean openPosition(String position, int startFlag) {
        sendMessage(MSG_BOOK_LOAD_START, 0, 0, null);
        if (cancelled || chapters.isEmpty()) {
            if (openError == null) {
                openError = new ZLError(ERROR_FILE, cancelled ? "cancelled" : "no book");
            }
            sendMessage(MSG_BOOK_LOAD_FAIL, 0, 0, null);
            return false;
        }
        int[] p = parsePosition(position);
        if (drmBook && !loadToken()) {
            // No token: nothing is shown; the reader is asked for it (book id, chapter).
            openError = new ZLError(ERROR_DRM, "no token: " + property.getBookId());
            lastError = openError;
            sendMessage(MSG_NEED_DRM_TOKEN, property.getBookId(), p == null ? 0 : p[0], null);
            return false;
        }
        bookOpened = true;
        if (p != null && p[0] >= 0 && p[0] < chapters.size()) {
            chapIndex = p[0];
            chapOffset = Math.max(0, Math.min(p[1], chapters.get(p[0]).text.length()));
        } else {
            chapIndex = 0;
            chapOffset = 0;
        }
        sendMessage(MSG_BOOK_LOAD_SUCCESS, 0, 0, null);
        sendMessage(MSG_BOOK_LAYOUT_DONE, 0, 0, null);
        firePageShown();
        redraw();
        return true;
    }

    /** Asks the reader for the whole book's token (group 0), which it keeps where the key path names. */
    private boolean loadToken() {
        byte[] token = tokenLoader == null ? null : tokenLoader.loadToken(0, property.getBookId());
        property.hasToken = token != null && token.length > 0;
        return property.hasToken;
    }

    public void cancelOpen() {
        cancelled = true;
    }

    public void close() {
        onStopAutoScroll();
        exitSearch();
        bookOpened = false;
        chapters.clear();
        catalog.clear();
        pageCache.clear();
        pageAds.clear();
        selStart = selEnd = -1;
    }

    public ZLError getOpenError() {
        return openError;
    }

    public ZLError getLastError() {
        return lastError;
    }

    public Book_Property getBookProperty() {
        return property;
    }

    /** The EPUB resources the engine serves; a plain-text book's only resource is its text. */
    public InputStream createResStream(String path) {
        String text = chapters.isEmpty() ? "" : getCurtPageContentNoImage();
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Adds a downloaded chapter file (plain text) to the book: the text of the chapter asked for
     * (MSG_NEED_DOWN_CHAP), else chapters after the book's.
     */
    public boolean appendChap(String path, int bookType, ZLError error) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            error.code = ERROR_FILE;
            lastError = error;
            return false;
        }
        try {
            if (awaitedChapter >= 0 && awaitedChapter < chapters.size() && chapters.get(awaitedChapter).missing) {
                chapters.set(awaitedChapter, new Chapter(chapters.get(awaitedChapter).name, readText(file)));
                pageCache.remove(awaitedChapter);
            } else {
                chapters.addAll(readChapters(file, nameOf(path)));
            }
        } catch (IOException e) {
            error.code = ERROR_FILE;
            lastError = error;
            return false;
        }
        buildCatalog();
        return true;
    }

    public boolean appendChap(String path, ZLError error) {
        return appendChap(path, 10, error);
    }

    /** Appends a downloaded serial EPUB chapter; the stand-in reads it as plain text. */
    public boolean appendEpub(String path) {
        return appendChap(path, 24, new ZLError());
    }

    public void notifyDownLoadChapFinish(boolean success) {
        // A serial EPUB's chapter (type 24) is not handed over: it is read from where the book's chapters are kept.
        File serial = success && awaitedChapter >= 0 && property != null && property.getBookType() == 24
                ? new File(com.torbedor.iReader.app.PATH.getSerializedEpubChapPathName(property.getBookId(), awaitedChapter + 1)) : null;
        if (serial != null && serial.isFile()) {
            appendChap(serial.getPath(), 24, new ZLError());
        }
        awaitedChapter = -1;
        if (success) {
            relayout();
            firePageShown();
        }
    }

    /** An online book asks the reader for the chapter it lacks (book id, chapter), once until the download ends. */
    @Override
    protected void onChapterMissing(int chap) {
        if (property != null && property.isOnline() && awaitedChapter != chap) {
            awaitedChapter = chap;
            sendMessage(MSG_NEED_DOWN_CHAP, property.getBookId(), chap, null);
        }
    }

    public boolean isMissingChap(int chap) {
        return chap >= 0 && chap < chapters.size() ? chapters.get(chap).missing : chap > netMaxChapterIndex;
    }

    public void setNetMaxChapterIndex(int index) {
        netMaxChapterIndex = index;
    }

    // ---- position and navigation ----

    /** The start of the page shown; the offset the book was opened at is kept, so the page follows it when laid out again. */
    public String getPosition() {
        return getPageMinPosition();
    }

    public String getPageMinPosition() {
        return bookOpened ? createPosition(chapIndex, currentPage().start, false) : null;
    }

    public String getPageMaxPosition() {
        return bookOpened ? createPosition(chapIndex, currentPage().end, false) : null;
    }

    public int getChapIndexCur() {
        return chapIndex;
    }

    /** The catalogue entry of the current chapter: the stand-in's catalogue has one entry a chapter. */
    public int getCatalogIndexCur() {
        return chapIndex;
    }

    public int getPositionChapterIndex(String position) {
        return getPositionChapIndex(position);
    }

    public int getPositionCatalogIndex(String position) {
        return getPositionChapIndex(position);
    }

    public int getPageMinChapterIndex() {
        return chapIndex;
    }

    public int getPageMaxChapterIndex() {
        return chapIndex;
    }

    public String getChapterNameCur() {
        return bookOpened && chapIndex < chapters.size() ? chapters.get(chapIndex).name : null;
    }

    public String getChapterNameByPosition(String position) {
        int chap = getPositionChapIndex(position);
        return chap >= 0 && chap < chapters.size() ? chapters.get(chap).name : null;
    }

    /** A position the engine cannot place in the book's chapters. */
    public boolean isTempChapterPosition(String position) {
        int chap = getPositionChapIndex(position);
        return chap < 0 || chap >= chapters.size();
    }

    private int totalChars() {
        int total = 0;
        for (Chapter c : chapters) {
            total += c.text.length();
        }
        return total;
    }

    /** The share of the book before the current position, 0 to 1. */
    public float getPositionPercent() {
        int total = totalChars();
        if (total == 0) {
            return 0f;
        }
        int before = 0;
        for (int i = 0; i < chapIndex; i++) {
            before += chapters.get(i).text.length();
        }
        return (before + chapOffset) / (float) total;
    }

    private float percentInChapter(int offset) {
        int len = chapters.get(chapIndex).text.length();
        return len == 0 ? 1f : offset / (float) len;
    }

    public float getPageMinPercentInChapter() {
        return bookOpened ? percentInChapter(currentPage().start) : 0f;
    }

    public float getPageMaxPercentInChapter() {
        return bookOpened ? percentInChapter(currentPage().end) : 0f;
    }

    public boolean isPositionInCurPage(String position) {
        int[] p = parsePosition(position);
        if (!bookOpened || p == null || p[0] != chapIndex) {
            return false;
        }
        Page page = currentPage();
        return p[1] >= page.start && p[1] < Math.max(page.end, page.start + 1);
    }

    public boolean hasNextChap() {
        return chapIndex + 1 < chapters.size();
    }

    public boolean hasPrevChap() {
        return chapIndex > 0;
    }

    public boolean hasPrevPage() {
        return chapIndex > 0 || getPageIndexCur() > 0;
    }

    public boolean hasNextPageThisChap() {
        return getPageIndexCur() + 1 < pageCount();
    }

    public boolean hasPrevPageThisChap() {
        return getPageIndexCur() > 0;
    }

    public boolean isChapTailPageCur() {
        return bookOpened && !hasNextPageThisChap();
    }

    public boolean isChapterLastPageCur(boolean includeTail) {
        return isChapTailPageCur();
    }

    public int getNextChapterIndex(int chap, boolean skipMissing) {
        for (int i = chap + 1; i < chapters.size(); i++) {
            if (!skipMissing || !chapters.get(i).missing) {
                return i;
            }
        }
        return -1;
    }

    public boolean isCatalogFirstThreadSafety(int pageIndex, int layoutType) {
        return chapIndex == 0 && pageIndex == 0;
    }

    public void onNextChap() {
        if (hasNextChap()) {
            moveTo(chapIndex + 1, 0);
        } else {
            sendMessage(MSG_READ_END, 0, 0, null);
        }
    }

    public void onPrevChap() {
        if (hasPrevChap()) {
            moveTo(chapIndex - 1, 0);
        }
    }

    public void onGotoChap(int chap) {
        moveTo(Math.max(0, Math.min(chap, chapters.size() - 1)), 0);
        sendMessage(MSG_NAVIGATION_SUCCESS, 0, 0, null);
    }

    /** Goes to a page of the current chapter. */
    public void onGotoPage(int page) {
        List<Page> list = pages(chapIndex);
        moveTo(chapIndex, list.get(Math.max(0, Math.min(page, list.size() - 1))).start);
        sendMessage(MSG_NAVIGATION_SUCCESS, 0, 0, null);
    }

    public void onGotoPageByChapterPageIndex(int chap, int page) {
        if (chap >= 0 && chap < chapters.size()) {
            List<Page> list = pages(chap);
            moveTo(chap, list.get(Math.max(0, Math.min(page, list.size() - 1))).start);
        }
    }

    /** Goes to a share (0 to 1) of the whole book. */
    public void onGotoPercent(float percent) {
        int target = (int) (Math.max(0f, Math.min(1f, percent)) * totalChars());
        for (int i = 0; i < chapters.size(); i++) {
            int len = chapters.get(i).text.length();
            if (target < len || i == chapters.size() - 1) {
                moveTo(i, Math.min(target, len));
                break;
            }
            target -= len;
        }
        sendMessage(MSG_NAVIGATION_SUCCESS, 0, 0, null);
    }

    public void onGotoPosition(String position) {
        int[] p = parsePosition(position);
        if (p != null) {
            moveTo(p[0], p[1]);
            sendMessage(MSG_NAVIGATION_SUCCESS, 0, 0, null);
        }
    }

    /**
     * With the reader's volume-key switch on (enable flag 16), volume down (25) turns to the next page and
     * volume up (24) to the previous one on key down; both their down and up are taken. Other keys are the reader's.
     */
    public boolean onKey(int keyCode, int action) {
        if ((enableFlag & 16) == 0 || !bookOpened || (keyCode != 24 && keyCode != 25)) {
            return false;
        }
        if (action == 0) {
            if (keyCode == 25) {
                onNextPage(0, 0);
            } else {
                onPrevPage(0, 0);
            }
        }
        return true;
    }

    public void onAbortAnimation() {
        redraw();
    }

    public boolean isDraggingPage() {
        return false;
    }

    // ---- page content ----

    public String getPageContent() {
        return getCurtPageContentNoImage();
    }

    private int paragraphStart(int paragraphId) {
        String text = chapters.get(chapIndex).text;
        int pos = 0;
        for (int i = 0; i < paragraphId && pos >= 0; i++) {
            pos = text.indexOf('\n', pos);
            pos = pos < 0 ? -1 : pos + 1;
        }
        return pos;
    }

    private int paragraphEnd(int start) {
        String text = chapters.get(chapIndex).text;
        int end = text.indexOf('\n', start);
        return end < 0 ? text.length() : end;
    }

    private int paragraphIdOf(int offset) {
        String text = chapters.get(chapIndex).text;
        int id = 0;
        for (int i = 0; i < offset && i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                id++;
            }
        }
        return id;
    }

    public String getParagraphContent(int paragraphId) {
        int start = bookOpened ? paragraphStart(paragraphId) : -1;
        return start < 0 ? "" : chapters.get(chapIndex).text.substring(start, paragraphEnd(start));
    }

    public String getParagraphPosition(int paragraphId, boolean start) {
        int s = bookOpened ? paragraphStart(paragraphId) : -1;
        if (s < 0) {
            return null;
        }
        return createPosition(chapIndex, start ? s : paragraphEnd(s), false);
    }

    public boolean isHtmlFeePageCur() {
        return super.isHtmlFeePageCur();
    }

    /** The stand-in inserts no patch (extra) pages between the book's pages. */
    public boolean isPatchPageCur() {
        return false;
    }

    public boolean isCurtPageSupportWriteIdea() {
        return bookOpened && !isHtmlFeePageCur();
    }

    /** One page a screen: the stand-in lays out no two-page spreads. */
    public boolean isTwoPage() {
        return false;
    }

    public void removeCurtPatchPage() {
        redraw();
    }

    public void removePatchPage(int page) {
        redraw();
    }

    public void reloadFeeHtml(int[] chapterIds) {
        relayout();
        loadFeePage();
    }

    public void reloadChapter() {
        relayout();
    }

    public void reloadChapterByCatalogIndex(int catalogIndex) {
        pageCache.remove(catalogIndex);
        redraw();
    }

    public void reloadPage() {
        redraw();
    }

    public void reloadTurnEffect() {
        redraw();
    }

    public void reloadScrollEffect() {
        redraw();
    }

    public void onRefreshPage(boolean relayout) {
        if (relayout) {
            relayout();
        } else {
            redraw();
        }
    }

    public void applyConfigChange() {
        relayout();
    }

    public void insertAdItemInCurtPage(JNIAdItem[] items) {
        pageAds.put(chapIndex + ":" + getPageIndexCur(), items);
        redraw();
    }

    // ---- page images ----

    private Bitmap pageBitmap(int chap, int page, boolean bg, boolean text) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawPage(new Canvas(bitmap), chap, page, bg, text);
        return bitmap;
    }

    public JNIBitmap getCurtPageBitmap() {
        return bookOpened ? new JNIBitmap(pageBitmap(chapIndex, getPageIndexCur(), true, true)) : null;
    }

    /** 1: the current page, 2: the next page (null at the end of the book). */
    public JNIBitmap getPageBitmapByPageIndex(int which) {
        if (!bookOpened) {
            return null;
        }
        int page = getPageIndexCur();
        if (which != 2) {
            return getCurtPageBitmap();
        }
        if (page + 1 < pageCount()) {
            return new JNIBitmap(pageBitmap(chapIndex, page + 1, true, true));
        }
        return hasNextChap() ? new JNIBitmap(pageBitmap(chapIndex + 1, 0, true, true)) : null;
    }

    public Bitmap getBgBitmap() {
        return bookOpened ? pageBitmap(chapIndex, getPageIndexCur(), true, false) : null;
    }

    public Bitmap getFontBitmap() {
        return bookOpened ? pageBitmap(chapIndex, getPageIndexCur(), false, true) : null;
    }

    // ---- selection (highlights, notes) ----

    public void setEnableHighlight(boolean enable) {
        enableHighlight = enable;
    }

    public boolean highlightPoint(float x, float y) {
        int off = enableHighlight ? offsetAt(x, y) : -1;
        if (off < 0) {
            return false;
        }
        selStart = off;
        selEnd = off + 1;
        redraw();
        return true;
    }

    /** Selects the paragraph under the point. */
    public boolean highlightSect(float x, float y) {
        int off = enableHighlight ? offsetAt(x, y) : -1;
        if (off < 0) {
            return false;
        }
        highlightParagraph(paragraphIdOf(off));
        return true;
    }

    /** Moves the selection's end to the text at the point; false when no text is there or nothing is selected. */
    public boolean highlightTo(float x, float y, boolean rectMode) {
        int off = offsetAt(x, y);
        if (off < 0 || selStart < 0) {
            return false;
        }
        if (off < selStart) {
            selStart = off;
        } else {
            selEnd = off + 1;
        }
        redraw();
        return true;
    }

    public void highlightParagraph(int paragraphId) {
        int start = bookOpened ? paragraphStart(paragraphId) : -1;
        if (start >= 0) {
            selStart = start;
            selEnd = paragraphEnd(start);
            redraw();
        }
    }

    public boolean onHighlightNextPage() {
        if (!hasNextPageThisChap()) {
            return false;
        }
        int keepStart = selStart;
        onNextPage(0, 0);
        selStart = keepStart;
        selEnd = currentPage().end;
        return true;
    }

    public boolean onHighlightPrevPage() {
        if (!hasPrevPageThisChap()) {
            return false;
        }
        int keepEnd = selEnd;
        onPrevPage(0, 0);
        selStart = currentPage().start;
        selEnd = keepEnd;
        return true;
    }

    public String getHighlightPosition(boolean start) {
        if (selStart < 0) {
            return null;
        }
        return createPosition(chapIndex, start ? selStart : selEnd, false);
    }

    /** The selected text; a negative max length means all of it. */
    public String getHighlightContentContainLineBreak(int maxLength, int flag) {
        if (selStart < 0) {
            return "";
        }
        String text = chapters.get(chapIndex).text.substring(selStart, Math.min(selEnd, chapters.get(chapIndex).text.length()));
        return maxLength >= 0 && text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public int getHighlightParagraphChapterIndex() {
        return chapIndex;
    }

    public int getHighlightParagraphID() {
        return selStart < 0 ? -1 : paragraphIdOf(selStart);
    }

    public int getHighlightParagraphSrcOff() {
        if (selStart < 0) {
            return 0;
        }
        int start = paragraphStart(paragraphIdOf(selStart));
        return selStart - Math.max(0, start);
    }

    /** Whether the selection overlaps a mark the engine draws; the stand-in draws none of its own. */
    public boolean isHighlightOverlap(int type) {
        return false;
    }

    public void exitHighlight() {
        selStart = selEnd = -1;
        redraw();
    }

    public void clearHighlightItems() {
        selStart = selEnd = -1;
        redraw();
    }

    public void editHighlightItem(long id, int oldType, int newType) {
        redraw();
    }

    // ---- search ----

    /** Searches the text from a position: mode 1 backwards, else forwards; results go to the search callback. */
    public void searchText(final String keywords, final String position, final int mode) {
        final JNISearchCallback callback = searchCallback;
        if (callback == null || keywords == null || keywords.isEmpty()) {
            return;
        }
        searchRunning = true;
        final List<Chapter> book = new java.util.ArrayList<>(chapters);
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onSearchStart();
                int[] p = parsePosition(position);
                int chap = p == null ? 0 : p[0];
                int off = p == null ? 0 : p[1];
                boolean backwards = mode == 1;
                while (searchRunning && chap >= 0 && chap < book.size()) {
                    String text = book.get(chap).text;
                    int at = backwards ? text.lastIndexOf(keywords, off - 1) : text.indexOf(keywords, off);
                    if (at < 0) {
                        chap += backwards ? -1 : 1;
                        off = backwards && chap >= 0 && chap < book.size() ? book.get(chap).text.length() : 0;
                        continue;
                    }
                    int from = Math.max(0, at - 10);
                    int to = Math.min(text.length(), at + keywords.length() + 20);
                    callback.onFind(createPosition(chap, at, false), createPosition(chap, at + keywords.length(), false),
                            text.substring(from, to).replace('\n', ' '));
                    off = backwards ? at : at + keywords.length();
                }
                boolean stopped = !searchRunning;
                searchRunning = false;
                callback.onSearchEnd(stopped);
            }
        }, "engine-search").start();
    }

    public void exitSearch() {
        searchRunning = false;
    }

    public void enterSearchHighlight(String keywords) {
        searchHighlight = keywords;
        redraw();
    }

    public void exitSearchHighlight() {
        searchHighlight = null;
        redraw();
    }

    // ---- read aloud ----

    /**
     * The sentence to read aloud from a position (null: the current page): its text, start and
     * end positions; null at the end of the book.
     */
    public String[] getTTSContent(String fromPosition) {
        if (!bookOpened) {
            return null;
        }
        int[] p = parsePosition(fromPosition);
        int chap = p == null ? chapIndex : p[0];
        int off = p == null ? currentPage().start : p[1];
        while (chap < chapters.size()) {
            String text = chapters.get(chap).text;
            while (off < text.length() && Character.isWhitespace(text.charAt(off))) {
                off++;
            }
            if (off < text.length()) {
                int end = off;
                while (end < text.length() && "。！？!?\n".indexOf(text.charAt(end)) < 0) {
                    end++;
                }
                end = Math.min(text.length(), end + 1);
                return new String[]{text.substring(off, end).trim(), createPosition(chap, off, false), createPosition(chap, end, false)};
            }
            chap++;
            off = 0;
        }
        return null;
    }

    /** The position at a share (0 to 1) of the current chapter. */
    public String getPositionInChapter(float percent) {
        int len = bookOpened ? chapters.get(chapIndex).text.length() : 0;
        return createPosition(chapIndex, (int) (Math.max(0f, Math.min(1f, percent)) * len), false);
    }

    public void startTTS() {
        ttsRunning = true;
    }

    public void stopTTS() {
        ttsRunning = false;
        ttsMarkStart = ttsMarkEnd = null;
        redraw();
    }

    /** Marks the sentence being read; with turnPage the page follows the mark. */
    public void addTTSMark(String start, String end, boolean turnPage) {
        ttsMarkStart = start;
        ttsMarkEnd = end;
        int[] p = parsePosition(start);
        if (turnPage && p != null && !isPositionInCurPage(start)) {
            moveTo(p[0], p[1]);
        }
        redraw();
    }

    public void setEnableTTSPageTurn(boolean enable) {
    }

    public void setEnableTTSPatchPageShow(boolean enable) {
    }

    public void setEnableAdInTTSMode(boolean enable) {
    }

    // ---- auto scroll ----

    private long autoScrollDelay() {
        return Math.max(1000L, 20000L - scrollSpeed * 1000L);
    }

    public void onTryStartAutoScroll() {
        if (!bookOpened || mIsAutoScrolling) {
            return;
        }
        mIsAutoScrolling = true;
        autoScrollSuspended = false;
        scrollHandler.postDelayed(autoScrollStep, autoScrollDelay());
    }

    public void onStopAutoScroll() {
        mIsAutoScrolling = false;
        scrollHandler.removeCallbacks(autoScrollStep);
    }

    public void onSuspendAutoScroll() {
        autoScrollSuspended = true;
    }

    public void onResumeAutoScroll() {
        autoScrollSuspended = false;
    }

    public void setConfigScrollSpeed(int speed) {
        scrollSpeed = speed;
    }

    public void setConfigScrollMode(int mode) {
        scrollMode = mode;
    }

    // ---- settings ----

    public int getcurrentEffectMode() {
        return effectMode;
    }

    public void setConfigEffectMode(int mode) {
        effectMode = mode;
    }

    public int getLanguageMode() {
        return language;
    }

    public void setConfigLanguage(int language) {
        this.language = language;
    }

    /** The stand-in lays text out with the system font, so every font is supported. */
    public String[] getUnSupportFonts() {
        return new String[0];
    }

    public void setConfigFontSize(int size) {
        if (size > 0) {
            fontSize = size;
            relayout();
        }
    }

    public void setConfigDefFontSize(int size) {
        if (fontSize <= 0) {
            fontSize = size;
        }
    }

    public void setConfigFontColor(int color) {
        fontColor = color;
        redraw();
    }

    public void setConfigBg(int color, String imagePath, boolean useImage) {
        bgColor = color;
        redraw();
    }

    public void setConfigFontFamily(String family) {
        fontFamily = family;
    }

    public void setConfigFontEnFamily(String family) {
        fontEnFamily = family;
    }

    public void setConfigLineSpacePer(float per) {
        lineSpacePer = per;
        relayout();
    }

    public void setConfigLineSpaceInnerPer(float per) {
        lineSpacePer = per;
        relayout();
    }

    public void setConfigSectSpacePer(float per) {
        sectSpacePer = per;
        relayout();
    }

    public void setConfigSectSpaceInnerPer(float per) {
        sectSpacePer = per;
        relayout();
    }

    public void setConfigPadding(int left, int top, int right, int bottom) {
        paddingL = left;
        paddingT = top;
        paddingR = right;
        paddingB = bottom;
        relayout();
    }

    public void setConfigMargin(int left, int top, int right, int bottom) {
        marginL = left;
        marginT = top;
        marginR = right;
        marginB = bottom;
        relayout();
    }

    public void setConfigInfobarH(int top, int bottom) {
        infobarTop = top;
        infobarBottom = bottom;
        relayout();
    }

    public void setConfigInfobarFontSize(float size) {
        infobarFontSize = size;
    }

    public void setConfigIsVerticalLayout(boolean vertical) {
        verticalLayout = vertical;
    }

    public void setConfigEnableKeyTouchEvent(boolean enable) {
        enableKeyTouchEvent = enable;
    }

    public void setConfigEnableFlag(int flag) {
        enableFlag = flag;
    }

    public void setTouchMinMoveDistance(int distance) {
        touchMinMoveDistance = distance;
    }

    public void setFineBook(boolean fine) {
        fineBook = fine;
    }

    public void setIsMainTextUseSystemFont(boolean useSystemFont) {
    }

    // Look of pages the stand-in does not draw (3D and cover turn shadows, image borders,
    // titles, ridges): kept by the native engine only.
    public void setConfigPageTurn3DShadowParams(int startColor, int endColor, int width, float alpha) {
    }

    public void setConfigPageTurnCoverShadowParams(int startColor, int endColor, float width) {
    }

    public void setConfigActiveImageBorder(float border) {
    }

    public void setConfigMiddleRidge(int width) {
    }

    public void setConfigLowMemory(boolean low) {
    }

    public void setTitleHAlign(int align) {
    }

    public void setTitleTopMargin(int type, float margin) {
    }

    public void setTitleBottomMargin(int type, float margin) {
    }

    public void setForceFullscreenBgContainLayout(boolean force) {
    }

    public void setEnableDrawAnotherTriggerRect(boolean enable) {
    }

    public void setUseNewHighLighterStyle(boolean use) {
    }

    public void setEnableAdMode(boolean enable) {
    }

    public void setEnablePageTurnScrollAction(boolean enable) {
    }

    public void setEnableSendPageTurnMsg(boolean enable) {
    }

    public void setEnableSerialFullProgress(boolean enable) {
    }

    public void enableDeJian() {
    }

    public void setInformationIdeaRectParam(RectF rect) {
    }

    public void setInformationReturnRectParam(RectF rect) {
    }

    public void setCatalogStatus(boolean complete) {
        catalogComplete = complete;
    }

    public void setCatalogUpdated() {
        buildCatalogIfOpen();
    }

    private void buildCatalogIfOpen() {
        if (bookOpened) {
            buildCatalog();
        }
    }

    public void insertCover(int type, String path) {
    }

    public void insertEpubDownload(String path, String url) {
    }
}
