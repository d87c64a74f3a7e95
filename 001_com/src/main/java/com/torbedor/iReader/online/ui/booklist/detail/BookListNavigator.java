/*
 * Static helpers for book-list screens: opening book detail pages by id or ISBN, checking for no
 * network, building the share JSON for a book list, joining book names, trimming a timestamp to
 * its day and comparing strings. Every open method builds a URL and uses the same dispatch:
 * PluginOpener when the current activity is an ActivityBase, otherwise PageLauncher. No state is
 * kept; every method can be called independently.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.text.TextUtils;

import com.dj.speed.R;
import com.torbedor.iReader.Entrance.PageLauncher;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.item.BookListItem;
import com.torbedor.iReader.plugin.dync.PluginOpener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BookListNavigator {
    /**
     * Numeric book-list codes; each constant's value equals the number in its name.
     */
    public static final int BOOKLIST_CODE_31200 = 31200;
    public static final int BOOKLIST_CODE_31201 = 31201;
    public static final int BOOKLIST_CODE_31202 = 31202;
    public static final int BOOKLIST_CODE_31203 = 31203;
    public static final int BOOKLIST_CODE_31205 = 31205;
    public static final int BOOKLIST_CODE_31204 = 31204;
    public static final int BOOKLIST_CODE_31206 = 31206;
    public static final int BOOKLIST_CODE_31207 = 31207;
    public static final int BOOKLIST_CODE_31214 = 31214;
    public static final int BOOKLIST_CODE_31215 = 31215;
    public static final int BOOKLIST_CODE_31216 = 31216;
    public static final int BOOKLIST_CODE_31218 = 31218;
    public static final int BOOKLIST_CODE_31217 = 31217;
    public static final int BOOKLIST_CODE_31213 = 31213;
    public static final int BOOKLIST_CODE_31219 = 31219;
    public static final int BOOKLIST_CODE_31220 = 31220;
    // 根据书的id打开书的详情
    public static void openBookDetail2(String bookId) {
        // The id is appended directly to the base URL with no encoding.
        String url = URL.URL_BOOK_ONLINE_DETAIL2 + bookId;
        if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
            PluginOpener.openUrl((ActivityBase) APP.getCurrActivity(), url, null);
        } else {
            PageLauncher.openUrl(url, "");
        }
    }

    public static boolean showNetErrorIfOffline() {
        int netType = DeviceInfor.getNetType(APP.getAppContext());
        // A net type of -1 is taken as offline; the toast is shown here, so callers only need to
        // stop on true.
        if (netType == -1) {
            APP.showToast(R.string.tip_net_error);
            return true;
        }
        return false;
    }
    /**
     * 构造书单数据参数
     *
     * @param title  标题
     * @param des    描述
     * @param url    地址
     * @param imgUrl 图片地址
     */
    public static JSONObject buildBookListJson(String title, String des, String url, String imgUrl) {
        // Defaults the attract block to type "activity" and pos "bookshop".
        return buildBookListJsonWithTypes(title, des, url, imgUrl, "activity", "bookshop");
    }
    /**
     * Returns a share payload with fixed shareType "none", empty Speaker and isEdit false, plus an
     * attract object whose attr carries sub_type "booklist". If a put throws, the partly filled
     * object is returned, not null.
     */
    public static JSONObject buildBookListJsonWithTypes(String title, String des, String url, String imgUrl, String type, String pos) {
        JSONObject shareObj = null;
        try {
            shareObj = new JSONObject();
            JSONObject attract = new JSONObject();
            JSONObject attr = new JSONObject();
            attract.put("type", type);
            attract.put("pos", pos);
            attract.put("attr", attr);
            attr.put("sub_type", "booklist");
            shareObj.put("title", title);
            shareObj.put("summary", des);
            shareObj.put("url", url);
            shareObj.put("picUrl", imgUrl);
            shareObj.put("shareType", "none");
            shareObj.put("Speaker", "");
            shareObj.put("isEdit", false);
            shareObj.put("attract", attract);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shareObj;
    }

    /**
     * 拼接书名
     */
    public static String joinItemNames(ArrayList<BookListItem> items) {
        String descriptor = "";
        // Null or empty lists give ""; otherwise the result starts with a newline and each name is
        // followed by a space, e.g. names A and B give "\nA B ".
        if (items != null && items.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (BookListItem bookItem : items) {
                stringBuilder.append(bookItem.bookName + " ");
            }
            descriptor = "\n" + stringBuilder.toString();
        }
        return descriptor;
    }

    // 根据书的id及来源，打开书的详情
    public static void openBookDetailWithPrevious(String bookId, String prevPage) {
        // Built on the DETAIL1 base, e.g. bookId "123" with prevPage "shelf" gives that base +
        // "123&previous_page=shelf"; an empty prevPage adds nothing.
        StringBuilder bookUrl = new StringBuilder();
        bookUrl.append(URL.URL_BOOK_ONLINE_DETAIL1);
        bookUrl.append(bookId);
        // 添加上一页参数
        if (!TextUtils.isEmpty(prevPage)) {
            bookUrl.append("&previous_page=");
            bookUrl.append(prevPage);
        }
        if ((APP.getCurrActivity() != null) && (APP.getCurrActivity() instanceof ActivityBase)) {
            PluginOpener.openUrl((ActivityBase) APP.getCurrActivity(), bookUrl.toString(), null);
        } else {
            PageLauncher.openUrl(bookUrl.toString(), "");
        }
    }

    // 格式化日期
    public static String formatDate(String dateStr) {
        // Keeps only the year-month-day part of a "yyyy-MM-dd hh:mm:ss" timestamp; on a
        // ParseException the input is returned unchanged.
        SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat sdfTarget = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return sdfTarget.format(sdfSource.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    // 根据书的id来打开书的详情
    public static void openBookDetail0(String bookId) {
        // Same dispatch as openBookDetail2 but with the DETAIL0 base URL.
        String url = URL.URL_BOOK_ONLINE_DETAIL0 + bookId;
        if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
            PluginOpener.openUrl((ActivityBase) APP.getCurrActivity(), url, null);
        } else {
            PageLauncher.openUrl(url, "");
        }
    }
    public static void openBookDetail1(String bookId) {
        // Same pattern with the DETAIL1 base, without the previous_page parameter of
        // openBookDetailWithPrevious.
        String url = URL.URL_BOOK_ONLINE_DETAIL1 + bookId;
        if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
            PluginOpener.openUrl((ActivityBase) APP.getCurrActivity(), url, null);
        } else {
            PageLauncher.openUrl(url, "");
        }
    }

    // 根据书的ISBN号来打开书的详情
    public static void openIsbnBook0(String ISBN) {
        // The base and ISBN are joined first, then passed through URL.appendURLParam before
        // opening.
        String url = URL.appendURLParam(URL.URL_BOOKLIST_ISBN_BOOK0 + ISBN);
        if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
            PluginOpener.openUrl((ActivityBase) APP.getCurrActivity(), url, null);
        } else {
            PageLauncher.openUrl(url, "");
        }
    }
    // 根据书的ISBN号来打开书的详情
    public static void openIsbnBook1(String ISBN) {
        String url = URL.appendURLParam(URL.URL_BOOKLIST_ISBN_BOOK1 + ISBN);
        if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
            PluginOpener.openUrl((ActivityBase) APP.getCurrActivity(), url, null);
        } else {
            PageLauncher.openUrl(url, "");
        }
    }

    /**
     * Same as openIsbnBook0 but with the BOOK2 ISBN base URL.
     */
    public static void openIsbnBook2(String ISBN) {
        String url = URL.appendURLParam(URL.URL_BOOKLIST_ISBN_BOOK2 + ISBN);
        if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
            PluginOpener.openUrl((ActivityBase) APP.getCurrActivity(), url, null);
        } else {
            PageLauncher.openUrl(url, "");
        }
    }

    // 判定字串不为空且相等
    public static boolean isNonEmptyAndEqual(String s1, String s2) {
        // A null or empty s1 gives false even when s2 is the same, so two empty strings do not
        // count as equal.
        return !TextUtils.isEmpty(s1) && s1.equals(s2);
    }

}
