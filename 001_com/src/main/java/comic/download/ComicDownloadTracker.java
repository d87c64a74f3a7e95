/*
 * Sends analytics events for the comic download screens: the downloading list, the downloaded
 * list, a book's downloaded chapters, the batch download page and the my-download entry. Each
 * static method builds a fresh ArrayMap of keys such as page_type, page_name, page_key and
 * cli_res_type and hands it to BEvent. Taps go through clickEvent and page views through
 * showEvent, and every call here passes true and null as the other two arguments. No state is kept
 * between calls, so the methods can run in any order. The biz variants add a biz_type key only for
 * the codes 27 and 26.
 */
package comic.download;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

public class ComicDownloadTracker {

    /**
     * 点击暂停
     */
    public static void clickPauseOnDownloading() {
        // Downloading-list events send an empty page_key; only cli_res_type tells the pause, start
        // and clear taps apart.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "downloading");
        params.put("page_name", "漫画下载中页");
        params.put("page_key", "");
        params.put("cli_res_type", "pause");
        BEvent.clickEvent(params, true, null);
    }

    /**
     * 点击开始
     */
    public static void clickStartOnDownloading() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "downloading");
        params.put("page_name", "漫画下载中页");
        params.put("page_key", "");
        params.put("cli_res_type", "start");
        BEvent.clickEvent(params, true, null);
    }

    /**
     * 点击清空
     */
    public static void clickClearOnDownloading() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "downloading");
        params.put("page_name", "漫画下载中页");
        params.put("page_key", "");
        params.put("cli_res_type", "clear");
        BEvent.clickEvent(params, true, null);
    }

    /**
     * 管理
     */
    public static void clickManageOnDownloadedPage() {
        // Downloaded-list events share page_type downloaded with the chapter-page events further
        // down, so page_name is the key that separates the two pages.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "downloaded");
        params.put("page_name", "漫画已下载页");
        params.put("page_key", "");
        params.put("cli_res_type", "manage");
        BEvent.clickEvent(params, true, null);
    }

    /**
     * 点击某本书
     * @param bookId 书籍id
     * @param bookName 书名
     */
    public static void clickBookResource(String bookId, String bookName) {
        // The only downloaded-list event that names a resource, adding the book's name and id as
        // cli_res_name and cli_res_id.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "downloaded");
        params.put("page_name", "漫画已下载页");
        params.put("page_key", "");
        params.put("cli_res_type", "bk");
        params.put("cli_res_name", bookName);
        params.put("cli_res_id", bookId);
        BEvent.clickEvent(params, true, null);
    }


    /**
     * 删除
     */
    public static void clickDeleteOnDownloadedPage() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "downloaded");
        params.put("page_name", "漫画已下载页");
        params.put("page_key", "");
        params.put("cli_res_type", "delete");
        BEvent.clickEvent(params, true, null);
    }

    /**
     * 批量删除
     */
    public static void clickBatchDeleteOnDownloadedPage() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "downloaded");
        params.put("page_name", "漫画已下载页");
        params.put("page_key", "");
        params.put("cli_res_type", "batch_delete");
        BEvent.clickEvent(params, true, null);
    }

    /**
     * 漫画已下载章节页
     */

    /**
     * 阅读
     *
     * @param bookId 书籍id
     */
    public static void clickContentOnDownloadedChapter(String bookId, int chapterPosition) {
        // The raw ArrayMap lets the int chapter position go in as an Integer under cli_res_id;
        // chapter-page events put the book id in page_key instead of the empty string used by the
        // list pages.
        ArrayMap params = new ArrayMap();
        params.put("page_type", "downloaded");
        params.put("page_name", "漫画已下载章节页");
        params.put("page_key", bookId);
        params.put("cli_res_type", "content");
        params.put("cli_res_id", chapterPosition);
        BEvent.clickEvent(params, true, null);
    }

    /**
     * 管理
     *
     * @param bookId 书籍id
     */
    public static void clickManageOnDownloadedChapter(String bookId) {
        // Same keys as the other chapter-page taps; only cli_res_type manage differs.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "downloaded");
        params.put("page_name", "漫画已下载章节页");
        params.put("page_key", bookId);
        params.put("cli_res_type", "manage");
        BEvent.clickEvent(params, true, null);
    }

    /**
     * 删除
     *
     * @param bookId 书籍id
     */
    public static void clickDeleteOnDownloadedChapter(String bookId) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "downloaded");
        params.put("page_name", "漫画已下载章节页");
        params.put("page_key", bookId);
        params.put("cli_res_type", "delete");
        BEvent.clickEvent(params, true, null);
    }

    /**
     * 批量删除
     *
     * @param bookId 书籍id
     */
    public static void clickBatchDeleteOnDownloadedChapter(String bookId) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "downloaded");
        params.put("page_name", "漫画已下载章节页");
        params.put("page_key", bookId);
        params.put("cli_res_type", "batch_delete");
        BEvent.clickEvent(params, true, null);
    }

    /**
     * 漫画批量下载页
     */

    /**
     * 去购买
     *
     * @param bookId 书籍id
     */
    public static void clickBuyOnBatchDownload(int bookId) {
        // Batch-download events take the book id as an int, which the raw map stores as an Integer
        // page_key rather than a String.
        ArrayMap params = new ArrayMap();
        params.put("page_type", "batch_download");
        params.put("page_name", "漫画批量下载页");
        params.put("page_key", bookId);
        params.put("cli_res_type", "buy");
        BEvent.clickEvent(params, true, null);
    }

    /**
     * 下载
     *
     * @param bookId 书籍id
     */
    public static void clickDownloadOnBatchDownload(int bookId) {
        ArrayMap params = new ArrayMap();
        params.put("page_type", "batch_download");
        params.put("page_name", "漫画批量下载页");
        params.put("page_key", bookId);
        params.put("cli_res_type", "download");
        BEvent.clickEvent(params, true, null);
    }

    /**
     * 下载中
     *
     * @param bookId 书籍id
     */
    public static void clickDownloadingOnBatchDownload(int bookId) {
        // Differs from clickDownloadOnBatchDownload only in cli_res_type downloading versus
        // download.
        ArrayMap params = new ArrayMap();
        params.put("page_type", "batch_download");
        params.put("page_name", "漫画批量下载页");
        params.put("page_key", bookId);
        params.put("cli_res_type", "downloading");
        BEvent.clickEvent(params, true, null);
    }

    /**
     * 全选
     *
     * @param bookId 书籍id
     */
    public static void clickSelectAllOnBatchDownload(int bookId, boolean isSelectAll) {
        ArrayMap params = new ArrayMap();
        params.put("page_type", "batch_download");
        params.put("page_name", "漫画批量下载页");
        params.put("page_key", bookId);
        // One method covers both toggle directions: true sends select_all and false sends
        // clear_all.
        params.put("cli_res_type", isSelectAll ? "select_all" : "clear_all");
        BEvent.clickEvent(params, true, null);
    }


    /**
     * 浏览页
     */
    public static void showDownloadPage(int downloadType) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // A downloadType of 0 maps to the downloaded page and any other value, for example 1 or
        // -1, to the downloading page, for both page_type and page_name.
        params.put("page_type", downloadType == 0 ? "downloaded" : "downloading");
        params.put("page_name", downloadType == 0 ? "漫画已下载页" : "漫画下载中页");
        params.put("page_key", "");
        params.put("cli_res_type", "show");
        BEvent.showEvent(params, true, null);
    }


    /**
     * 浏览指定类型的下载页
     */
    public static void showMyDownloadType(int downloadType) {
        // Reports against page_type my_download with a type key and no page_name or page_key; the
        // same mapping applies, with 0 giving downloaded and anything else downloading.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "my_download");
        params.put("cli_res_type", "show");
        params.put("type", downloadType == 0 ? "downloaded" : "downloading");
        BEvent.showEvent(params, true, null);
    }


    /**
     * 浏览已下载章节页
     *
     * @param bookId 书籍id
     */
    public static void showDownloadedChapterPage(String bookId) {
        // The page view uses the same page_type, page_name and page_key as the chapter-page taps,
        // with cli_res_type show.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "downloaded");
        params.put("page_name", "漫画已下载章节页");
        params.put("page_key", bookId);
        params.put("cli_res_type", "show");
        BEvent.showEvent(params, true, null);
    }

    /**
     * 浏览批量下载页
     *
     * @param bookId 书籍id
     */
    public static void showBatchDownloadPage(int bookId) {
        // The int book id again goes in as an Integer page_key through the raw map.
        ArrayMap params = new ArrayMap();
        params.put("page_type", "batch_download");
        params.put("page_name", "漫画批量下载页");
        params.put("page_key", bookId);
        params.put("cli_res_type", "show");
        BEvent.showEvent(params, true, null);
    }


    //浏览指定biz的批量下载页（27: knowledge_pay，26: treader）
    public static void showBatchDownloadWithBiz(int biz, int bookId) {
        ArrayMap params = new ArrayMap();

        // Only 27 and 26 add a biz_type; any other biz sends the event without that key, and none
        // of the biz variants sets page_name.
        if (27 == biz) {
            params.put("biz_type", "knowledge_pay");
        } else if (26 == biz) {
            params.put("biz_type", "treader");
        }

        params.put("page_type", "batch_download");
        params.put("page_key", bookId);
        params.put("cli_res_type", "show");
        BEvent.showEvent(params, true, null);

    }

    //使用指定biz批量下载
    public static void clickDownloadingWithBiz(int biz, int bookId) {
        // Same biz_type mapping as showBatchDownloadWithBiz, reported as a click with cli_res_type
        // downloading.
        ArrayMap params = new ArrayMap();
        if (27 == biz) {
            params.put("biz_type", "knowledge_pay");
        } else if (26 == biz) {
            params.put("biz_type", "treader");
        }
        params.put("page_type", "batch_download");
        params.put("page_key", bookId);
        params.put("cli_res_type", "downloading");
        BEvent.clickEvent(params, true, null);
    }

    //点击已下载专辑
    public static void clickAlbumOnMyDownload(int biz, String bookId, String descName) {
        ArrayMap<String, String> params = new ArrayMap<>();

        // Unmapped biz codes again leave biz_type out of the event.
        if (27 == biz) {
            params.put("biz_type", "knowledge_pay");
        } else if (26 == biz) {
            params.put("biz_type", "treader");
        }

        // Keyed on my_download with the album's id and display name; bookId here is a String,
        // unlike the int ids of the batch-page events.
        params.put("page_type", "my_download");
        params.put("cli_res_type", "album");
        params.put("cli_res_id", bookId);
        params.put("cli_res_name", descName);
        BEvent.clickEvent(params, true, null);


    }

    //使用指定BIZ批量下载
    public static void clickDownloadWithBiz(int biz, int bookId) {
        // Differs from clickDownloadingWithBiz only in cli_res_type download versus downloading.
        ArrayMap params = new ArrayMap();
        if (27 == biz) {
            params.put("biz_type", "knowledge_pay");
        } else if (26 == biz) {
            params.put("biz_type", "treader");
        }
        params.put("page_type", "batch_download");
        params.put("page_key", bookId);
        params.put("cli_res_type", "download");
        BEvent.clickEvent(params, true, null);
    }

}
