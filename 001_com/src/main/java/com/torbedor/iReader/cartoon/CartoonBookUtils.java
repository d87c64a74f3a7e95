/*
 * Stores, parses and opens comic books that are split into chapters of pages. On the data side,
 * readFileToString loads a chapter-list JSON file and parseCartoonBook turns it into a
 * ParserPaints object. parseCartoonHeader turns a chapter header into a CartoonBookInfo and cuts
 * tall pages into slices. On the shelf side, the insert, getOrCreateBook and saveBook methods
 * create or look up a BookItem by numeric book id. They store the read position in the
 * "$##chapter-page##$" form that parseReadPosition reads back. The open methods build Intents or
 * fragment bundles for the reader, chapter list, selections and payment screens. The only shared
 * mutable state is the lazily created decodeOptions.
 */
package com.torbedor.iReader.cartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.dj.speed.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.cartoon.ui.ActivityCartoonChapters;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.AppFeatureSwitch;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtils;
import com.torbedor.iReader.tools.Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fendevia.cartoon.CartoonPaintTask;
import fendevia.opener.BookOpenManager;

/**
 * Holds only static members, so it is never instantiated; the constants double as JSON keys,
 * Intent extra names and status values used across the reader.
 */
public class CartoonBookUtils {
    public static final String FILE_NOT_EXIST_MSG = "File is No exsit";
    public static final int DOWNLOADED_MARK = 4369;
    public static final int DEFAULT_DELAY_MS = 2000;
    public static final int DEFAULT_TYPE_8 = 8;
    public static final int NONE_VALUE = 0;
    public static final int ERROR_PARSE_CODE = -100009;
    public static final int ONE_VALUE = 1;
    public static final int DEFAULT_INDEX_ONE = 1;
    public static final String CARTOON_ID_NULL_MSG = "cartoonId is null";
    public static final String PARSER_ERROR_MSG = "File is Parser Error";
    public static final String JSON_ATTR = "attr";
    public static final String JSON_BOOK_ID = "bookId";
    public static final String JSON_DISPLAY_NAME = "displayName";
    public static final String JSON_BOOK_NAME = "bookName";
    public static final String JSON_TOTAL_CP = "totalcp";
    public static final String JSON_AUTHOR = "author";
    public static final String JSON_VERSION = "version";
    public static final String JSON_CS = "cs";
    public static final String JSON_FREE_CP = "freecp";
    public static final String JSON_TIMESTAMP = "timestamp";
    public static final String JSON_ID = "id";
    public static final String JSON_CHAPTERS = "chapters";
    public static final String JSON_CHAPTER_NAME = "chapterName";
    public static final String JSON_SIZE = "size";
    public static final String HEADER_BOOK_NAME = "bookName";
    public static final String HEADER_BOOK_ID = "bookID";
    public static final String HEADER_CHAP_ID = "chapID";
    public static final String HEADER_PAGE_COUNT = "pageCount";
    public static final String HEADER_CHAP_NAME = "chapName";
    public static final String HEADER_EPUB_URL = "epubURL";
    public static final String HEADER_PAGE_LIST = "pageList";
    public static final int MIN_COLUMN_COUNT = 3;
    public static final String PAGE_HEIGHT = "height";
    public static final String PAGE_INDEX = "index";
    public static final String PAGE_TYPE = "type";
    public static final String PAGE_WIDTH = "width";
    public static final String PAGE_URL = "url";
    public static final String PAGE_SIZE = "size";
    public static final String HEADER_OPEN_TYPE = "openType";
    public static final String HEADER_READ_TYPE = "readType";
    public static final int BOOK_STATE_CODE_A = 4352;
    public static final int DEFAULT_INDEX = ONE_VALUE;
    public static final String EXTRA_READ_TYPE = "readType";
    public static final String EXTRA_INITIAL_OPEN_TYPE = "initialOpenType";
    public static final String EXTRA_BOOK_ID = "bookId";
    public static final String EXTRA_CUSTOM_OPEN_TYPE = "customOpenType";
    /**
     * Created on first call to getDecodeOptions and handed out as the same instance afterwards, so
     * a caller that edits it changes decoding for every later caller.
     */
    private static BitmapFactory.Options decodeOptions;
    /**
     * Together with PAGE_START_MARK and RANGE_SEPARATOR this frames the chapter and page numbers
     * inside BookItem.mReadPosition.
     */
    private static final String PAGE_END_MARK = "##$";
    private static final String RANGE_SEPARATOR = "-";
    private static final String PAGE_START_MARK = "$##";

