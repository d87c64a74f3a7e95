package com.torbedor.iReader.cartoon;

import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/** The cartoon's files: its paint list (as PaintListThread.toJson writes it) read back. */
public class CartoonFileUtil {

    /** The file as text, null when it can't be read. */
    public static String readFile(String path) {
        return FILE.read(path);
    }

    /** The paint list of the text ("attr", "freecp", "chapters"); null when there is none or it can't be read. */
    public static ParserPaints parsePaints(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject book = new JSONObject(json);
            JSONObject attr = book.getJSONObject("attr");
            ParserPaints paints = new ParserPaints();
            paints.mCartoonId = attr.optString("bookId");
            paints.mCartoonTotalPaint = attr.optInt("totalcp");
            paints.mCartoonAuthor = attr.optString("author");
            paints.mCartoonStatus = attr.optString("cs");
            paints.mVersion = attr.optInt("version");
            paints.mCartoonName = attr.optString("bookName");
            paints.timeStamp = attr.optLong("timestamp");
            Set<Integer> free = new HashSet<>();
            JSONArray freeIds = book.optJSONArray("freecp");
            for (int i = 0; freeIds != null && i < freeIds.length(); i++) {
                free.add(freeIds.getInt(i));
            }
            JSONArray chapters = book.optJSONArray("chapters");
            for (int i = 0; chapters != null && i < chapters.length(); i++) {
                JSONObject c = chapters.getJSONObject(i);
                CartoonPaint paint = new CartoonPaint(paints.mCartoonId, c.getInt("id"), c.optString("chapterName"), c.optInt("size"));
                paint.mCartoonName = paints.mCartoonName;
                paint.isFree = free.contains(paint.mPaintId);
                paints.add(paint);
            }
            return paints;
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether a book of this resource type is a cartoon. */
    public static boolean isCartoon(int resType) {
        return resType == com.torbedor.iReader.core.download.logic.DownloadManager.TYPE_CARTOON;
    }

    /** Orders download tasks by cartoon, then by paint. */
    public static void sortTasks(java.util.List<com.torbedor.iReader.cartoon.download.CartoonPaintTasker> tasks) {
        java.util.Collections.sort(tasks, new java.util.Comparator<com.torbedor.iReader.cartoon.download.CartoonPaintTasker>() {
            @Override
            public int compare(com.torbedor.iReader.cartoon.download.CartoonPaintTasker a, com.torbedor.iReader.cartoon.download.CartoonPaintTasker b) {
                int c = String.valueOf(a.cartoonId).compareTo(String.valueOf(b.cartoonId));
                return c != 0 ? c : Integer.compare(a.paintId, b.paintId);
            }
        });
    }

    /** Opens a cartoon paint file (a cartoon book file) in the cartoon reader; false when it is no cartoon. */
    public static boolean handleCartoonFile(String path) {
        return CartoonBookUtils.openIfZYCartoon(path);
    }

    /** A shelf record of a cartoon: type 5 (as an EPUB's) whose resource type is the cartoon's. */
    public static boolean isCartoonBook(com.torbedor.iReader.read.Book.BookItem book) {
        return book != null && book.mType == 5 && book.mResourceType == com.torbedor.iReader.core.download.logic.DownloadManager.TYPE_CARTOON;
    }

    /** The paint and page of a cartoon's read position "$##paint-page##$..."; {1, 1} when it holds none. */
    public static int[] parseReadPosition(String position) {
        return CartoonBookUtils.parseReadPosition(position);
    }

    /** Opens the cartoon reader at the paint and page. */
    public static void openCartoon(int cartoonId, int paintNum, int pageNum) {
        CartoonBookUtils.openCartoon(cartoonId, paintNum, pageNum);
    }

    /** Whether a head request's priority is a high one (the paint being read), served before the others. */
    public static boolean isHighPriority(int priority) {
        return priority > 0;
    }

    /** A paint's head from its header (as CartoonBookUtils.parseCartoonHeader reads it); null when there is none. */
    public static CartoonPaintHead parseHead(String json) {
        CartoonBookInfo info = CartoonBookUtils.parseCartoonHeader(json);
        if (info == null) {
            return null;
        }
        CartoonPaintHead head = new CartoonPaintHead();
        head.mBookId = info.bookId;
        head.mBookName = info.bookName;
        head.mChapID = info.chapterId;
        head.mChapName = info.chapterName;
        head.mEpubURL = info.epubUrl;
        head.mReadType = info.readType;
        head.mOpenType = info.openType;
        for (int i = 0; info.pageList != null && i < info.pageList.size(); i++) {
            CartoonBookInfo.CartoonPageInfo pageInfo = info.pageList.get(i);
            CartoonPaintHead.CartoonPage page = new CartoonPaintHead.CartoonPage(head);
            page.pageId = pageInfo.index;
            page.pageIndex = pageInfo.sourceIndex;
            page.pageOrder = i;
            page.pagePath = pageInfo.url;
            page.pageSize = pageInfo.size;
            head.mSize += pageInfo.size;
            head.addPage(page);
        }
        return head;
    }
}
