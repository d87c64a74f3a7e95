package com.torbedor.iReader.app;

import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.MD5;

import java.util.Map;
import java.util.TreeMap;

/**
 * The server's addresses. The server is read from the setting "ireader.server" (a system property), so that a run
 * points the app at its own server; every other address lies under it. appendURLParam adds the common query
 * parameters (device, channel, version, user) and their signature.
 */
public class URL {
    public static final String SERVER_SETTING = "ireader.server";

    public static String URL_BASE_PHP = System.getProperty(SERVER_SETTING, "http://localhost:8080");
    public static String URL_BASE_WELFARE = URL_BASE_PHP + "/welfare";
    public static String URL_SHARE_BASE = URL_BASE_PHP + "/share";
    public static String URL_ONLINE_HOMEPAGE = URL_BASE_PHP + "/zybook3/app/app.php?ca=Channel.Index";
    public static String URL_WELFARE_DEFAULT = URL_BASE_WELFARE + "/index.html?source=welfare";
    public static String URL_USE_PROTOCOL = URL_BASE_PHP + "/protocol/use.html";
    public static String URL_PRIVACY_AGREEMENT = URL_BASE_PHP + "/protocol/privacy.html";
    public static String URL_COVER_DOWNLOAD = URL_BASE_PHP + "/cover/";
    public static String URL_EDITOR_EMOT = URL_BASE_PHP + "/zyuc/api/editor_emot?act=list";
    public static String URL_EDITOR_EMOT_IMG = URL_BASE_PHP + "/zyuc/api/editor_emot_img/";
    public static String URL_WEBVIEW_CACHE = URL_BASE_PHP + "/webcache/";
    public static String URL_BASE_H5_THIRD = URL_BASE_PHP + "/h5";
    public static String URL_BOOKLIST_ISBN_BOOK0 = URL_BASE_PHP + "/zyuc/api/booklist_isbn_book?type=0&isbn=";
    public static String URL_BOOKLIST_ISBN_BOOK1 = URL_BASE_PHP + "/zyuc/api/booklist_isbn_book?type=1&isbn=";
    public static String URL_BOOKLIST_ISBN_BOOK2 = URL_BASE_PHP + "/zyuc/api/booklist_isbn_book?type=2&isbn=";
    public static String URL_BOOK_ONLINE_DETAIL0 = URL_BASE_PHP + "/zyuc/api/book_online_detail?type=0&bid=";
    public static String URL_BOOK_ONLINE_DETAIL1 = URL_BASE_PHP + "/zyuc/api/book_online_detail?type=1&bid=";
    public static String URL_BOOK_ONLINE_DETAIL2 = URL_BASE_PHP + "/zyuc/api/book_online_detail?type=2&bid=";
    public static String URL_EBK3_KEY_DOWNLOAD = URL_BASE_PHP + "/zyuc/api/ebk3_key_download?bid=";
    public static String URL_ACCOUNT_K12_BINDPHONE = URL_BASE_PHP + "/zyuc/api/account_k12_bindphone";
    public static String URL_ACCOUNT_K12_CHANGE_PHONE_NEW = URL_BASE_PHP + "/zyuc/api/account_k12_change_phone_new";
    public static String URL_ACCOUNT_K12_PHONENUM_LOGIN = URL_BASE_PHP + "/zyuc/api/account_k12_phonenum_login";
    public static String URL_ACCOUNT_K12_PLATFORM_LOGIN = URL_BASE_PHP + "/zyuc/api/account_k12_platform_login";
    public static String URL_ACCOUNT_K12_QR_LOGIN = URL_BASE_PHP + "/zyuc/api/account_k12_qr_login";
    public static String URL_ACCOUNT_K12_REGIST = URL_BASE_PHP + "/zyuc/api/account_k12_regist";
    public static String URL_ACCOUNT_K12_USER_INFO = URL_BASE_PHP + "/zyuc/api/account_k12_user_info";
    public static String URL_BOOKLIST_REPLENISH2_DETELE = URL_BASE_PHP + "/zyuc/api/booklist_replenish2_detele";
    public static String URL_BOOKLIST_REPLENISH2_DOLIKE = URL_BASE_PHP + "/zyuc/api/booklist_replenish2_dolike";
    public static String URL_BOOKLIST_REPLENISH2_MORE = URL_BASE_PHP + "/zyuc/api/booklist_replenish2_more";
    public static String URL_BOOK_REPORT2 = URL_BASE_PHP + "/zyuc/api/book_report2";
    public static String URL_NAVI_BOOKBROWSER_2_ONLINE = URL_BASE_PHP + "/zyuc/api/navi_bookbrowser_2_online";
    public static String RECEIVE_TASK_REWARD_URL = URL_BASE_PHP + "/zyuc/api/receive_task_reward_url";
    public static String URL_ACCOUNT_AUTHCODE_LOGIN = URL_BASE_PHP + "/zyuc/api/account_authcode_login";
    public static String URL_ACCOUNT_AUTHOPEN_CODE = URL_BASE_PHP + "/zyuc/api/account_authopen_code";
    public static String URL_ACCOUNT_AUTHOPEN_TOKEN = URL_BASE_PHP + "/zyuc/api/account_authopen_token";
    public static String URL_ACCOUNT_K = URL_BASE_PHP + "/zyuc/api/account_k";
    public static String URL_ACCOUNT_LOGIN_UM_VERIFY = URL_BASE_PHP + "/zyuc/api/account_login_um_verify";
    public static String URL_ACCOUNT_PWD_LOGIN = URL_BASE_PHP + "/zyuc/api/account_pwd_login";
    public static String URL_ACCOUNT_USER_INFO = URL_BASE_PHP + "/zyuc/api/account_user_info";
    public static String URL_BACKUP = URL_BASE_PHP + "/zyuc/api/backup";
    public static String URL_BASE_H = URL_BASE_PHP + "/zyuc/api/base_h";
    public static String URL_BIND_AUTHOR_INFO = URL_BASE_PHP + "/zyuc/api/bind_author_info";
    public static String URL_BOOKLIST_ADD_BOOKLIST_TO_COLLECT = URL_BASE_PHP + "/zyuc/api/booklist_add_booklist_to_collect";
    public static String URL_BOOKLIST_DELETE_BOOK = URL_BASE_PHP + "/zyuc/api/booklist_delete_book";
    public static String URL_BOOKLIST_DETAIL_PHP = URL_BASE_PHP + "/zyuc/api/booklist_detail_php";
    public static String URL_BOOKLIST_DO_LIKE = URL_BASE_PHP + "/zyuc/api/booklist_do_like";
    public static String URL_BOOKLIST_ISBN_BOOK = URL_BASE_PHP + "/zyuc/api/booklist_isbn_book";
    public static String URL_BOOKLIST_REMOVE_BOOKLIST_TO_COLLECT = URL_BASE_PHP + "/zyuc/api/booklist_remove_booklist_to_collect";
    public static String URL_BOOKLIST_REPLENISH = URL_BASE_PHP + "/zyuc/api/booklist_replenish";
    public static String URL_BOOKLIST_REPLENISH_MORE = URL_BASE_PHP + "/zyuc/api/booklist_replenish_more";
    public static String URL_BOOKLIST_UPDATE_INFO = URL_BASE_PHP + "/zyuc/api/booklist_update_info";
    public static String URL_BOOK_BBS = URL_BASE_PHP + "/zyuc/api/book_bbs";
    public static String URL_BOOK_INFO = URL_BASE_PHP + "/zyuc/api/book_info";
    public static String URL_BOOK_ONLINE_DETAIL = URL_BASE_PHP + "/zyuc/api/book_online_detail";
    public static String URL_BOOK_REPORT = URL_BASE_PHP + "/zyuc/api/book_report";
    public static String URL_BOOK_REWARD = URL_BASE_PHP + "/zyuc/api/book_reward";
    public static String URL_CALENDAR_CONFIG = URL_BASE_PHP + "/zyuc/api/calendar_config?";
    public static String URL_CALENDAR_REPORT = URL_BASE_PHP + "/zyuc/api/calendar_report?";
    public static String URL_CARTOON_ASSET = URL_BASE_PHP + "/zyuc/api/cartoon_asset";
    public static String URL_CARTOON_CHAPLIST_UPDATE = URL_BASE_PHP + "/zyuc/api/cartoon_chaplist_update";
    public static String URL_CHANGE_UPDATE_NOTIFY = URL_BASE_PHP + "/zyuc/api/change_update_notify";
    public static String URL_CHAPTER_RETENTION = URL_BASE_PHP + "/zyuc/api/chapter_retention";
    public static String URL_CHAP_FEE = URL_BASE_PHP + "/zyuc/api/chap_fee";
    public static String URL_CHECK_SHOW_PREFER = URL_BASE_PHP + "/zyuc/api/check_show_prefer?";
    public static String URL_CLIENT_PLUGIN = URL_BASE_PHP + "/zyuc/api/client_plugin";
    public static String URL_CLOUD_DEL = URL_BASE_PHP + "/zyuc/api/cloud_del";
    public static String URL_COMMENT_DETAIL = URL_BASE_PHP + "/zyuc/api/comment_detail";
    public static String URL_COMMENT_DETAIL_REPLY = URL_BASE_PHP + "/zyuc/api/comment_detail_reply";
    public static String URL_COMMENT_DO_DETELE = URL_BASE_PHP + "/zyuc/api/comment_do_detele";
    public static String URL_COMMENT_DO_LIKE = URL_BASE_PHP + "/zyuc/api/comment_do_like";
    public static String URL_COMMENT_LIST = URL_BASE_PHP + "/zyuc/api/comment_list";
    public static String URL_COMMENT_SUBMIT_REPLY = URL_BASE_PHP + "/zyuc/api/comment_submit_reply";
    public static String URL_CREATE_SUPPOSITIONAL_BOOKLIST = URL_BASE_PHP + "/zyuc/api/create_suppositional_booklist";
    public static String URL_DRM_CHAP_TOKEN_DOWNLOAD = URL_BASE_PHP + "/zyuc/api/drm_chap_token_download";
    public static String URL_DRM_TOKEN_CARTOON_DOWNLOAD = URL_BASE_PHP + "/zyuc/api/drm_token_cartoon_download";
    public static String URL_DRM_TOKEN_DOWNLOAD = URL_BASE_PHP + "/zyuc/api/drm_token_download";
    public static String URL_EBK = URL_BASE_PHP + "/zyuc/api/ebk";
    public static String URL_EDITOR_EMOT_ORDER = URL_BASE_PHP + "/zyuc/api/editor_emot_order?packId=";
    public static String URL_EDITOR_REPLY = URL_BASE_PHP + "/zyuc/api/editor_reply";
    public static String URL_EPUB_PUB_RES_DOWNLOAD = URL_BASE_PHP + "/zyuc/api/epub_pub_res_download";
    public static String URL_EXP_DOWN = URL_BASE_PHP + "/zyuc/api/exp_down";
    public static String URL_EXP_UPLOAD = URL_BASE_PHP + "/zyuc/api/exp_upload";
    public static String URL_FIND_ERROR = URL_BASE_PHP + "/zyuc/api/find_error";
    public static String URL_GET_ALI_AUTHOR_INFO = URL_BASE_PHP + "/zyuc/api/get_ali_author_info";
    public static String URL_GET_BOOK_INFO = URL_BASE_PHP + "/zyuc/api/get_book_info";
    public static String URL_GET_DOWN_ONE_BOOK_INFO = URL_BASE_PHP + "/zyuc/api/get_down_one_book_info";
    public static String URL_GET_PUSH_SWITCH = URL_BASE_PHP + "/zyuc/api/get_push_switch";
    public static String URL_GET_SOUND_CONFIG = URL_BASE_PHP + "/zyuc/api/get_sound_config";
    public static String URL_GET_UPDATE_NOTIFY = URL_BASE_PHP + "/zyuc/api/get_update_notify";
    public static String URL_GOLD_RECOMMEND_BOOK_PUSH = URL_BASE_PHP + "/zyuc/api/gold_recommend_book_push";
    public static String URL_GOLD_REPORT = URL_BASE_PHP + "/zyuc/api/gold_report";
    public static String URL_INIT_MSG_TASK = URL_BASE_PHP + "/zyuc/api/init_msg_task";
    public static String URL_MINE_RECOMMEND = URL_BASE_PHP + "/zyuc/api/mine_recommend";
    public static String URL_NAVI_BOOKBROWSER_ = URL_BASE_PHP + "/zyuc/api/navi_bookbrowser_";
    public static String URL_OPEN_BOOK_CONFIG = URL_BASE_PHP + "/zyuc/api/open_book_config";
    public static String URL_OPEN_RED_ENVE = URL_BASE_PHP + "/zyuc/api/open_red_enve";
    public static String URL_ORDER_WATCHEN = URL_BASE_PHP + "/zyuc/api/order_watchen";
    public static String URL_PACKORDER = URL_BASE_PHP + "/zyuc/api/packorder";
    public static String URL_PAGE_INDEX = URL_BASE_PHP + "/zyuc/api/page_index";
    public static String URL_QUERY_FINISH_READ_RC_BOOKS = URL_BASE_PHP + "/zyuc/api/query_finish_read_rc_books";
    public static String URL_QUERY_GOLD_DRAW_INFO = URL_BASE_PHP + "/zyuc/api/query_gold_draw_info";
    public static String URL_READ_BOOK = URL_BASE_PHP + "/zyuc/api/read_book";
    public static String URL_READ_TIME_REPORT = URL_BASE_PHP + "/zyuc/api/read_time_report";
    public static String URL_REALTIME_BEHAVIOR_UPLOAD = URL_BASE_PHP + "/zyuc/api/realtime_behavior_upload";
    public static String URL_REALTIME_BEHAVIOR_UPLOAD_USER_CENTER = URL_BASE_PHP + "/zyuc/api/realtime_behavior_upload_user_center";
    public static String URL_RECOMMEND_BOOKS = URL_BASE_PHP + "/zyuc/api/recommend_books";
    public static String URL_REWARD_PUSH_COIN = URL_BASE_PHP + "/zyuc/api/reward_push_coin";
    public static String URL_REWARD_VIDEO_REPORT = URL_BASE_PHP + "/zyuc/api/reward_video_report?";
    public static String URL_SET_PREFERENCE = URL_BASE_PHP + "/zyuc/api/set_preference?";
    public static String URL_SET_PUSH_SWITCH = URL_BASE_PHP + "/zyuc/api/set_push_switch";
    public static String URL_SHARE_BOOK_INFO = URL_BASE_PHP + "/zyuc/api/share_book_info";
    public static String URL_SHARE_NOTE_CHECK = URL_BASE_PHP + "/zyuc/api/share_note_check";
    public static String URL_SHELF_RECOMMEND_BOOK_LIST = URL_BASE_PHP + "/zyuc/api/shelf_recommend_book_list";
    public static String URL_TTS_GET_RELATION_INFO = URL_BASE_PHP + "/zyuc/api/tts_get_relation_info?";
    public static String URL_UNBIND_PAGE = URL_BASE_PHP + "/zyuc/api/unbind_page";
    public static String URL_UPLOAD_EXPERIENCE_READ = URL_BASE_PHP + "/zyuc/api/upload_experience_read";
    public static String URL_BIND_PUSH_TOKEN = URL_BASE_PHP + "/zyuc/api/bind_push_token";
    public static String URL_USER_SIGN = URL_BASE_PHP + "/zyuc/api/user_sign";
    public static String URL_VIDEO_CLICK = URL_BASE_PHP + "/zyuc/api/video_click";
    public static String URL_VOICE_COVER = URL_BASE_PHP + "/zyuc/api/voice_cover";