    /**
     * Uses the same literal value as DOWNLOADED_MARK, which saveBook writes into mDownTotalSize.
     */
    public static final boolean isDownloadMark(int flag) {
        return 4369 == flag;
    }

    /**
     * Integer.MIN_VALUE and Integer.MAX_VALUE act as sentinel indexes, so a page carrying either
     * is treated like a missing page.
     */
    public static final boolean isPageIndexInvalid(CartoonBookInfo.CartoonPageInfo page) {
        return page == null || page.index == Integer.MIN_VALUE || page.index == Integer.MAX_VALUE;
    }

    /**
     * True for every book stored through saveBook, because saveBook sets mDownTotalSize to
     * DOWNLOADED_MARK before writing the row.
     */
    public static final boolean isDownloaded(BookItem book) {
        return book != null && 4369 == book.mDownTotalSize;
    }

    public static final boolean isCode9Or11(int code) {
        return 11 == code || code == 9;
    }

    public static final boolean isCode2(int code) {
        return 2 == code;
    }

    /**
     * Maps DeviceInfor.parserNetType codes to labels; -1 gives a localized "no network" string,
     * while 0 and any code not listed fall back to "2G".
     */
    public static String getNetTypeName() {
        switch (DeviceInfor.parserNetType()) {
            case -1:
                return APP.getString(R.string.cartoon_net_invalid);
            case 0:
            default:
                return "2G";
            case 1:
                return "WIFI";
            case 2:
                return "2G";
            case 3:
                return "3G";
            case 4:
                return "4G";
        }
    }

    /**
     * A missing list file yields "" from readFileToString, then new JSONObject("") throws
     * JSONException, so the method returns 0 instead of failing.
     */
    public static final int getPaintListPageCount(String bookId) {
        String listPath = PATH.getPaintListPath(bookId);
        try {
            ParserPaints detail = parseCartoonBook(readFileToString(listPath));
            return detail.getSize();
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        } catch (IOException e2) {
            e2.printStackTrace();
            return 0;
        }
    }

