/*
 * Builds and sends the network requests for the book list detail screen: creating and editing a
 * list, reading its pages, comments and supplements, and liking, collecting or deleting items.
 * Every method except getBookInfo follows the same pattern. It wraps the caller's HttpCallback in
 * a CallbackHttpRequest and fills an ArrayMap with form fields, most often including the current
 * user name from the Account singleton. It then lets AccountParamHelper.appendParams add the
 * shared account fields and posts to a fixed endpoint passed through URL.appendURLParamNoSign. The
 * class keeps no fields of its own, so calls need no set order and results reach the caller only
 * through the supplied callback.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountParamHelper;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.net.BookInfoCallback;
import com.torbedor.net.BookInfoRequest;
import com.torbedor.net.CallbackHttpRequest;
import com.torbedor.net.HttpCallback;
import com.torbedor.net.HttpRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BooklistApi {

    /**
     * Sent as the size field by both detail requests, so changing it changes how many entries each
     * detail page asks the server for; it is sent as the string "10".
     */
    public static final int PAGE_SIZE = 10;

    /**
     * 创建选集
     *
     * @param booklistList
     * @param httpCallback
     */
    public void createSuppositionalBooklist(ArrayList<BookShelfItem> booklistList, HttpCallback httpCallback) {
        HttpRequest httpRequest = new CallbackHttpRequest(httpCallback);
        Map<String, String> params = new ArrayMap<>();
        params.put("user_name", Account.getInstance().getUserName());
        // A null or empty list sends no books field at all, so the request then carries only the
        // user name and the account fields.
        if (booklistList != null && booklistList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (BookShelfItem item : booklistList) {
                // The try sits inside the loop, so a JSONException drops only the current book and
                // the rest of the list is still sent.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", item.id);
                    // The name is passed through PATH.getBookNameNoQuotation before being stored;
                    // desc is always the empty string for a new list.
                    jsonObject.put("book_name", PATH.getBookNameNoQuotation(item.name));
                    jsonObject.put("desc", "");
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // All books travel as one JSON array string in a single form field, for example
            // [{"id":..,"book_name":..,"desc":""}].
            params.put("books", jsonArray.toString());
        }

        // Called after every request-specific field is set, so appendParams sees the finished map;
        // the same ordering is used in each method below.
        AccountParamHelper.appendParams(params);
        httpRequest.post(URL.appendURLParamNoSign(URL.URL_CREATE_SUPPOSITIONAL_BOOKLIST),
                params);
    }

    /**
     * 获取选集详情
     *
     * @param isEdit
     * @param booklistId
     */
    public void getBooklistDetailPage(String booklistId, int page,
                                      String isEdit, HttpCallback httpCallback) {
        HttpRequest httpRequest = new CallbackHttpRequest(httpCallback);
        Map<String, String> params = new ArrayMap<>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("size", "" + PAGE_SIZE);
        params.put("booklist_id", booklistId);
        params.put("page", "" + page);
        // isEdit is a string flag, and only the exact value "true" adds is_edit; null, "True" or
        // any other value leaves it out, and comparing from the literal side avoids a
        // NullPointerException on null.
        if ("true".equals(isEdit)) {
            params.put("is_edit", isEdit);
        }
        // The page number is sent twice, in the body and as a query suffix joined with "&"; for
        // page 3 the URL gains "&page=3" and the body holds page=3.
        String url = URL.URL_BOOKLIST_DETAIL_PHP + "&page=" + page;
        AccountParamHelper.appendParams(params);
        httpRequest.post(URL.appendURLParamNoSign(url), params);
    }
    /**
     * 获取选集详情
     * 
     * @param isEdit
     * @param booklistId
     */
    public void getBooklistDetail(String booklistId, String isEdit, HttpCallback httpCallback) {
        // Same endpoint and fields as getBooklistDetailPage but with no page value, either in the
        // body or in the URL.
        HttpRequest httpRequest = new CallbackHttpRequest(httpCallback);
        Map<String, String> params = new ArrayMap<>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("booklist_id", booklistId);
        params.put("size", "" + PAGE_SIZE);
        if ("true".equals(isEdit)) {
            params.put("is_edit", isEdit);
        }
        String url = URL.URL_BOOKLIST_DETAIL_PHP;
        AccountParamHelper.appendParams(params);
        httpRequest.post(URL.appendURLParamNoSign(url), params);
    }



    /**
     * 获取更多评论
     *
     * @param boolistId
     * @param page
     * @param httpCallback
     */
    public void getCommentList(String boolistId, int page, HttpCallback httpCallback) {
        HttpRequest httpRequest = new CallbackHttpRequest(httpCallback);
        Map<String, String> params = new ArrayMap<>();
        params.put("booklist_id", boolistId);
        // The comment endpoints take the page under the key "p", while the detail and supplement
        // requests use "page".
        params.put("p", "" + page);

        String url = URL.URL_COMMENT_LIST;
        AccountParamHelper.appendParams(params);
        httpRequest.post(URL.appendURLParamNoSign(url),
                params);
    }

    /**
     * 获取评论详情
     *
     * @param commentId
     * @param page      评论详情中追评翻页
     */
    public void getCommentDetail(String commentId, int page, HttpCallback httpCallback) {
        HttpRequest httpRequest = new CallbackHttpRequest(httpCallback);
        Map<String, String> params = new ArrayMap<>();
        // Per the parameter doc, page here pages the follow-up replies inside one comment;
        // getCommentDetailReply sends the same two fields to a different endpoint.
        params.put("cmnt_id", commentId);
        params.put("p", "" + page);

        String url = URL.URL_COMMENT_DETAIL;
        AccountParamHelper.appendParams(params);
        httpRequest.post(URL.appendURLParamNoSign(url),
                params);
    }

    /**
     * 获取评论详情的追评
     *
     * @param commentId
     * @param page      评论详情翻页
     */
    public void getCommentDetailReply(String commentId, int page, HttpCallback httpCallback) {
        HttpRequest httpRequest = new CallbackHttpRequest(httpCallback);
        Map<String, String> params = new ArrayMap<>();
        params.put("cmnt_id", commentId);
        params.put("p", "" + page);

        String url = URL.URL_COMMENT_DETAIL_REPLY;
        AccountParamHelper.appendParams(params);
        httpRequest.post(URL.appendURLParamNoSign(url),
                params);
    }

    /**
     * 获取更多补充
     *
     * @param boolistId
     * @param page
     * @param httpCallback
     */
    public void getReplenishMore(String boolistId, int page, HttpCallback httpCallback) {
        HttpRequest httpRequest = new CallbackHttpRequest(httpCallback);
        Map<String, String> params = new ArrayMap<>();
        // Unlike the v2 variant below, this request sends no user_name field of its own.
        params.put("booklist_id", boolistId);
        params.put("page", "" + page);

        String url = URL.URL_BOOKLIST_REPLENISH_MORE;
        AccountParamHelper.appendParams(params);
        httpRequest.post(URL.appendURLParamNoSign(url),
                params);
    }

    /**
     * 获取更多补充v2
     *
     * @param boolistId
     * @param page
     * @param httpCallback
     */
    public void getReplenish2More(String boolistId, int page, HttpCallback httpCallback) {
        HttpRequest httpRequest = new CallbackHttpRequest(httpCallback);
        Map<String, String> params = new ArrayMap<>();
        params.put("booklist_id", boolistId);
        params.put("page", "" + page);
        // The v2 supplement list adds the current user name alongside the id and page.
        params.put("user_name", Account.getInstance().getUserName());

        String url = URL.URL_BOOKLIST_REPLENISH2_MORE;
        AccountParamHelper.appendParams(params);
        httpRequest.post(URL.appendURLParamNoSign(url),
                params);
    }

    /**
     * 作者更新书单信息
     *
     * @param bookListEditRequest
     * @param httpCallback
     */
    public void updateBooklistInfo(BooklistEditRequest bookListEditRequest,
                                   HttpCallback httpCallback) {
        HttpRequest httpRequest = new CallbackHttpRequest(httpCallback);
        Map<String, String> params = new ArrayMap<>();
        // Every value is read directly from bookListEditRequest.info. isPublic and canAdd are sent
        // as they are held, and the book contents of the list are not touched by this call.
        params.put("booklist_id", bookListEditRequest.info.id);
        params.put("name", bookListEditRequest.info.name);
        params.put("description", bookListEditRequest.info.description);
        params.put("user_name", Account.getInstance().getUserName());
        params.put("is_public", bookListEditRequest.info.isPublic);
        params.put("can_add", bookListEditRequest.info.canAdd);

        String url = URL.URL_BOOKLIST_UPDATE_INFO;
        AccountParamHelper.appendParams(params);
        httpRequest.post(URL.appendURLParamNoSign(url),
                params);
    }

    /**
     * 作者更新书单信息,同时上传书籍
     *
     * @param bookListEditRequest
     * @param httpCallback
     */
    public void updateBooklistWithBooks(String name, String description, BooklistEditRequest bookListEditRequest,
                                        HttpCallback httpCallback) {
        HttpRequest httpRequest = new CallbackHttpRequest(httpCallback);
        Map<String, String> params = new ArrayMap<>();
        params.put("booklist_id", bookListEditRequest.info.id);
        // The filter flag is the literal string "True" with a capital T, and it is set only by
        // this update-with-books path.
        params.put("need_filter", "True");
        // A null name or description leaves that field out of the body; an empty string is still
        // sent.
        if (name != null) {
            params.put("name", name);
        }

        if (description != null) {
            params.put("description", description);
        }

        params.put("user_name", Account.getInstance().getUserName());
        params.put("is_public", bookListEditRequest.info.isPublic);
        params.put("can_add", bookListEditRequest.info.canAdd);
        // Books come from the edit request rather than from a separate argument, so the caller
        // must have filled bookListEditRequest.books before calling.
        ArrayList<BooklistDetailItem> booklistList = bookListEditRequest.books;
        if (booklistList != null && booklistList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (BooklistDetailItem item : booklistList) {
                try {
                    // Only BookshelfBookItem entries are serialized; any other BooklistDetailItem
                    // in the list is skipped without error.
                    if (item instanceof BookshelfBookItem) {
                        JSONObject jsonObject = new JSONObject();
                        BookshelfBookItem bookItem = (BookshelfBookItem) item;
                        // Unselected books are dropped. If none are selected, the loop still
                        // finishes and an empty array "[]" is sent, because the field depends only
                        // on the list being non-empty.
                        if (bookItem.bookInfo.isSelected) {
                            // Online books are identified by their online id and local ones by
                            // bookId, so the id field holds whichever identifier fits the book's
                            // source.
                            if (bookItem.isOnlineBook()) {
                                jsonObject.put("id", bookItem.getOnlineId());
                            } else {
                                jsonObject.put("id", bookItem.bookId);
                            }
                            jsonObject.put("desc", bookItem.bookInfo.desc);
                            jsonArray.put(jsonObject);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Set whenever the source list is non-empty, even if every item was filtered out
            // above.
            params.put("books", jsonArray.toString());
        }

        // Shares its endpoint with updateBooklistInfo; the two calls differ only in the optional
        // name and description, need_filter and the books array.
        String url = URL.URL_BOOKLIST_UPDATE_INFO;
        AccountParamHelper.appendParams(params);
        httpRequest.post(URL.appendURLParamNoSign(url),
                params);
    }

    /**
     * 从补充v2中删除一本书
     *
     * @param booklistId
     * @param bookId
     * @param httpCallback
     */
    public void deleteBookFromReplenish(String booklistId, String bookId,
                                        HttpCallback httpCallback) {
        HttpRequest httpRequest = new CallbackHttpRequest(httpCallback);
        Map<String, String> params = new ArrayMap<>();
        params.put("book_id", bookId);
        // This endpoint takes the list id under the key bklist_id, while the other calls use
        // booklist_id.
        params.put("bklist_id", booklistId);
        params.put("user_name", Account.getInstance().getUserName());

        String url = URL.URL_BOOKLIST_REPLENISH2_DETELE;
        AccountParamHelper.appendParams(params);
        httpRequest.post(URL.appendURLParamNoSign(url),
                params);
    }

    /**
     * 对书单补充v2点赞
     *
     * @param booklistId
     * @param additionId
     * @param httpCallback
     */
    public void likeReplenish2(String booklistId, String additionId,
                               HttpCallback httpCallback) {
        HttpRequest httpRequest = new CallbackHttpRequest(httpCallback);
        Map<String, String> params = new ArrayMap<>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("booklist_id", booklistId);
        // The supplement entry is named by addition_id together with its list id and the current
        // user.
        params.put("addition_id", additionId);

        String url = URL.URL_BOOKLIST_REPLENISH2_DOLIKE;
        AccountParamHelper.appendParams(params);
        httpRequest.post(URL.appendURLParamNoSign(url),
                params);
    }

    /**
     * 从收藏中删除书单
     *
     * @param booklistId
     * @param httpCallback
     */
    public void removeBooklistFromCollect(String booklistId, HttpCallback httpCallback) {
        HttpRequest httpRequest = new CallbackHttpRequest(httpCallback);
        Map<String, String> params = new ArrayMap<>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("booklist_id", booklistId);

        // Removing and adding a collection send identical fields, user name and list id, and
        // differ only in the endpoint.
        String url = URL.URL_BOOKLIST_REMOVE_BOOKLIST_TO_COLLECT;
        AccountParamHelper.appendParams(params);
        httpRequest.post(URL.appendURLParamNoSign(url),
                params);
    }

    /**
     * 添加书单到收藏
     *
     * @param booklistId
     * @param httpCallback
     */
    public void addBooklistToCollect(String booklistId, HttpCallback httpCallback) {
        HttpRequest httpRequest = new CallbackHttpRequest(httpCallback);
        Map<String, String> params = new ArrayMap<>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("booklist_id", booklistId);

        String url = URL.URL_BOOKLIST_ADD_BOOKLIST_TO_COLLECT;
        AccountParamHelper.appendParams(params);
        httpRequest.post(URL.appendURLParamNoSign(url),
                params);
    }

    /**
     * 对书单点赞
     *
     * @param booklistId
     * @param httpCallback
     */
    public void likeBooklist(String booklistId, HttpCallback httpCallback) {
        // Sends the same two fields as the collect calls, posted to the like endpoint.
        HttpRequest httpRequest = new CallbackHttpRequest(httpCallback);
        Map<String, String> params = new ArrayMap<>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("booklist_id", booklistId);

        String url = URL.URL_BOOKLIST_DO_LIKE;
        AccountParamHelper.appendParams(params);
        httpRequest.post(URL.appendURLParamNoSign(url),
                params);
    }

    /**
     * 提交回复
     *
     * @param boolistId
     * @param content
     * @param httpCallback
     */
    public void submitReply(String boolistId, String content, String bookInfoList, String parent,
                            HttpCallback httpCallback) {
        HttpRequest httpRequest = new CallbackHttpRequest(httpCallback);
        Map<String, String> params = new ArrayMap<>();
        String userName = Account.getInstance().getUserName();
        params.put("booklist_id", boolistId);
        params.put("user_name", userName);
        // Content is sent only if it has non-whitespace characters, but the untrimmed string is
        // what goes out. For example, "  hi " is sent as is, while "   " is omitted.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
            params.put("content", content);
        }

        // The book info list and parent are optional; a null or empty value leaves the field out,
        // so a reply may carry text, books, both or neither.
        if (!TextUtils.isEmpty(bookInfoList)) {
            params.put("book_info_list", bookInfoList);
        }

        if (!TextUtils.isEmpty(parent)) {
            params.put("parent", parent);
        }

        String url = URL.URL_COMMENT_SUBMIT_REPLY;
        AccountParamHelper.appendParams(params);
        httpRequest.post(URL.appendURLParamNoSign(url),
                params);
    }

    /**
     * 删除评论
     *
     * @param boolistId
     * @param commentId
     * @param httpCallback
     */
    public void deleteComment(String boolistId, String commentId, HttpCallback httpCallback) {
        HttpRequest httpRequest = new CallbackHttpRequest(httpCallback);
        Map<String, String> params = new ArrayMap<>();
        // Deleting and liking a comment send the same three fields, comment id, list id and user
        // name, to different endpoints.
        params.put("cmnt_id", commentId);
        params.put("booklist_id", boolistId);
        params.put("user_name", Account.getInstance().getUserName());

        String url = URL.URL_COMMENT_DO_DETELE;
        AccountParamHelper.appendParams(params);
        httpRequest.post(URL.appendURLParamNoSign(url),
                params);
    }

    /**
     * 点赞评论
     *
     * @param boolistId
     * @param commentId
     * @param httpCallback
     */
    public void likeComment(String boolistId, String commentId, HttpCallback httpCallback) {
        HttpRequest httpRequest = new CallbackHttpRequest(httpCallback);
        Map<String, String> params = new ArrayMap<>();
        params.put("cmnt_id", commentId);
        params.put("booklist_id", boolistId);
        params.put("user_name", Account.getInstance().getUserName());

        String url = URL.URL_COMMENT_DO_LIKE;
        AccountParamHelper.appendParams(params);
        httpRequest.post(URL.appendURLParamNoSign(url),
                params);
    }

    /**
     * 获取书信息
     *
     * @param bookId
     */
    public void getBookInfo(String bookId, BookInfoCallback bookInfoCallback) {
        // The only method that does not post form fields: the book id travels in the URL, and the
        // result arrives through a BookInfoCallback instead of an HttpCallback.
        BookInfoRequest request = new BookInfoRequest();
        // The id is appended to the base URL by plain string concatenation, with no encoding step.
        String url = URL.URL_GET_DOWN_ONE_BOOK_INFO + bookId;
        request.setCallback(bookInfoCallback);
        // Uses URL.appendURLParam rather than the NoSign variant used by every other method here.
        request.request(URL.appendURLParam(url));
    }

    /**
     * 删除书单内的书籍
     *
     * @param booklistId
     * @param bookId
     * @param httpCallback
     */
    public void deleteBookFromBooklist(String booklistId, String bookId,
                                       HttpCallback httpCallback) {
        HttpRequest httpRequest = new CallbackHttpRequest(httpCallback);
        Map<String, String> params = new ArrayMap<>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("booklist_id", booklistId);
        // Takes the same three inputs as deleteBookFromReplenish but sends them under booklist_id
        // and book_id to the book list delete endpoint.
        params.put("book_id", bookId);

        String url = URL.URL_BOOKLIST_DELETE_BOOK;
        AccountParamHelper.appendParams(params);
        httpRequest.post(URL.appendURLParamNoSign(url),
                params);
    }
}
