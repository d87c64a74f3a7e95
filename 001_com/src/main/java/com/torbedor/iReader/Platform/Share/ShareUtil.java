/*
 * Static helpers for sharing. The class holds the string keys, position names and content-type
 * names used in share requests. It builds MessageReq objects from a Bundle or from JSON, and
 * passes them to Share.getInstance() through onShare or shareBook. Cover images and screenshots
 * are written under PATH.getCacheDir(), with the file name taken from a hashCode, so the same
 * picture URL always maps to the same cache file. The one piece of mutable static state is
 * lastSharePicPath, which getSubscribeShareData writes and then reads back into the request it
 * returns.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.Random;

import org.json.JSONObject;

public final class ShareUtil {

    public static final String WEB_TYPE = "type";
    public static final String WEB_POS = "pos";
    public static final String WEB_ATTRACT = "attract";
    public static final String WEB_ID = "id";
    public static final String WEB_TITLE = "title";
    public static final String WEB_SUMMARY = "summary";
    public static final String WEB_URL = "url";
    public static final String WEB_PICURL = "picUrl";
    public static final String WEB_SPEAKER = "Speaker";

    public static final String WEB_SHARE_TYPE = "shareType";
    public static final String WEB_BOOKTYPE = "bookType";
    // 是否可编辑
    public static final String WEB_ISEDIT = "isEdit";

    // 最近一次下载的分享图片的本地路径
    private static String lastSharePicPath = "";

    // 分享渠道
    public static final String SHARE_TYPE_TYPE = "type";
    public static final String SHARE_TYPE_NAME = "name";
    public static final String SHARE_TYPE_SORT = "sort";
    public static final String SHARE_TYPE_ICONURL = "iconUrl";

    /**
     * 默认的分享语
     *
     * @return
     */
    public static final String getDefault()
    {
        Random rand = new Random();
        // nextInt(49) gives 0..48, and integer division by 10 turns that into an index from 0 to
        // 4. For example, 37 / 10 = 3. Only the first five entries of sinaShareSentence can
        // therefore be picked, and index 4 is chosen only for draws 40..48.
        return APP.getResources().getStringArray(R.array.sinaShareSentence)[rand.nextInt(49) / 10];
    }

    public static final boolean isDefaultWebSpeaker(String speaker)
    {
        // A null or empty speaker gives false before the comparison is reached. Otherwise the
        // match against "NONE" ignores case, so "none" also counts as the default.
        return !StringUtil.isEmptyNull(speaker) && defaultWebSpeaker().equalsIgnoreCase(speaker);
    }

    public static final String defaultWebSpeaker()
    {
        return "NONE";
    }

    public static final String getDefualtCoverStore()
    {
        return "http://img.reader.example/i/l/jpg/200266/0000000.jpg";
    }

    public static final String getDefaultShareURL()
    {
        return URL.URL_PAGE_INDEX;
    }

    /**
     * 将默认封面保存到缓存目录，返回保存路径，失败时返回空串
     *
     * @return
     */
    public static final String getDefaultCoverPath()
    {
        String coverPath = "";
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(APP.getResources(), R.drawable.notification_cover);
            // A recycled bitmap is skipped, so the method returns the empty string and no file is
            // written.
            if (!BitmapUtil.isRecycle(bitmap)) {
                String path = PATH.getCacheDir() + "share_DefaultBitmap";
                BitmapUtil.saveBitmap(bitmap, path);
                coverPath = path;
            }
        } catch (Exception e) {
        }
        // Any exception while decoding or saving is swallowed, so callers must treat "" as "no
        // default cover" rather than expect an error.
        return coverPath;
    }

    // 分享渠道
    public static final String TYPE_QQZONE = "qq_zone";
    public static final String TYPE_QQ = "qq";
    public static final String TYPE_WX = "weixin";
    public static final String TYPE_WXP = "weixin_friend";
    public static final String TYPE_OTHER = "other";
    public static final String TYPE_SAVE_IMAGE = "save_image";

    public static final String MSG_TYPE_WXTEXT = "wx_txt";

    public static final String PSOT_BODY_MSGTYPE = "type";

    public static final String PSOT_BODY_POS = "pos";

    public static final String PSOT_BODY_WAY = "way";

    public static final String PSOT_BODY_ATTRACT = "attr";

    public static final String PSOT_BODY_ID = "id";

    public static final String PSOT_BODY_SIGN = "sign";

    public static final String PSOT_BODY_TIMESTAMP = "timestamp";

    public static final String PSOT_BODY_USERNAME = "user_name";

    public static final String PSOT_BODY_OPENUID = "open_uid";

    public static String getPosShelf()
    {
        return "bookshelf";
    }

    // 阅读中阅读内容
    public static String getPosReading()
    {
        return "reading";
    }

    // 阅读最后
    public static String getPosReadinglast()
    {
        return "readinglast";
    }

    // 阅读中目录
    public static String getPosReadingMenu()
    {
        return "readingmenu";
    }

    // 阅读
    public static String getPosBookViewMenu()
    {
        return "bookviewmenu";
    }

    public static String getPosBookViewDrawMenu()
    {
        return "drawmenu";
    }

    // 经验分享
    public static String getPosExp()
    {
        return "exp";
    }

    // cloudnote
    public static String getPosCloudnote()
    {
        return "cloudnote";
    }

    // 漫画
    public static String getPosCartoonMenu()
    {
        return "cartoon";
    }

    public static String getTypeBook()
    {
        return "book";
    }

    public static String getTypeAlbum()
    {
        return "daka";
    }

    public static String getTypeNote()
    {
        return "note";
    }

    public static String getTypeExp()
    {
        return "readexp";
    }

    public static String getTypeImage()
    {
        return "image";
    }

    public static String getTypeVoice()
    {
        return "yousheng";
    }

    public static String getBookType(BookItem book)
    {
        if (book != null) {
            int type = book.mType;
            // Book type 27 maps to the album name "daka" and 26 to the voice name "yousheng";
            // every other type falls back to "book". A null book gives "".
            return type == 27 ? getTypeAlbum() : (type == 26 ? getTypeVoice() : getTypeBook());
        } else {
            return "";
        }

    }

    /**
     * 根据枚举值返回对应的分享渠道标识
     *
     * @param shareEnum
     * @return
     */
    public static String getShareType(ShareEnum shareEnum)
    {
        // Only the four WeChat and QQ channels have a name here; every other ShareEnum value gives
        // an empty string. WEIXIN_FRIEND maps to "friend", not to the TYPE_WXP value.
        switch (shareEnum) {

            case WEIXIN:
                return "weixin";

            case WEIXIN_FRIEND:
                return "friend";

            case QQ:
                return "qq";

            case QQ_ZONE:
                return "qzone";

            default:
                return "";
        }
    }

    public static final String getShareType(int shareType)
    {
        String type = "";
        // Integer codes 0 to 5 map to channel names; for example, 3 gives "friend". Code 6 and any
        // unlisted code leave type as "".
        switch (shareType) {
            case 0:
                type = TYPE_QQ;
                break;
            case 1:
                type = TYPE_WX;
                break;
            case 2:
                type = "weibo";
                break;
            case 3:
                type = "friend";
                break;
            case 4:
                type = "qzone";
                break;
            case 5:
                type = "more";
                break;
            case 6:
                break;
        }

        return type;
    }

    public static MessageReqNote getReqFromBundle(View view, Bundle bundle)
    {
        MessageReqNote mReq = null;
        // A null bundle makes the method return null, so callers must check for it.
        if (bundle != null) {
            mReq = new MessageReqNote();
            mReq.mTitle = bundle.getString("Title");
            mReq.mBookName = bundle.getString("BookName");
            mReq.mBookId = bundle.getString("BookId");
            mReq.mChapterId = bundle.getString("ChapterId");
            mReq.mSummary = bundle.getString("Idea");
            mReq.mContent = bundle.getString("Digest");
            mReq.mAuthor = bundle.getString("Author");
            mReq.mBookUrl = bundle.getString("BookUrl");
            mReq.mIconPath = bundle.getString("ImagePath"); // 书封面路径
            mReq.mVoteNum = bundle.getInt("VoteNum"); // 赞数量
            mReq.mNoteType = bundle.getInt("IdeaType");

            // The original "Idea" text is kept here because mSummary is overwritten on the next
            // line, while the content choice still needs the raw value.
            String summary = mReq.mSummary;
            mReq.mSummary = ZyEditorHelper
                    .fromHtmlOnlyHandleEmot(summary);
            // The content prefers the idea text. It falls back to "Digest" only when the idea is
            // null or empty, and both paths go through the same emoticon-only HTML conversion.
            mReq.mContent = ZyEditorHelper
                    .fromHtmlOnlyHandleEmot(StringUtil
                            .isEmptyNull(summary) ? mReq.mContent
                            : summary);
            if (view != null) {
                // The screenshot file name uses the request's hashCode, so each new request
                // normally gets its own cache file, and mImageURL points at that local PNG.
                String imagePath = PATH.getCacheDir() + "screen_" + mReq.hashCode() + ".png";
                BitmapUtil.saveBitmap(BitmapUtil.getViewBitmap(view), imagePath);
                mReq.mImageURL = imagePath;
            }

            // A link is built only when the bundle brought no "BookUrl".
            if (TextUtils.isEmpty(mReq.mBookUrl)) {
                StringBuilder sb = new StringBuilder(URL.URL_SHARE_BASE);
                // With a missing book id, or an id of "0", nothing is appended. mBookUrl then
                // becomes just URL_SHARE_BASE, without the book path or the user and device
                // parameters.
                if (!TextUtils.isEmpty(mReq.mBookId) && !mReq.mBookId.equals("0")) {
                    sb.append("/share/");
                    sb.append(mReq.mBookId);
                    sb.append("?shareUsr=");
                    sb.append(Account.getInstance().getUserName());
                    sb.append("&isCode=1");
                    sb.append("&logCa=share_show");
                    sb.append("&p2=");
                    sb.append(com.torbedor.iReader.app.DeviceInfor.getDeviceId());
                }
                mReq.mBookUrl = sb.toString();

            }
        }
        return mReq;
    }

    public static void shareBookCommentPic(String bookName, String bookId, String summary, String bookAuthor, String url, String bookPicUrl, int voteNum)
    {
        Activity currActivity = APP.getCurrActivity();
        // Without a current Activity there is nothing to show the share UI on, so the call quietly
        // does nothing.
        if (currActivity == null) {
            return;
        }

        // bookPicUrl must not be null, because its hashCode names the local cover file in the
        // cache directory.
        String imagePath = PATH.getCacheDir() + bookPicUrl.hashCode();
        if (TextUtils.isEmpty(summary)) {
            summary = APP.getResources().getString(R.string.share_recommend_default);
        }
        MessageReqNote mReq = new MessageReqNote("书评分享", "", summary, ShareUtil.getPosReading(),
                ShareUtil.getTypeNote(), "");
        // The remote picture URL goes into mImageURL and the cache path into mIconPath. The
        // request is marked as a comment share with the edit box shown, then sent through the NOTE
        // channel.
        mReq.mShareType = ShareCardDialog.ShareType.SHARE_TYPE_COMMENT;
        mReq.isHideEdit = false;
        mReq.mBookName = bookName;
        mReq.mBookId = bookId;
        mReq.mAuthor = bookAuthor;
        mReq.mBookUrl = url;
        mReq.mImageURL = bookPicUrl;
        mReq.mIconPath = imagePath;
        mReq.mVoteNum = voteNum; // 赞数量
        Share.getInstance().onShare(currActivity, ShareEnum.NOTE, mReq, new ShareStatus());
    }

    /**
     * 【书评分享】直接调用分享接口
     *
     * @param root
     */
    public static void parseCommentShare(JSONObject root)
    {
        String shareType;
        String bookName = root.optString("book_name", "");
        String bookId = root.optString("book_id", "");
        String author = root.optString("author", "");
        String coverPath = root.optString("book_pic_url", "");
        String coverUrl = root.optString("book_url", "");
        String shortDesc = root.optString("short_desc", "");
        String longDesc = root.optString("long_desc", "");
        String summary = root.optString("content", "");
        String recommend_lan = root.optString("recommend_lan", "");
        int voteNum = root.optInt("vote_num", 0);
        // The share text is chosen in order: "content" if present, else "long_desc", else the
        // default recommendation string. So an empty "content" with "long_desc" = "Great" shares
        // "Great".
        if (TextUtils.isEmpty(summary)) {
            if (TextUtils.isEmpty(longDesc)) {
                summary = APP.getString(R.string.share_recommend_default);
            } else {
                summary = longDesc;
            }
        }
        JSONObject attract = root.optJSONObject("attract");
        // "attract" and its "attr" object may be missing; their fields then default to empty
        // strings.
        shareType = attract != null ? attract.optString("type", "") : "";
        String pos = attract != null ? attract.optString("pos", "") : "";
        JSONObject attr = attract != null ? attract.optJSONObject("attr") : null;
        String extra = attr != null ? attr.optString("action", "") : "";
        String path = PATH.getCacheDir() + coverPath.hashCode();
        // "book_url" is passed as the landing link and "book_pic_url" as the picture, in the
        // argument order shareBookCommentPic expects.
        ShareUtil.shareBookCommentPic(bookName, bookId, summary, author,
                coverUrl,
                coverPath, voteNum);
    }

    public static MessageReq getSubscribeShareData(JSONObject root)
    {
        MessageReqLink mReq = null;
        if (root != null) {
            String title = root.optString("title");
            String summary = root.optString("summary", "");
            String detail = summary;
            String url = root.optString("url", "");
            String picUrl = root.optString("picUrl", "");
            String type = root.optString("type", "");
            String pos = root.optString("pos", "");
            JSONObject attr = root.optJSONObject("attr");
            if (!StringUtil.isEmptyNull(picUrl)) {
                // The cache path is derived from the picture URL's hashCode, the same naming used
                // for comment covers, so a repeated URL reuses the same file.
                String picPath = PATH.getCacheDir() + picUrl.hashCode();
                // Stored in the shared static field and then read back below. Two overlapping
                // calls would both write the same field.
                lastSharePicPath = picPath;
                HttpChannel ch = new HttpChannel();
                ch.setOnHttpEventListener(new OnHttpEventListener() {

                    @Override
                    public void onHttpEvent(AbsHttpChannel msgCh, int what, Object eventObj)
                    {
                        // 7：文件下载结束，0：出错
                        if (what == 7) {
                            APP.hideProgressDialog();
                            if (!FILE.isExist(picPath)) {
                                APP.showToast(R.string.share_fail);
                            }
                        } else if (what == 0) {
                            APP.hideProgressDialog();
                            APP.showToast(R.string.share_fail);
                        }
                    }
                });
                // The download runs through the listener above. This method returns the request
                // without waiting, so the image file may not exist yet when the caller receives
                // it.
                ch.getUrlFile(picUrl, picPath);
            }

            // The summary is passed as both the detail and summary arguments; title may be empty
            // because no default is given for it.
            mReq = new MessageReqLink(title, detail, summary, pos, type, url, picUrl);

            // A missing "url" makes the whole request invalid: a toast is shown and null is
            // returned, even after a picture download has been started.
            if (StringUtil.isEmptyNull(url)) {
                PluginRely.showToast("分享数据错误");
                return null;
            }
            // When picUrl is empty no image path is attached.
            mReq.mImageURL = StringUtil.isEmptyNull(picUrl) ? "" : lastSharePicPath;

            if (attr != null) {
                // The raw "attr" object is attached as a JSON string; requests without "attr"
                // carry nothing extra.
                mReq.add(attr.toString());
            }
        }
        return mReq;
    }

    public static void fetchShareBookInfo(String params, OnHttpEventListener listener)
    {
        HttpChannel hc = new HttpChannel();
        hc.enableGZip();
        hc.setOnHttpEventListener(listener);
        // params must already be an encoded query string, because it is joined to the base URL
        // after a literal "?". The response reaches the caller only through listener, with GZip
        // enabled on the channel.
        hc.getUrlString(URL.appendURLParam(URL.URL_SHARE_BOOK_INFO + "?" + params));

    }

    /**
     * 调用插件直接分享接口
     *
     * @param type
     * @param obj
     */
    public static final void parserOldShare(String type, JSONObject obj)
    {
        // Nothing is shared unless type is non-empty and obj contains a "Data" object.
        if (!StringUtil.isEmptyNull(type) && obj != null) {
            JSONObject data = obj.optJSONObject("Data");
            if (data == null) {
                return;
            }
            try {

                MessageReq req = null;
                //旧接口分享微博type类型是"weiboshare"
                if (type.equalsIgnoreCase("weiboshare")) {
                    String content = data.optString("content", "");// 内容
                    String contenturl = data.optString("contenturl", "");// 落地页链接
                    String sharetype = data.optString("sharetype", "");
                    String way = "";
                    // Only the strings "1" and "2" map to a sub_type ("sign" and "dashi"); any
                    // other value sends an empty sub_type.
                    if (sharetype.equals("1")) {
                        way = "sign";
                    } else if (sharetype.equals("2")) {
                        way = "dashi";
                    }
                    req = new MessageReqLink("书城分享", content, content, "bookshop", "activity", contenturl, "");
                    JSONObject jo = new JSONObject();
                    jo.put("sub_type", way);
                    req.add(jo.toString());
                }
                //旧接口分享微信type="weixinshare"
                else if (type.equalsIgnoreCase("weixinshare")) {
                    // "bid" must be a numeric string. An empty or non-numeric value throws
                    // NumberFormatException, which the catch below turns into a silent return with
                    // no share.
                    int bid = Integer.valueOf(data.optString("bid", ""));
                    String bookName = data.optString("bookName", "");
                    String bookAuthor = data.optString("bookAuthor", "");
                    String bookPicUrl = data.optString("bookPicUrl", "");
                    String bookUrl = data.optString("bookUrl", "");
                    MessageReqBook bookinfo = new MessageReqBook(bookName, bookName, bookName, "bookshop", "book", bookUrl, bookPicUrl, "");
                    bookinfo.mBookName = bookName;
                    bookinfo.mAuthor = bookAuthor;
                    JSONObject attract = new JSONObject();
                    attract.put("id", bid);
                    attract.put("version", "3.3_ed");
                    bookinfo.add(attract.toString());
                    req = bookinfo;
                }

                // The request goes out on ShareEnum.NONE, with ShareResultCallback receiving the
                // result, for either recognised type.
                Share.getInstance().onShare(APP.getCurrActivity(),
                        ShareEnum.NONE,
                        req,
                        new ShareResultCallback());

            } catch (Exception e) {
                // JSON errors from put and number parsing failures both end here, so the caller
                // gets no signal that the share was skipped.
                return;
            }
        }
    }

    /**
     * 调用插件分享活动
     *
     * @param type
     * @param obj
     */
    public static void parserNewShare(String type, JSONObject obj)
    {
        String url = obj.optString("url", "");
        // 调用插件直接分享接口
        if (APP.getCurrHandler() != null) {
            // The share is posted to the current handler instead of running inline. With no
            // current handler the call is dropped without any share.
            APP.getCurrHandler().post(new Runnable() {

                @Override
                public void run()
                {
                    // The Activity is looked up when the posted task runs, not when it is posted,
                    // so a screen that closed in between causes the share to be skipped.
                    Activity curActivity = APP.getCurrActivity();
                    if (curActivity != null) {
                        Share.getInstance().shareBook(curActivity, url, "", null);
                    }
                }
            });
        }
    }
}