    /**
     * Reads the whole file as UTF-8 text; a path that does not exist returns an empty string
     * instead of throwing.
     */
    public static final String readFileToString(String filename) throws IOException {
        ByteArrayOutputStream out = null;
        BufferedInputStream in = null;
        try {
            File file = new File(filename);
            if (!file.exists()) {
                return "";
            }
            out = new ByteArrayOutputStream();
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] temp = new byte[4096];
            // read returns -1 at end of file, and that ends the loop with everything collected in
            // out.
            while (true) {
                int size = in.read(temp, 0, temp.length);
                if (size <= 0) {
                    return new String(out.toByteArray(), "UTF-8");
                }
                out.write(temp, 0, size);
            }
        } finally {
            FILE.close(in);
            FILE.close(out);
        }
    }

    /**
     * The keys attr, bookId, displayName, bookName, totalcp, author, cs and version are required
     * and throw JSONException when absent; freecp, chapters, timestamp and each chapter's size are
     * optional and default to empty or 0.
     */
    public static final ParserPaints parseCartoonBook(String json) throws JSONException {
        JSONObject main = new JSONObject(json);
        JSONObject attr = main.getJSONObject(JSON_ATTR);
        JSONArray freeCPIdList = main.optJSONArray(JSON_FREE_CP);
        String bookId = attr.getString("bookId");
        String displayName = attr.getString("displayName");
        // An empty displayName falls back to bookName, so bookName is only required in that case.
        String name = TextUtils.isEmpty(displayName) ? attr.getString("bookName") : displayName;
        int totalcp = attr.getInt("totalcp");
        String author = attr.getString("author");
        String cs = attr.getString("cs");
        int version = attr.getInt("version");
        long timestamp = attr.optLong("timestamp");
        ParserPaints bookDetail = new ParserPaints();
        bookDetail.mVersion = version;
        bookDetail.mCartoonId = bookId;
        bookDetail.mCartoonAuthor = author;
        bookDetail.mCartoonName = name;
        bookDetail.mCartoonTotalPaint = totalcp;
        bookDetail.mCartoonStatus = cs;
        bookDetail.timeStamp = timestamp;
        int freeCount = 0;
        if (freeCPIdList != null) {
            freeCount = freeCPIdList.length();
        }
        // Free chapter ids are collected first so each chapter can be flagged as it is read;
        // List.contains makes that a linear scan per chapter.
        List<Integer> freeId = new ArrayList<>(freeCount);
        for (int i = 0; i < freeCount; i++) {
            int id = freeCPIdList.getInt(i);
            freeId.add(Integer.valueOf(id));
        }
        JSONArray chapters = main.optJSONArray(JSON_CHAPTERS);
        int size = chapters == null ? 0 : chapters.length();
        for (int i2 = 0; i2 < size; i2++) {
            JSONObject chapter = chapters.getJSONObject(i2);
            int chapId = chapter.getInt("id");
            String chapName = chapter.getString(JSON_CHAPTER_NAME);
            int chapSize = chapter.optInt(JSON_SIZE);
            CartoonPaint info = new CartoonPaint(bookId, chapId, chapName, chapSize);
            info.isFree = freeId.contains(Integer.valueOf(chapId));
            bookDetail.add(info);
        }
        return bookDetail;
    }

    /**
     * Returns null for empty input or any JSON error; a valid header with an empty pageList
     * returns a CartoonBookInfo whose pageList is left unset.
     */
    public static final CartoonBookInfo parseCartoonHeader(String json) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject main = new JSONObject(json);
            CartoonBookInfo bookInfo = new CartoonBookInfo();
            bookInfo.bookId = main.getString(HEADER_BOOK_ID);
            bookInfo.bookName = main.getString(HEADER_BOOK_NAME);
            bookInfo.chapterId = main.getInt(HEADER_CHAP_ID);
            bookInfo.chapterName = main.getString(HEADER_CHAP_NAME);
            bookInfo.epubUrl = main.optString("epubURL");
            bookInfo.readType = main.optInt("readType");
            bookInfo.openType = main.optInt("openType");
            // getJSONArray throws when pageList is missing, which sends control to the catch block
            // and a null result.
            JSONArray pageList = main.getJSONArray(HEADER_PAGE_LIST);
            if (pageList != null && pageList.length() > 0) {
                List<CartoonBookInfo.CartoonPageInfo> pageInfoList = new ArrayList<>();
                int listCount = pageList.length();
                // j counts output pages, so pages are renumbered from 1 in list order whether or
                // not they were split.
                int j = 0;
                for (int i = 0; i < listCount; i++) {
                    CartoonBookInfo.CartoonPageInfo pageInfo = new CartoonBookInfo.CartoonPageInfo(bookInfo);
                    JSONObject jSONObject = pageList.getJSONObject(i);
                    pageInfo.index = jSONObject.getInt("index");
                    pageInfo.type = jSONObject.getString("type");
                    pageInfo.url = jSONObject.getString("url");
                    pageInfo.width = jSONObject.getInt("width");
                    pageInfo.height = jSONObject.getInt("height");
                    pageInfo.size = jSONObject.optInt("size");
                    pageInfo.bookInfo = bookInfo;
                    // sourceIndex keeps the index from the JSON, so every slice of a split image
                    // still points back to its source picture.
                    pageInfo.sourceIndex = pageInfo.index;
                    pageInfo.startY = 0;
                    pageInfo.endY = pageInfo.height;
                    if (pageInfo.isLongImage()) {
                        bookInfo.markLongImage();
                    }
                    if (pageInfo.isLongImage()) {
                        // A long image is split into slices of at most 1000 pixels in height
                        int residualHeight = pageInfo.height;
                        int maxImageHeight = 1000;
                        // For a height of 2500 this gives segmentCount 2 and columnHeight 500:
                        // slices cover y 0–1000 and 1000–2000, and a last slice covers 2000–2500.
                        int columnHeight = residualHeight % 1000;
                        int segmentCount = residualHeight / 1000;
                        int pageSizeAll;
                        // pageSizeAll survives the loop equal to segmentCount, and the remainder
                        // slice below uses it for both its index and its startY.
                        for (pageSizeAll = 0; pageSizeAll < segmentCount; pageSizeAll++) {
                            CartoonBookInfo.CartoonPageInfo pageInfoNew = new CartoonBookInfo.CartoonPageInfo(bookInfo);
                            pageInfoNew.type = pageInfo.type;
                            pageInfoNew.width = pageInfo.width;
                            pageInfoNew.url = pageInfo.url;
                            pageInfoNew.sourceIndex = pageInfo.index;
                            pageInfoNew.height = maxImageHeight;
                            // Slices get consecutive indexes after the pages already emitted; with
                            // j at 4, the 2500-pixel example produces indexes 5, 6 and 7.
                            pageInfoNew.index = j + pageSizeAll + 1;
                            pageInfoNew.startY = pageSizeAll * maxImageHeight;
                            pageInfoNew.endY = pageInfoNew.startY + maxImageHeight;
                            pageInfoNew.size = pageInfo.size;
                            pageInfoNew.bookInfo = bookInfo;
                            pageInfoList.add(pageInfoNew);
                        }
                        // A height that is an exact multiple of 1000 produces no remainder slice,
                        // and j then grows only by segmentCount.
                        if (columnHeight != 0) {
                            CartoonBookInfo.CartoonPageInfo pageInfoNew2 = new CartoonBookInfo.CartoonPageInfo(bookInfo);
                            pageInfoNew2.type = pageInfo.type;
                            pageInfoNew2.width = pageInfo.width;
                            pageInfoNew2.url = pageInfo.url;
                            pageInfoNew2.sourceIndex = pageInfo.index;
                            pageInfoNew2.index = j + pageSizeAll + 1;
                            pageInfoNew2.height = columnHeight;
                            pageInfoNew2.startY = pageSizeAll * 1000;
                            pageInfoNew2.endY = pageInfoNew2.startY + columnHeight;
                            pageInfoNew2.size = pageInfo.size;
                            pageInfoNew2.bookInfo = bookInfo;
                            pageInfoList.add(pageInfoNew2);
                            j++;
                        }
                        // The split image itself is never added to the list; only its slices are,
                        // so the output count can exceed the JSON page count.
                        j += segmentCount;
                    } else {
                        j++;
                        pageInfo.index = j;
                        pageInfoList.add(pageInfo);
                    }
                }
                // Both branches return bookInfo; an empty list only means pageList is not
                // assigned.
                if (pageInfoList.size() > 0) {
                    bookInfo.pageList = pageInfoList;
                    return bookInfo;
                }
                return bookInfo;
            }
            return bookInfo;
        } catch (JSONException e) {
            LOG.E("CartoonLoader", "parseHeader()---json parse exception");
            return null;
        }
    }

    /**
     * Shorter overloads default bookName to null, bookSrc to 0 and the non-cloud path.
     */
    public static final BookItem insert(String bookId, int paintNum, int pageNum) {
        return insert(bookId, paintNum, pageNum, null);
    }

    public static final BookItem insert(String bookId, int paintNum, int pageNum, String bookName) {
        return insert(bookId, paintNum, pageNum, bookName, 0, false, null);
    }

    /**
     * Returns null for an empty id; a non-numeric id throws NumberFormatException from
     * Integer.parseInt. When isCloud is true a new BookItem is always built, even if the id
     * already exists.
     */
    public static final BookItem insert(String bookId, int paintNum, int pageNum, String bookName, int bookSrc, boolean isCloud, String cloudPath) {
        boolean isBookInsert;
        if (StringUtils.isEmptyOrNull(bookId)) {
            return null;
        }
        BookItem book = DBAdapter.getInstance().queryBookID(Integer.parseInt(bookId));
        if (book == null || isCloud) {
            isBookInsert = true;
            // The file path is the chapter path from PATH.getPaintPath, so the shelf item points
            // at the chapter passed in.
            book = new BookItem(PATH.getPaintPath(bookId, String.valueOf(paintNum)));
            if (!StringUtils.isEmpty(bookName)) {
                book.mName = bookName;
            }
            book.mBookID = Integer.parseInt(bookId);
            book.mReadTime = System.currentTimeMillis();
            book.mLastUpdateDate = System.currentTimeMillis();
            book.mBookSrc = bookSrc;
            setReadPosition(book, paintNum, pageNum);
            // For cloud books saveBook uses insertUpdateBook keyed by mBookID, which lets a book
            // that already exists be written again without a plain insert.
            book.mID = saveBook(book, isCloud);
            // Cloud inserts pass the temporary cloud path in a Bundle through APP.sendMessage and
            // skip the shelf reordering and cover fetch of the local branch.
            if (isCloud) {
                Bundle b = new Bundle();
                b.putString("cloudBookPathTmp", cloudPath);
                APP.sendMessage(122, book.mFile, b);
            } else {
                DBAdapter.getInstance().pushBookToFirstOrder(book.mID);
                String path = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + bookId);
                // The cover is downloaded only when the feature switch is on and no cover file
                // exists yet, so a repeat insert does not fetch it again.
                if (AppFeatureSwitch.isEnabled()) {
                    String cover = PATH.getCoverPathName(PATH.getPaintPath(bookId, String.valueOf(paintNum)));
                    if (!FILE.isExist(cover)) {
                        VolleyLoader.getInstance().get(path, cover, null);
                    }
                }
            }
        } else {
            isBookInsert = false;
        }
        // Set on the returned object in both branches; an existing book's row is not rewritten
        // here.
        book.mResourceType = 28;
        // CartoonHelper records whether this call created a shelf entry, and every insert variant
        // and getOrCreateBook update this flag.
        if (isBookInsert) {
            CartoonHelper.setNewBookAdded(true);
        } else {
            CartoonHelper.setNewBookAdded(false);
        }
        return book;
    }

    /**
     * Recomputes both pinyin forms from the current name, with null treated as "", then stamps
     * read and update times and writes the row.
     */
    public static final void updateBookInfo(BookItem book) {
        if (book == null) {
            return;
        }
        String name = TextUtils.isEmpty(book.mName) ? "" : book.mName;
        book.mPinYin = core.getPinYinStr(name);
        book.mPinYinAll = SearchLocalBookUtil.getPinYin(name);
        book.mReadTime = System.currentTimeMillis();
        book.mLastUpdateDate = System.currentTimeMillis();
        DBAdapter.getInstance().updateBook(book);
        // Moves the book to the front of the shelf only when the shelf is sorted by time.
        if (BookSHUtil.isTimeSort()) {
            DBAdapter.getInstance().pushBookToFirstOrder(book.mID);
        }
    }

    /**
     * Unlike the seven-argument insert, there is no empty-id check, and an existing book is
     * returned unchanged with name and author left as stored.
     */
    public static final BookItem insert(String bookId, int paintNum, int pageNum, String bookName, String author, int bookSrc) {
        BookItem book = DBAdapter.getInstance().queryBookID(Integer.parseInt(bookId));
        boolean isBookInsert = false;
        if (book == null) {
            book = new BookItem(PATH.getPaintPath(bookId, String.valueOf(paintNum)));
            book.mBookID = Integer.parseInt(bookId);
            book.mReadTime = System.currentTimeMillis();
            book.mLastUpdateDate = System.currentTimeMillis();
            book.mName = bookName;
            book.mAuthor = author;
            book.mBookSrc = bookSrc;
            setReadPosition(book, paintNum, pageNum);
            book.mID = saveBook(book, false);
            isBookInsert = true;
            DBAdapter.getInstance().pushBookToFirstOrder(book.mID);
        }
        if (isBookInsert) {
            CartoonHelper.setNewBookAdded(true);
        } else {
            CartoonHelper.setNewBookAdded(false);
        }
        return book;
    }

    /**
     * Unlike insert, an existing book is renamed to bookName and refreshed through updateBookInfo,
     * so its timestamps and database row change on every call.
     */
    public static final BookItem getOrCreateBook(String bookId, int paintNum, int pageNum, String bookName) {
        boolean isBookInsert;
        BookItem book = DBAdapter.getInstance().queryBookID(Integer.parseInt(bookId));
        if (book == null) {
            isBookInsert = true;
            book = new BookItem(PATH.getPaintPath(bookId, String.valueOf(paintNum)));
            book.mBookID = Integer.parseInt(bookId);
            book.mReadTime = System.currentTimeMillis();
            book.mLastUpdateDate = System.currentTimeMillis();
            setReadPosition(book, paintNum, pageNum);
            book.mName = bookName;
            book.mID = saveBook(book, false);
            DBAdapter.getInstance().pushBookToFirstOrder(book.mID);
        } else {
            isBookInsert = false;
            book.mName = bookName;
            updateBookInfo(book);
        }
        if (isBookInsert) {
            CartoonHelper.setNewBookAdded(true);
        } else {
            CartoonHelper.setNewBookAdded(false);
        }
        return book;
    }

    /**
     * Returns null for an empty id instead of letting Integer.parseInt throw.
     */
    public static final BookItem queryBookById(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return null;
        }
        return DBAdapter.getInstance().queryBookID(Integer.parseInt(bookId));
    }

    /**
     * Reads the "$##chapter-page##$" prefix written by setReadPosition; "$##3-7##${...}" yields
     * {3, 7}.
     */
    public static final int[] parseReadPosition(String position) {
        int[] temp = {1, 1};
        try {
            // If the start mark is missing, indexOf gives -1 and firstIndex becomes 2, so the
            // result rests on the end mark and the split that follow.
            int firstIndex = position.indexOf(PAGE_START_MARK) + PAGE_START_MARK.length();
            int endIndex = position.indexOf(PAGE_END_MARK);
            String positionStr = position.substring(firstIndex, endIndex);
            String[] array = positionStr.split(RANGE_SEPARATOR);
            temp[0] = Integer.parseInt(array[0]);
            temp[1] = Integer.parseInt(array[ONE_VALUE]);
            return temp;
        } catch (Exception e) {
            return temp;
        }
    }

    /**
     * For chapter 3 page 7 this stores "$##3-7##$" followed by the JSON suffix, and
     * parseReadPosition reads that back as {3, 7}.
     */
    public static final void setReadPosition(BookItem book, int paintNum, int pageIndex) {
        book.mReadPosition = PAGE_START_MARK + paintNum + RANGE_SEPARATOR + pageIndex + PAGE_END_MARK + "{\"modelIndexSupport\":0}";
    }

    /**
     * Returns -1 for null, otherwise the row id from DBAdapter; the downloaded mark, type and
     * resource type are forced before either write.
     */
    public static final long saveBook(BookItem book, boolean isBatch) {
        if (book == null) {
            return -1L;
        }
        book.mDownTotalSize = DOWNLOADED_MARK;
        book.mType = 5;
        book.mResourceType = 28;
        if (isBatch) {
            return DBAdapter.getInstance().insertUpdateBook(book, book.mBookID);
        }
        return DBAdapter.getInstance().insertBook(book);
    }

    /**
     * Both wrappers open the reader with the default animation suppressed; only the second can ask
     * for a result.
     */
    public static final void openCartoon(int cartoonId, int paintNum, int pageNum) {
        startCartoonActivityNoResult(cartoonId, paintNum, pageNum, false);
    }

    public static final void openCartoonWithType(int cartoonId, int paintNum, int pageNum, int requestCode) {
        startCartoonActivity(cartoonId, paintNum, pageNum, false, requestCode);
    }

    /**
     * Always opens the bookmarked chapter at page 1, and shows an error toast when the task or its
     * bookInfo is null.
     */
    public static final void openCartoonFromBook(CartoonPaintTask bookMark) {
        if (bookMark != null && bookMark.bookInfo != null) {
            // bookId must be numeric, or Integer.parseInt throws.
            startCartoonActivity(Integer.parseInt(bookMark.bookInfo.bookId), bookMark.bookInfo.chapterId, 1, false, 0);
        } else {
            APP.showToast(R.string.book_open_error);
        }
    }

    public static final void startCartoonActivityNoResult(int cartoonId, int paintNum, int pageNum, boolean withDefaultAnim) {
        startCartoonActivity(cartoonId, paintNum, pageNum, withDefaultAnim, 0);
    }

    /**
     * requestCode 0 means start without waiting for a result, so 0 cannot be used as a real
     * request code.
     */
    public static final void startCartoonActivity(int cartoonId, int paintNum, int pageNum, boolean withDefaultAnim, int requestCode) {
        // paintNum is raised to 1 before the zero check, so only a cartoonId of 0 or a pageNum of
        // 0 reach the error branch.
        if (paintNum < ONE_VALUE) {
            paintNum = 1;
        }
        if (cartoonId == 0 || paintNum == 0 || pageNum == 0) {
            APP.showToast(R.string.book_open_error);
            // Besides the toast, an empty message is sent so other parts of the app can react to
            // the failed open.
            APP.sendEmptyMessage(920045);
            return;
        }
        // A negative pageNum is not rejected above and is raised to 1 here.
        if (pageNum < ONE_VALUE) {
            pageNum = 1;
        }
        Intent intent = new Intent();
        intent.setClass(APP.getAppContext(), ActivityCartoon.class);
        intent.putExtra("cartoonId", String.valueOf(cartoonId));
        intent.putExtra("paintId", paintNum);
        intent.putExtra("pageId", pageNum);
        // The extra launch flag is added only when the default animation is not wanted.
        if (!withDefaultAnim) {
            intent.addFlags(536870912);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (requestCode == 0) {
            APP.startActivity(intent);
        } else {
            APP.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The new screen slides in from the bottom, and activity is used only for that transition.
     */
    public static final void openReFee(Activity activity, String url) {
        Intent mIntent = new Intent();
        mIntent.setClass(APP.getAppContext(), ActivityReFee.class);
        mIntent.putExtra("url", url);
        APP.startActivity(mIntent);
        Util.overridePendingTransition(activity, R.anim.slide_in_bottom_500, 0);
    }

    public static final void openChapters(String cartoonIntegerString, int readingChapterId, String bookName) {
        Intent intent = new Intent(APP.getAppContext(), ActivityCartoonChapters.class);
        intent.putExtra("cartoonId", cartoonIntegerString);
        intent.putExtra("bookName", bookName);
        intent.putExtra("readingChapterId", readingChapterId);
        APP.startActivity(intent);
    }

    /**
     * Calls within 1500 ms of a previous click are dropped, so repeated taps open the plugin
     * fragment only once.
     */
    public static final void openSelections(String id, String cartoonName, int readingChapterId) {
        if (Util.inQuickClick(1500L)) {
            return;
        }
        int requestCode = -1;
        boolean isCheckStatusBar = true;
        Fragment leafFragment = new SelectionsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("reqType", 28);
        bundle.putInt("totalCount", -1);
        leafFragment.setArguments(bundle);
        // The plugin receives the bundle with id, reqType and totalCount; cartoonName and
        // readingChapterId are not passed on.
        PluginOpener.startFragment(isCheckStatusBar, APP.getCurrActivity(), PluginOpener.getPluginPath("pluginwebdiff_djbookstore") + "/SelectionsFragment", bundle, requestCode, true);
    }

    /**
     * Returns true when the file at path is this kind of comic chapter and was handed to the
     * reader, and false for any other file, so the caller can fall back to a normal open.
     */
    public static final boolean openIfZYCartoon(String path) {
        Book_Property property = LayoutCore.getFileBookProperty(path);
        if (property != null && property.isZYCartoon()) {
            int cartoonId = property.getBookId();
            int paintId = property.getCartoonPaintId();
            String newPath = PATH.getPaintPath(String.valueOf(cartoonId), String.valueOf(paintId));
            // The file is moved to the standard chapter path only when nothing is already there,
            // so an existing chapter file is never overwritten.
            if (!FILE.isExist(newPath)) {
                FILE.rename(path, newPath);
            }
            // Opens at page 1 with request code 0, which means no result is expected.
            openCartoonWithType(property.getBookId(), paintId, ONE_VALUE, 0);
            return true;
        }
        return false;
    }

    /**
     * Cancelling the dialog passes the bookId tag to BookOpenManager.cancel, so the id passed here
     * must match the key the open task was started with.
     */
    public static final void showOpeningDialogDync(String bookId) {
        APP.showProgressDialog(APP.getString(R.string.opening_tip), new APP.ProgressCancelListener() {
            @Override
            public void onCancel(Object tag) {
                String str = (String) tag;
                BookOpenManager.getInstance().cancel(str);
            }
        }, bookId);
    }

    /**
     * Behaves the same as showOpeningDialogDync.
     */
    public static final void showOpeningDialogFendevia(String bookId) {
        APP.showProgressDialog(APP.getString(R.string.opening_tip), new APP.ProgressCancelListener() {
            @Override
            public void onCancel(Object tag) {
                String str = (String) tag;
                BookOpenManager.getInstance().cancel(str);
            }
        }, bookId);
    }

    /**
     * Sorts the list in place by ascending index; null or one-element lists are left untouched.
     */
    public static final void sortPagesByIndex(ArrayList<CartoonBookInfo.CartoonPageInfo> pageList) {
        if (pageList == null || pageList.size() < 2) {
            return;
        }
        Collections.sort(pageList, new Comparator<CartoonBookInfo.CartoonPageInfo>() {
            @Override
            public int compare(CartoonBookInfo.CartoonPageInfo first, CartoonBookInfo.CartoonPageInfo second) {
                return first.index < second.index ? -1 : 1;
            }
        });
    }

    /**
     * Fits 115-dip cells into the screen width minus a 15-dip margin; if those come to 45 and 345
     * pixels on a 1080-pixel screen, (1080 − 45) / 345 gives 3 columns. The result is never below
     * 3.
     */
    public static final int getCartoonColumnCount(Context context) {
        int dipToPixel2 = DeviceInfor.DisplayWidth() - Util.dipToPixel2(context, 15);
        int dipToPixel22 = Util.dipToPixel2(context, 115);
        int columnCount = dipToPixel2 / dipToPixel22;
        if (columnCount < 3) {
            return 3;
        }
        return columnCount;
    }

    /**
     * The name is appended with no separator, so "a.jpg" becomes the cache directory plus
     * "Share_Cartoon_Pica.jpg".
     */
    public static final String getSharePicPath(String name) {
        return PATH.getCacheDir() + "Share_Cartoon_Pic" + name;
    }

    /**
     * Values are shown in MB with two decimals and switch to GB above 1024 MB; 5,242,880 bytes
     * gives "5.00MB" and 1,610,612,736 bytes gives "1.50GB".
     */
    public static String formatFileSize(long fileSize) {
        DecimalFormat df = new DecimalFormat("0.00");
        float temp = (((float) fileSize) / 1024.0f) / 1024.0f;
        if (temp > 1024.0f) {
            return df.format(temp / 1024.0f) + "GB";
        }
        return df.format(temp) + "MB";
    }

    /**
     * The boolean is written as text, so ("12", 3, true) gives "Core_12_3_true".
     */
    public static String buildCoreKey(String bookId, int paintNum, boolean isPreferred) {
        StringBuilder sb = new StringBuilder();
        sb.append("Core_");
        sb.append(bookId);
        sb.append("_");
        sb.append(paintNum);
        sb.append("_");
        sb.append(isPreferred);
        return sb.toString();
    }

    public static String buildPaintKey(String bookId, int paintNum) {
        return bookId + "_" + paintNum;
    }

    /**
     * ("12", 3, 5) gives "PageCache_12_3_5", so keys differ per book, chapter and page.
     */
    public static String buildPageCacheKey(String bookId, int paintNum, int pageNum) {
        return "PageCache_" + bookId + "_" + paintNum + "_" + pageNum;
    }

    /**
     * Does nothing when the book is already on the shelf; otherwise it moves the file to the
     * standard chapter path when needed and inserts a non-cloud entry.
     */
    public static final void renamePaintAndInsert(String path, String bookId, int paintNum, int currentPageNum, int bookResType) {
        BookItem book = queryBookById(bookId);
        if (book != null) {
            return;
        }
        String defaultPath = PATH.getPaintPath(bookId, String.valueOf(paintNum));
        if (!defaultPath.equals(path)) {
            FILE.rename(path, defaultPath);
        }
        insert(bookId, paintNum, currentPageNum, null, bookResType, false, null);
    }

    /**
     * Android pixel ints are ARGB, so the low byte written first is blue, giving four bytes per
     * pixel in B, G, R, A order.
     */
    public static byte[] bitmapToBytes(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        byte[] rawImage = new byte[w * h * 4];
        for (int x = 0; x < w; ++x) {
            for (int y = 0; y < h; ++y) {
                int c = bmp.getPixel(x, y);
                // Pixels are stored row by row; pixel (x, y) starts at byte (w·y + x)·4, so x 2, y
                // 1 in a 10-pixel-wide image starts at byte 48.
                int i = ((w * y) + x) * 4;
                rawImage[i] = (byte) (c & 255);
                rawImage[i + 1] = (byte) ((c >> 8) & 255);
                rawImage[i + 2] = (byte) ((c >> 16) & 255);
                rawImage[i + 3] = (byte) ((c >> 24) & 255);
            }
        }
        return rawImage;
    }

    /**
     * RGB_565 uses two bytes per pixel and has no alpha channel, which halves memory against
     * ARGB_8888.
     */
    public static BitmapFactory.Options getDecodeOptions() {
        BitmapFactory.Options options = decodeOptions;
        if (options == null) {
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        return decodeOptions;
    }
}