    public static String getShareAPkUrl() {
        return URL_SHARE_BASE + "/apk";
    }

    public static String getShareBookUrl(String bookId, String chapter) {
        return URL_SHARE_BASE + "/book?bid=" + bookId + "&cid=" + chapter;
    }

    public static String getBookQuitRecommendURL(String bookId) {
        return appendURLParam(URL_RECOMMEND_BOOKS + "?bid=" + bookId + "&scene=quit");
    }

    /** The url with the common parameters and the signature over them. */
    public static String appendURLParam(String url) {
        String withParams = appendURLParamNoSign(url);
        Uri uri = Uri.parse(withParams);
        Map<String, String> sorted = new TreeMap<>();
        for (String key : uri.getQueryParameterNames()) {
            sorted.put(key, uri.getQueryParameter(key));
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return withParams + "&sign=" + MD5.getMD5(sb.toString());
    }

    /** The url with the common parameters: p2 device, p3 channel, p4 version, usr user. */
    public static String appendURLParamNoSign(String url) {
        if (TextUtils.isEmpty(url)) return url;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("p2", DeviceInfor.getDeviceId());
        builder.appendQueryParameter("p3", Device.getChannelId());
        builder.appendQueryParameter("p4", String.valueOf(Device.APP_UPDATE_VERSION));
        builder.appendQueryParameter("usr", Account.getInstance().getUserName());
        return builder.build().toString();
    }

    /** The file of an audio chapter (bid, cid, type of the book); the server refuses a chapter the user may not have. */
    public static String URL_VOICE_CHAPTER_DOWNLOAD = URL_BASE_PHP + "/zyuc/api/voice_chap_download";

    /** The extra info of the books whose online ids are given (bids, comma separated). */
    public static String URL_BOOKS_EXTRA_INFO = URL_BASE_PHP + "/zyuc/api/books_extra_info";

    /** Where a share is reported (ShareTask.recordShare: who shared what to which channel). */
    public static String URL_SHARE_RECORD = URL_BASE_PHP + "/zyuc/api/share_record";
}
