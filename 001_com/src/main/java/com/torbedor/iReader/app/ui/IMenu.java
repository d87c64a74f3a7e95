/*
 * Builds the option lists that the reader's menus, pop-ups and edit bars display, as lists of
 * Aliquot, MenuItem and ModuleItem entries, together with the integer ids that click handlers
 * compare against. Each builder allocates a new list, fills labels mostly from string resources
 * through APP.getString, and sets ids, drawables and values on the entries. Several builders read
 * the current ReadConfig from ConfigMgr to put the selected drawable on the active choice or to
 * pick a label. The matching initSet... and isSet... methods return the label or test for that
 * same setting. The class keeps no instance state, only constants and a few mutable static fields.
 */
package com.torbedor.iReader.app.ui;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.item.ModuleItem;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 管理所有菜单
 */
public final class IMenu {

    /**
     * Generic ids that several builders reuse: initLoaclMenu, initAliquotMenuMark, both
     * initAliquotMenuNote overloads and initAliquotMenuLocal. The same value stands for a
     * different action in each list, so a handler must know which builder produced the click
     * before it interprets the id.
     */
    public static final int MENU_ID_FIRST = 1;
    public static final int MENU_ID_SECOND = 2;
    public static final int MENU_ID_THIRD = 3;
    public static final int MENU_ID_FOUR = 4;

    /**
     * Ids for the reading menus. Values are shared across groups, for example MENU_ID_READ_FONT
     * and MENU_ID_READ_CONTENTS are both 1. An id therefore identifies an item only together with
     * the list it came from, and adding a new id means checking the target menu for a collision.
     */
    public static final byte MENU_ID_READ_FONT = 1;
    public static final byte MENU_ID_READ_SYTLE = 2;
    public static final byte MENU_ID_READ_TEXTMARK = 3;
    public static final byte MENU_ID_READ_DRAWINGMARK = 4;

    public static final byte MENU_ID_READ_AUTO = 4;
    public static final byte MENU_ID_READ_MARK = 5;
    public static final byte MENU_ID_READ_JUMP = 6;
    public static final byte MENU_ID_READ_SETTING = 7;
    public static final byte MENU_ID_READ_CONTENTS = 1;
    public static final byte MENU_ID_READ_BRIGHTNESS = 2;
    public static final byte MENU_ID_READ_BRIGHT = 3;
    public static final byte MENU_ID_READ_ABOUTBOOK = 8;
    public static final byte MENU_ID_READ_SCREEN = 9;
    public static final byte MENU_ID_READ_CROP = 11;
    public static final byte MENU_ID_READ_SHARE = 5;

    /**
     * Notebook ids 20 and 21 reuse numbers that also appear among the read-more ids, such as
     * MENU_ID_READ_SEARCH at 20. They stay distinct in practice only because initNotebookMenu and
     * initReadMoreMenu build separate lists.
     */
    public static final byte MENU_ID_NOTEBOOK_CATALOG = 20;
    public static final byte MENU_ID_NOTEBOOK_SETTING = 21;
    /**
     * initBookShelSortfMenu passes these same numbers as literals (time 4, name 1, folder 2, local
     * 3) rather than naming the constants. Changing a value here therefore does not change that
     * menu.
     */
    public static final byte MENU_ID_BOOKSHELF_SORT_NAME = 1;
    public static final byte MENU_ID_BOOKSHELF_SORT_FOLDER = 2;
    public static final byte MENU_ID_BOOKSHELF_SORT_LOCAL = 3;
    public static final byte MENU_ID_BOOKSHELF_SORT_TIME = 4;

    public static final int MENU_ID_LOCAL_ADDBOOK = 1;
    public static final int MENU_ID_LOCAL_RENAME = 2;
    public static final int MENU_ID_LOCAL_DELETE = 3;
    /**
     * Used by initReadHTMLMenu for its home, previous, next and zoom entries.
     */
    public static final byte MENU_ID_READ_HTML_HOME = 10;
    public static final byte MENU_ID_READ_HTML_PRE = 11;
    public static final byte MENU_ID_READ_HTML_NEXT = 12;
    public static final byte MENU_ID_READ_HTML_ZOOM = 13;

    public static final int MENU_ID_BOOKLIST_COMMENT_DELETE = 1;

    /**
     * These equal the generic ids that initLoaclMenu assigns: date uses MENU_ID_FIRST (1), name
     * uses MENU_ID_SECOND (2) and size uses MENU_ID_THIRD (3). Either set of names can be compared
     * against the clicked id.
     */
    public static final byte MENU_ID_LOCAL_SORT_DATE = 1;
    public static final byte MENU_ID_LOCAL_SORT_NAME = 2;
    public static final byte MENU_ID_LOCAL_SORT_SIZE = 3;

    public static final byte MENU_ID_READ_MODE = 14;

    /**
     * Ids of the share and save entries that initReadLongImage builds.
     */
    public static final int MENU_ID_HIGH_SHARE = 1;
    public static final int MENU_ID_HIGH_SAVE = 2;

    //清除缓存 备份
    public static final int MENU_ID_ABOUT_CLEAR_CACHE = 1;
    public static final int MENU_ID_ABOUT_BACKUP = 2;
    public static final int MENU_ID_ABOUT_RESTORE = 3;
    public static final int MENU_ID_ABOUT_RESTORE_DEF = 4;

    /**
     * Public mutable statics that nothing in this class assigns. getDetaStatusBar computes its
     * answer each time and does not read or update DELTA_STATUS_BAR.
     */
    public static int DELTA_STATUS_BAR = -1;
    public static int MENU_FOOT_HEI;

    public static int MENU_HEAD_HEI;

    /**
     * Ids for the read-more menu built by initReadMoreMenu. MENU_ID_SEND_GIFT and
     * MENU_ID_READ_REWARD are both 25, and the reward entry there is created with
     * MENU_ID_SEND_GIFT.
     */
    public static final int MENU_ID_READ_ADDSHELF2CLOUD = 17;
    public static final int MENU_ID_READ_CLOUD2SHELF = 18;
    public static final int MENU_ID_READ_WEIXIN = 19;
    public static final int MENU_ID_READ_SEARCH = 20;
    public static final int MENU_ID_SEND_GIFT = 25;
    public static final int MENU_ID_UPDATE_NOTIFY = 24;
    public static final int MENU_ID_READ_CLOSE_IDEA = 26;
    public static final int MENU_ID_READ_OPEN_IDEA = 27;
    public static final int MENU_ID_READ_REWARD = 25;
    public static final int MENU_ID_REPORT = 30;//举报
    public static final int MENU_ID_READ_DETAIL = 29;//书籍详情
    public static final int MENU_ID_READ_DEL_BOOKMARK = 28;
    public static final int MENU_ID_CONTENT_READ_UPDATE = 3;
    public static final int MENU_ID_CONTENT_READ_DETAILALL = 2;
    public static final int MENU_ID_CONTENT_READ_DETAIL = 1;


    public static final int MENU_ID_SHELF_BOOK_BACKUP = 1;//上传全部
    public static final int MENU_ID_SHELF_BOOK_RESTORE = 2;//恢复全部
    public static final int MENU_ID_TEST_JIE = 31;


    /**
     * read menu add to book list
     */
    public static final int MENU_ID_READ_ADD2BOOKLIST = 23;
    /**
     * read menu bookmark
     */
    public static final int MENU_ID_READ_BOOKMARK = 21;

    /**
     * Cartoon ids. Both initCartoonReadMenu overloads use CATA (1) for the catalogue and SETTING
     * (4) for settings, and they borrow MENU_ID_READ_BRIGHT and MENU_ID_READ_MODE from the reading
     * group.
     */
    public static final byte MENU_ID_CARTOON_CATA = 1;

    public static final byte MENU_ID_CARTOON_SETTING = 4;

    public static final byte MENU_ID_CARTOON_DANMU = 15;

    public static final int MODULE_SHARE_PIC = 2;
    public static final int MODULE_SAVE_PIC = 1;
    public static final String EXTRA_SERIALIZED_UPDATE_NOTIFY = "serialNotify";
    public static final int MENU_ID_READ_BBS = 32;

    /**
     * UPLOAD_ICON_* ids are the types of the two entries from initIconButton. UPLOAD_ENTER and
     * UPLOAD_REELECT are the ModuleItem ids from initIconEditEnter and initIconEditReelect. The
     * MODULE_* ids (other than the two PIC ids) are used by initModuleBookShelfEidt and
     * initModuleADDLoacl.
     */
    public static final int UPLOAD_ICON_PHOTOGRAPH = 1;//拍照
    public static final int UPLOAD_ICON_PHOTOLOCAL = 2;//本地
    public static final int UPLOAD_ICON_AVATAR_FRAME = 3;//星球头像框
    public static final int UPLOAD_ENTER = 1;//确定
    public static final int UPLOAD_REELECT = 0;//重选
    public static final int MODULE_CLEAR = 1;//清理
    public static final int MODULE_MOVE = 2;//移动
    public static final int MODULE_SELECT = 3;//全选
    public static final int MODULE_ADD_BOOK2SHELF = 4;//导入书架


    /**
     * Returns the status-bar height to offset menus by. In bottom-half multi-window mode it always
     * returns 0. Otherwise the result depends on the API level: below 21 it is 0, at exactly 21 it
     * is 0 on MIUI and the real height elsewhere, and above 21 it is the real height.
     */
    public static int getDetaStatusBar() {
        if (APP.isInMultiWindowMode && APP.isInMultiWindowBottom) {
            return 0;
        } else {
            // Worked cases for the nested ternary: SDK 19 gives 0 because SDK != 21; SDK 21 on
            // MIUI gives 0; SDK 21 on other devices gives getStatusBarHeight(); SDK 28 skips the
            // inner test and gives getStatusBarHeight().
            return Build.VERSION.SDK_INT <= 21 ? ((Build.VERSION.SDK_INT != 21) || Util.isMIUI()) ? 0 :
                    Util.getStatusBarHeight() : Util.getStatusBarHeight();
        }
    }

    /**
     * Step size for the paired minus/plus entries. The zoom and font builders set the decreasing
     * entry to -1 and the increasing entry to +1, and read the sign from mAliquotValue.
     */
    private static final int DEFAULT_VALUE = 1;

    /**
     * Returns two zoom buttons in a fixed order, zoom-out first with type 1 and value -1, then
     * zoom-in with type 2 and value +1. Each entry uses its own background selector for its
     * position.
     */
    public static final ArrayList<Aliquot> initAliquotZOOM() {
        ArrayList<Aliquot> mList = new ArrayList<Aliquot>();
        Aliquot mAliquot = new Aliquot(R.drawable.icon_zoom_small, R.drawable.btn_pre_bg_selector,
                1);
        mAliquot.mAliquotValue = -DEFAULT_VALUE;
        Aliquot mAliquot2 = new Aliquot(R.drawable.icon_zoom_large, R.drawable.btn_mid_bg_selector,
                2);
        mAliquot2.mAliquotValue = DEFAULT_VALUE;
        mList.add(mAliquot);
        mList.add(mAliquot2);
        return mList;
    }

    /**
     * Builds the book error-report choices. All of them share type 0, so the handler tells them
     * apart only by mAliquotValue.
     */
    public static final ArrayList<Aliquot> initAliquotError() {
        ArrayList<Aliquot> mList = new ArrayList<Aliquot>();
        int textIconId = R.drawable.bg_list_plus_selector;
        int type = 0;
        Aliquot mAliquot1 = new Aliquot(APP.getString(R.string.book_error_font), textIconId, type);// 字体错误
        Aliquot mAliquot2 = new Aliquot(APP.getString(R.string.book_error_content), textIconId, type);// 内容乱码
        Aliquot mAliquot3 = new Aliquot(APP.getString(R.string.book_error_chapSort), textIconId, type);// 目录章节错乱
        Aliquot mAliquot4 = new Aliquot(APP.getString(R.string.book_error_ad), textIconId, type);// 含有大量网址、广告
        Aliquot mAliquot6 = new Aliquot(APP.getString(R.string.book_error_contentTitle), textIconId, type);// 章节标题和内容不符
        // As in several lists here, the last entry uses bg_list_selector while the earlier ones
        // use bg_list_plus_selector.
        Aliquot mAliquot5 = new Aliquot(APP.getString(R.string.book_error_other),
                R.drawable.bg_list_selector, type);// 其他
        // Values run from 0 to 5 in list order. mAliquot6 is given 4 and added before mAliquot5
        // with 5, so an entry's position always equals its value, despite the variable names.
        mAliquot1.mAliquotValue = 0;
        mAliquot2.mAliquotValue = 1;
        mAliquot3.mAliquotValue = 2;
        mAliquot4.mAliquotValue = 3;
        mAliquot6.mAliquotValue = 4;
        mAliquot5.mAliquotValue = 5;
        mList.add(mAliquot1);
        mList.add(mAliquot2);
        mList.add(mAliquot3);
        mList.add(mAliquot4);
        mList.add(mAliquot6);
        mList.add(mAliquot5);
        return mList;

    }

    /**
     * Builds the font-size row as three entries: "A-" with type 1, size 14 and value -1; a middle
     * entry with no text, drawable 0, type 0 and value 0; and "A+" with type 2, size 17 and value
     * +1. Only the two outer entries are given a text colour.
     */
    public static final ArrayList<Aliquot> initAliquotFont() {
        ArrayList<Aliquot> mList = new ArrayList<Aliquot>();
        Aliquot mAliquot = new Aliquot("A-", R.drawable.font_size_icon_selector, 1, 14);
        mAliquot.mAliquotValue = -DEFAULT_VALUE;
        mAliquot.mAliquotColor = APP.getResources().getColor(R.color.color_dark_text_secondary);

        Aliquot mAliquot2 = new Aliquot("", 0, 0);
        mAliquot2.mAliquotValue = 0;

        Aliquot mAliquot3 = new Aliquot("A+", R.drawable.font_size_icon_selector, 2, 17);
        mAliquot3.mAliquotValue = DEFAULT_VALUE;
        mAliquot3.mAliquotColor = APP.getResources().getColor(R.color.color_dark_text_secondary);

        mList.add(mAliquot);
        mList.add(mAliquot2);
        mList.add(mAliquot3);
        return mList;
    }

    /**
     * Single uninstall entry whose type is the literal 5. This is numerically the same as
     * ALIQUOT_DWONLOAD_UNINSTALL, which the next builder uses.
     */
    public static final ArrayList<Aliquot> initAliquotPluginUninstall() {
        ArrayList<Aliquot> mList = new ArrayList<Aliquot>();
        int textIconId = R.drawable.bg_list_plus_selector;
        int type = 5;
        Aliquot mAliquot = new Aliquot(APP.getString(R.string.plugin_uninstall), textIconId, type);// 插件卸载
        mList.add(mAliquot);
        return mList;
    }

    public static final ArrayList<Aliquot> initAliquotDownloadUninstall() {
        ArrayList<Aliquot> mList = new ArrayList<Aliquot>();
        int textIconId = R.drawable.bg_list_plus_selector;
        int type = ALIQUOT_DWONLOAD_UNINSTALL;
        Aliquot mAliquot = new Aliquot(APP.getString(R.string.market_delete_file), textIconId, type);// 删除文件
        mList.add(mAliquot);
        return mList;
    }

    public static final ArrayList<Aliquot> initAliquotDownloadCancel() {
        ArrayList<Aliquot> mList = new ArrayList<Aliquot>();
        int textIconId = R.drawable.bg_list_plus_selector;
        int type = ALIQUOT_DWONLOAD_CANCEL;
        Aliquot mAliquot = new Aliquot(APP.getString(R.string.cancel_download), textIconId, type);// 取消下载
        mList.add(mAliquot);
        return mList;
    }

    /**
     * Runs text through String.format with num, then parses the result with Html.fromHtml, so tags
     * in the text come back as spans. Callers in this class pass 0, which fills any %d in the
     * resource. A '%' that is not part of a valid format specifier makes String.format throw
     * before any HTML is parsed.
     */
    public static final Spanned file2ShelfHTML(String text, int num) {
        return Html.fromHtml(String.format(text, num));
    }

    /**
     * 书架编辑移动到书架
     */
    public static final List<ModuleItem> initModuleBookShelfEidt() {
        // Returns the bookshelf edit bar in display order select-all (3), move (2), clear (1).
        // Only move and clear set mNeedSelection. The clear label is formatted with a count of 0.
        List<ModuleItem> list = new ArrayList<>();
        ModuleItem mui1 = new ModuleItem();
        ModuleItem mui2 = new ModuleItem();
        ModuleItem mui3 = new ModuleItem();
        mui3.mId = MODULE_SELECT;//全选
        mui3.mBackgroundId = R.drawable.common_buttons_selector;
        mui3.mText = APP.getString(R.string.public_select_all);
        mui2.mId = MODULE_MOVE;//移动
        mui2.mBackgroundId = R.drawable.common_buttons_selector;
        mui2.mText = APP.getString(R.string.public_move);
        mui2.mNeedSelection = true;
        mui1.mId = MODULE_CLEAR;//清理
        mui1.mBackgroundId = R.drawable.common_buttons_selector;
        mui1.mText = file2ShelfHTML(APP.getString(R.string.Classification_move), 0);
        mui1.mNeedSelection = true;
        list.add(mui3);
        list.add(mui2);
        list.add(mui1);
        return list;
    }

    /**
     * 本地书籍添加全部到书架
     */
    public static final List<ModuleItem> initModuleADDLoacl() {
        // Single import-to-shelf entry with mNeedSelection set and its label formatted with count
        // 0. Unlike the bookshelf edit items, it leaves mBackgroundId at its default.
        List<ModuleItem> list = new ArrayList<>();
        ModuleItem mui1 = new ModuleItem();
        mui1.mId = MODULE_ADD_BOOK2SHELF;//导入到书架
        mui1.mText = file2ShelfHTML(APP.getString(R.string.file_add2shelf), 0);
        mui1.mNeedSelection = true;
        list.add(mui1);
        return list;
    }

    /**
     * 头像选择
     */
    public static final List<ModuleItem> initIconEditEnter() {
        List<ModuleItem> list = new ArrayList<>();
        ModuleItem mui1 = new ModuleItem();
        mui1.mId = UPLOAD_ENTER;//确定
        mui1.mBackgroundId = R.drawable.btn_right_selector;
        // The OK label is wrapped in a font colour tag, and the whole string becomes the format
        // text in file2ShelfHTML. A translated btn_ok that contains a stray '%' would therefore
        // make String.format throw.
        mui1.mText = file2ShelfHTML("<font color=\"#e8554d\">" + APP.getString(R.string.btn_ok) + "</font>", 0);
        list.add(mui1);
        return list;
    }

    public static final List<ModuleItem> initIconEditReelect() {
        List<ModuleItem> list = new ArrayList<>();
        ModuleItem mui = new ModuleItem();
        mui.mId = UPLOAD_REELECT;//重选
        mui.mBackgroundId = R.drawable.btn_left_selector;
        mui.mText = APP.getString(R.string.upload_icon_edit_reelect);
        list.add(mui);
        return list;
    }

    /**
     * Builds the eight-entry menu for HTML and CHM reading, in the fixed order home, previous,
     * next, zoom, catalogue, brightness, screen, settings. The screen entry is created with
     * horizontal values and then replaced from the saved orientation.
     */
    public static final ArrayList<MenuItem> initReadHTMLMenu() {
        ArrayList<MenuItem> mList = new ArrayList<MenuItem>();
        MenuItem home = new MenuItem(APP.getString(R.string.dialog_menu_read_home),
                R.drawable.icon_html_home, MENU_ID_READ_HTML_HOME);
        MenuItem pre = new MenuItem(APP.getString(R.string.dialog_menu_read_pre),
                R.drawable.icon_html_pre, MENU_ID_READ_HTML_PRE);
        MenuItem next = new MenuItem(APP.getString(R.string.dialog_menu_read_next),
                R.drawable.icon_html_next, MENU_ID_READ_HTML_NEXT);
        MenuItem dezoom = new MenuItem(APP.getString(R.string.setting_disablezoom),
                R.drawable.icon_html_zoom, MENU_ID_READ_HTML_ZOOM);
        MenuItem Mark = new MenuItem(APP.getString(R.string.dialog_menu_read_mark_chm),
                R.drawable.icon_item_directory, MENU_ID_READ_MARK);
        MenuItem bright = new MenuItem(APP.getString(R.string.dialog_menu_read_bright),
                R.drawable.icon_item_bright, MENU_ID_READ_BRIGHT);
        MenuItem screen = new MenuItem(APP.getString(R.string.dialog_menu_read_screen_H),
                R.drawable.icon_item_horizontal_screen, MENU_ID_READ_SCREEN);
        MenuItem setting = new MenuItem(APP.getString(R.string.dialog_menu_read_setting),
                R.drawable.icon_item_setting, MENU_ID_READ_SETTING);

        // mScreenDirection 0 keeps the horizontal icon and the _H label. Any non-zero value
        // switches both the icon and the label to the vertical versions, and the two ternaries
        // test the same field so they stay in step.
        screen.mImageId = ConfigMgr.getInstance().getReadConfig().mScreenDirection != 0
                ? R.drawable.icon_item_vertical_screen : R.drawable.icon_item_horizontal_screen;
        screen.mName = APP.getString(ConfigMgr.getInstance().getReadConfig().mScreenDirection != 0
                ? R.string.dialog_menu_read_screen_V : R.string.dialog_menu_read_screen_H);
        mList.add(home);
        mList.add(pre);
        mList.add(next);
        mList.add(dezoom);
        mList.add(Mark);
        mList.add(bright);
        mList.add(screen);
        mList.add(setting);
        return mList;
    }


    /**
     * Returns true when the app is not multi-package, or when it is multi-package with version 1
     * or lower. Example: multi-package version 2 returns false, which lets the share entry into
     * initReadMoreMenu.
     */
    public static boolean needHideShare() {
        return !MineRely.isMultiPackage() || MineRely.getMultiPackageVersion() <= 1;
    }

    /**
     * Builds the read-more list from flags, adding entries in this order: update notify, search,
     * bbs, reward, idea toggle, detail with optional share, report, then a test entry on
     * debuggable builds. Every entry is optional, so with all flags false, bbs_num -1 and a
     * non-debuggable build the list is empty.
     */
    public static final ArrayList<MenuItem> initReadMoreMenu(boolean isShowUpdate, boolean isUpdateOn, boolean show_search,
                                                             boolean show_close_idea, boolean show_detail, boolean show_reward
            , boolean showReport, int bbs_num) {
        ArrayList<MenuItem> mList = new ArrayList<MenuItem>();
        if (isShowUpdate) {
            // The label is the opposite of the current state: when isUpdateOn is true the entry
            // offers the off string, and otherwise it offers the on string. The id is
            // MENU_ID_UPDATE_NOTIFY either way.
            String update_notify = APP.getString(isUpdateOn ? R.string.update_notify_off
                    : R.string.update_notify_on);
            MenuItem updateMenuItem = new MenuItem(update_notify,
                    R.drawable.icon_update_notify, MENU_ID_UPDATE_NOTIFY);
            mList.add(updateMenuItem);
        }

        // The search entry is always constructed but only added when show_search is true.
        MenuItem search = new MenuItem(APP.getString(R.string.read_search),
                R.drawable.menu_more_search, MENU_ID_READ_SEARCH);
        if (show_search) {
            mList.add(search);
        }

        // Any bbs_num of 0 or more adds the bbs entry with that count as its red-point number. A
        // count of 0 still adds the entry, while -1 or lower leaves it out.
        if (bbs_num > -1) {
            MenuItem bbs = new MenuItem(APP.getString(R.string.read_bbs), R.drawable.menu_more_bbs, MENU_ID_READ_BBS);
            bbs.mRedpointNum = bbs_num;
            mList.add(bbs);
        }

        if (show_reward) {
            MenuItem reward = new MenuItem(APP.getString(R.string.read_reward),
                    R.drawable.menu_more_reward, MENU_ID_SEND_GIFT);
            mList.add(reward);
        }

        if (show_close_idea) {
            // The idea entry toggles against the stored switch in SPHelper: when the switch is on
            // it offers close (MENU_ID_READ_CLOSE_IDEA), and when it is off it offers open
            // (MENU_ID_READ_OPEN_IDEA). Each variant carries its own night drawable.
            if (SPHelper.getInstance().isIdeaSwitchOn()) {
                MenuItem close = new MenuItem(APP.getString(R.string.menu_more_close_idea),
                        R.drawable.menu_more_idea_close, R.drawable.menu_more_idea_close_night, MENU_ID_READ_CLOSE_IDEA);
                mList.add(close);
            } else {
                MenuItem close = new MenuItem(APP.getString(R.string.menu_more_open_idea),
                        R.drawable.menu_more_idea_open, R.drawable.menu_more_idea_open_night, MENU_ID_READ_OPEN_IDEA);
                mList.add(close);
            }
        }

        if (show_detail) {
            MenuItem detail = new MenuItem(APP.getString(R.string.read_menu_bookdetail),
                    R.drawable.ic_menu_bookdetail, R.drawable.ic_menu_bookdetail_night,
                    MENU_ID_READ_DETAIL);
            mList.add(detail);
            // This uses needHideShare() negated, so the share item is added exactly when that
            // method returns false.
            if (!needHideShare()) {
                MenuItem sharedetail = new MenuItem(APP.getString(R.string.weixin_share_text),
                        R.drawable.menu_more_share, R.drawable.menu_more_share_night, MENU_ID_READ_WEIXIN);
                mList.add(sharedetail);
            }
        }

        // The report item is gated on showReport. It is added after the detail
        // item and the optional share item.
        if (showReport) {
            MenuItem reports = new MenuItem(APP.getString(R.string.menu_more_report),
                    R.drawable.menu_more_report, R.drawable.menu_more_report_night, MENU_ID_REPORT);
            mList.add(reports);
        }

        // Debuggable builds append a test entry with MENU_ID_TEST_JIE, reusing the share icon, and
        // it always goes last.
        if (PluginRely.isDebuggable()) {
            MenuItem reports = new MenuItem(APP.getString(R.string.menu_more_test_jie),
                    R.drawable.menu_more_share, MENU_ID_TEST_JIE);
            mList.add(reports);
        }
        return mList;
    }

    /**
     * Builds the landscape-aware cartoon menu in the order catalogue, brightness, screen,
     * settings.
     */
    public static final ArrayList<MenuItem> initCartoonReadMenu(boolean isLand) {
        ArrayList<MenuItem> mList = new ArrayList<MenuItem>();
        MenuItem Mark = new MenuItem(APP.getString(R.string.cartoon_menu_cata_text),
                R.drawable.icon_item_directory, MENU_ID_CARTOON_CATA);
        MenuItem bright = new MenuItem(APP.getString(R.string.dialog_menu_read_bright),
                R.drawable.icon_item_bright, MENU_ID_READ_BRIGHT);
        MenuItem screen = new MenuItem(APP.getString(R.string.dialog_menu_read_screen_H),
                R.drawable.icon_item_horizontal_screen, MENU_ID_READ_SCREEN);
        MenuItem setting = new MenuItem(APP.getString(R.string.dialog_menu_read_setting),
                R.drawable.icon_item_setting, MENU_ID_CARTOON_SETTING);


        // isLand true gives the horizontal icon with the _H label, and false gives the vertical
        // icon with the _V label. This replaces the horizontal values set when the entry was
        // constructed.
        screen.mImageId = isLand ? R.drawable.icon_item_horizontal_screen
                : R.drawable.icon_item_vertical_screen;
        screen.mName = isLand ? APP.getString(R.string.dialog_menu_read_screen_H)
                : APP.getString(R.string.dialog_menu_read_screen_V);

        mList.add(Mark);
        mList.add(bright);
        mList.add(screen);
        mList.add(setting);
        return mList;
    }

    /**
     * Entries appear in the order time, name, folder, local, but their ids are 4, 1, 2, 3, so
     * callers must dispatch on the id and not on the position.
     */
    public static final ArrayList<MenuItem> initBookShelSortfMenu() {
        ArrayList<MenuItem> mList = new ArrayList<MenuItem>();
        //按时间
        MenuItem sort_by_time = new MenuItem(APP.getString(R.string.bookshelf_sort_by_time),
                R.drawable.bookshelf_sort_time, 4);
        //按书名
        MenuItem sort_by_name = new MenuItem(APP.getString(R.string.bookshelf_sort_by_name),
                R.drawable.bookshelf_sort_name, 1);
        //按文件夹
        MenuItem sort_by_floder = new MenuItem(APP.getString(R.string.bookshelf_sort_by_folder),
                R.drawable.bookshelf_sort_folder, 2);
        //按本地拖动
        MenuItem sort_by_local = new MenuItem(APP.getString(R.string.bookshelf_sort_by_local),
                R.drawable.bookshelf_sort_local, 3);

        mList.add(sort_by_time);
        mList.add(sort_by_name);
        mList.add(sort_by_floder);
        mList.add(sort_by_local);

        return mList;
    }

    /**
     * Builds the screen-on duration choices and marks the current one from mCustomLightUpTime with
     * the selected drawable. Only the stored values 0, 5, 15 and 12000 are recognised; any other
     * value leaves all four entries unmarked.
     */
    public static final ArrayList<Aliquot> initAliquotLight() {

        ArrayList<Aliquot> mList = new ArrayList<Aliquot>();
        Aliquot mAliquot1 = new Aliquot(APP.getString(R.string.Light_Sys),
                R.drawable.bg_list_plus_selector, ALIQUOT_LIGHT_SYS);
        Aliquot mAliquot2 = new Aliquot(APP.getString(R.string.Light_5m),
                R.drawable.bg_list_plus_selector, ALIQUOT_LIGHT_5);
        Aliquot mAliquot3 = new Aliquot(APP.getString(R.string.Light_15m),
                R.drawable.bg_list_plus_selector, ALIQUOT_LIGHT_15);
        Aliquot mAliquot4 = new Aliquot(APP.getString(R.string.Light_Continus),
                R.drawable.bg_list_selector, ALIQUOT_LIGHT_CONTINUS);
        // Each value is parsed from a string resource, so a resource that is not a plain integer
        // makes Integer.parseInt throw NumberFormatException. The switch below compares against
        // literals, so those literals must match the resource values for the right entry to be
        // marked.
        mAliquot1.mAliquotValue = Integer.parseInt(APP.getString(R.string.Light_Sys_value));
        mAliquot2.mAliquotValue = Integer.parseInt(APP.getString(R.string.Light_5m_value));
        mAliquot3.mAliquotValue = Integer.parseInt(APP.getString(R.string.Light_15m_value));
        mAliquot4.mAliquotValue = Integer.parseInt(APP.getString(R.string.Light_Continus_value));
        switch (ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime) {
            case 0:
                mAliquot1.mSrcRightDrawableId = R.drawable.selected;
                break;
            case 5:
                mAliquot2.mSrcRightDrawableId = R.drawable.selected;
                break;
            case 15:
                mAliquot3.mSrcRightDrawableId = R.drawable.selected;
                break;
            case 12000:
                mAliquot4.mSrcRightDrawableId = R.drawable.selected;
                break;
            default:
                break;
        }
        mList.add(mAliquot1);
        mList.add(mAliquot2);
        mList.add(mAliquot3);
        mList.add(mAliquot4);
        return mList;
    }

    /**
     * ALIQUOT_READ_PERCENT and ALIQUOT_READ_PAGE are the entry types in initAliquotReadProgStyle.
     * The READ_TURN values are what the stored settings hold: initEffectMode maps mBookEffectMode
     * 1, 2 and 3 to page, full and scroll (0 means none), and initSetReadProgStyle treats
     * mCustomReadProgStyle 1 as page.
     */
    public final static int ALIQUOT_READ_PERCENT = 4097;
    public final static int ALIQUOT_READ_PAGE = 4098;
    public final static int ALIQUOT_READ_TURN_PAGE = 1;
    public final static int ALIQUOT_READ_TURN_FULL = 2;
    public final static int ALIQUOT_READ_TURN_SCROLL = 3;
    public final static int ALIQUOT_READ_TURN_NULL = 4;
    public final static int ALIQUOT_PAGETURN_NULL = 3;
    public final static int ALIQUOT_PAGETURN_PAGE = 4;
    public final static int ALIQUOT_PAGETURN_FULL = 5;
    public final static int ALIQUOT_PAGETURN_SCROLL = 6;

    /**
     * The add-to-shelf entry (id 1) is put first only when the book is not yet on the shelf.
     * Rename (2) and delete (3) always follow, so the list has three entries when the book is off
     * the shelf and two when it is on it.
     */
    public static final ArrayList<MenuItem> initLocalBookMenu(boolean isOnShelf) {
        ArrayList<MenuItem> sorts = new ArrayList<>();
        if (!isOnShelf)
            sorts.add(new MenuItem(APP.getString(R.string.local_item_addshelf), R.drawable.icon_item_directory, MENU_ID_LOCAL_ADDBOOK));
        MenuItem rename = new MenuItem(APP.getString(R.string.local_item_rename), R.drawable.menu_night_icon, MENU_ID_LOCAL_RENAME);
        MenuItem delete = new MenuItem(APP.getString(R.string.local_item_delete), R.drawable.icon_item_setting, MENU_ID_LOCAL_DELETE);
        sorts.add(rename);
        sorts.add(delete);
        return sorts;
    }

    /**
     * Single delete entry with MENU_ID_LOCAL_DELETE (3). initWifiMenu builds the same entry.
     */
    public static ArrayList<MenuItem> initMessageMenu() {
        ArrayList<MenuItem> sorts = new ArrayList<MenuItem>();
        MenuItem delete = new MenuItem(APP.getString(R.string.local_item_delete), R.drawable.icon_item_setting, MENU_ID_LOCAL_DELETE);
        sorts.add(delete);
        return sorts;
    }

    public static final ArrayList<MenuItem> initWifiMenu() {
        ArrayList<MenuItem> sorts = new ArrayList<MenuItem>();
        MenuItem delete = new MenuItem(APP.getString(R.string.local_item_delete), R.drawable.icon_item_setting, MENU_ID_LOCAL_DELETE);
        sorts.add(delete);
        return sorts;
    }

    /**
     * 导入到本地排序
     */
    public static final ArrayList<MenuItem> initLoaclMenu() {
        // Display order is name, date, size, while the ids are 2, 1, 3. The ids match
        // MENU_ID_LOCAL_SORT_NAME, DATE and SIZE.
        ArrayList<MenuItem> sorts = new ArrayList<MenuItem>();
        MenuItem name = new MenuItem(APP.getString(R.string.dialog_menu_local_name), R.drawable.icon_arrangement_a, MENU_ID_SECOND);
        MenuItem date = new MenuItem(APP.getString(R.string.dialog_menu_local_date), R.drawable.icon_arrangement_time, MENU_ID_FIRST);
        MenuItem size = new MenuItem(APP.getString(R.string.dialog_menu_local_size), R.drawable.icon_arrangement_size, MENU_ID_THIRD);
        sorts.add(name);
        sorts.add(date);
        sorts.add(size);
        return sorts;
    }


    /**
     * 书架管理的书签
     */
    public static final ArrayList<Aliquot> initAliquotMenuMark() {
        // Bookmark management: delete with MENU_ID_FIRST, then clear with MENU_ID_SECOND. The last
        // entry uses the plain list selector.
        ArrayList<Aliquot> mList = new ArrayList<>();
        Aliquot delete = new Aliquot(APP.getString(R.string.mark_delete), R.drawable.bg_list_plus_selector, MENU_ID_FIRST);
        Aliquot clear = new Aliquot(APP.getString(R.string.mark_clear), R.drawable.bg_list_selector, MENU_ID_SECOND);
        mList.add(delete);
        mList.add(clear);
        return mList;
    }

    public static final ArrayList<Aliquot> initAliquotMenuBookListComment() {
        ArrayList<Aliquot> mList = new ArrayList<>();
        Aliquot delete = new Aliquot(APP.getString(R.string.local_item_delete), R.drawable.bg_list_selector, MENU_ID_BOOKLIST_COMMENT_DELETE);
        mList.add(delete);
        return mList;
    }

    /**
     * 笔记
     */
    public static final ArrayList<Aliquot> initAliquotMenuNote(boolean default_cover) {
        // Note actions built with the drawable-first Aliquot constructor and the primary text
        // colour: delete (MENU_ID_FIRST), then clear (MENU_ID_SECOND).
        ArrayList<Aliquot> mList = new ArrayList<>();
        Aliquot delete = new Aliquot(R.drawable.bg_list_plus_selector,APP.getString(R.string.notes_delete), MENU_ID_FIRST,APP.getResources().getColor(R.color.color_common_text_primary));
        Aliquot clear = new Aliquot(R.drawable.bg_list_selector, APP.getString(R.string.notes_clear), MENU_ID_SECOND,APP.getResources().getColor(R.color.color_common_text_primary));
        mList.add(delete);
        mList.add(clear);
        return mList;
    }

    public static final ArrayList<Aliquot> initAliquotMenuNote() {
        ArrayList<Aliquot> mList = new ArrayList<>();
        // Edit (MENU_ID_THIRD) goes first, then delete (MENU_ID_FIRST) and clear (MENU_ID_SECOND).
        // The labels here are literal strings rather than resources.
        Aliquot delete = new Aliquot(R.drawable.bg_list_plus_selector, "修改笔记", MENU_ID_THIRD,APP.getResources().getColor(R.color.color_common_text_primary));
        mList.add(delete);
        // Reusing the variable is fine because the edit entry was already added; the list holds
        // its own references.
        delete = new Aliquot(R.drawable.bg_list_plus_selector, "删除笔记", MENU_ID_FIRST,APP.getResources().getColor(R.color.color_common_text_primary));
        mList.add(delete);
        Aliquot clear = new Aliquot(R.drawable.bg_list_selector, "清空笔记", MENU_ID_SECOND,APP.getResources().getColor(R.color.color_common_text_primary));
        mList.add(clear);
        return mList;
    }

    /**
     * 本地书籍管理
     */
    public static final ArrayList<Aliquot> initAliquotMenuLocal(boolean isOnShelf) {
        // Same choices as initLocalBookMenu, built as Aliquot entries. The add-to-shelf id here is
        // MENU_ID_FIRST, which has the same value 1 as MENU_ID_LOCAL_ADDBOOK.
        ArrayList<Aliquot> mList = new ArrayList<>();
        Aliquot rename = new Aliquot(APP.getString(R.string.local_item_rename), R.drawable.bg_list_plus_selector, MENU_ID_LOCAL_RENAME);
        Aliquot delete = new Aliquot(APP.getString(R.string.local_item_delete), R.drawable.bg_list_selector, MENU_ID_LOCAL_DELETE);
        if (!isOnShelf)
            mList.add(new Aliquot(APP.getString(R.string.local_item_addshelf), R.drawable.bg_list_plus_selector, MENU_ID_FIRST));
        mList.add(rename);
        mList.add(delete);
        return mList;
    }

    /**
     * Returns the label for the stored progress style: 0 gives percent and 1 gives page. Any other
     * value returns an empty string, which stays in step with isSetReadProgPercent and
     * initAliquotReadProgStyle.
     */
    public static final String initSetReadProgStyle() {
        switch (ConfigMgr.getInstance().getReadConfig().mCustomReadProgStyle) {
            case 0:
                return APP.getString(R.string.ReadProg_Percent);
            case IMenu.ALIQUOT_READ_TURN_PAGE:
                return APP.getString(R.string.ReadProg_Page);
            default:
                return "";
        }
    }

    /**
     * Maps mBookEffectMode to its label: 0 none, 1 page, 2 full, 3 scroll. Any other value returns
     * an empty string.
     */
    public static final String initEffectMode() {
        switch (ConfigMgr.getInstance().getReadConfig().mBookEffectMode) {
            case IMenu.ALIQUOT_READ_TURN_FULL:
                return APP.getString(R.string.pageturn_effect_full);
            case 0:
                return APP.getString(R.string.pageturn_effect_null);
            case IMenu.ALIQUOT_READ_TURN_PAGE:
                return APP.getString(R.string.pageturn_effect_page);
            case IMenu.ALIQUOT_READ_TURN_SCROLL:
                return APP.getString(R.string.pageturn_effect_scroll);
            default:
                return "";
        }
    }

    /**
     * Label counterpart of initAliquotLight. It uses the same four stored values (0, 5, 15, 12000)
     * and returns an empty string for anything else, so the two switches must change together.
     */
    public static final String initSetLightMode() {
        switch (ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime) {
            case 0:
                return APP.getString(R.string.Light_Sys);
            case 5:
                return APP.getString(R.string.Light_5m);
            case 15:
                return APP.getString(R.string.Light_15m);
            case 12000:
                return APP.getString(R.string.Light_Continus);
            default:
                return "";
        }
    }

    /**
     * 定时关闭按钮
     */
    public static final ArrayList<Aliquot> initAliquotSleep() {
        // Sleep timer choices. The current one is marked from mRestMindTime, where 45, 90 and 120
        // mark the timed entries and 0 marks close. Each value is parsed from a resource, so a
        // non-integer resource throws NumberFormatException.
        ArrayList<Aliquot> mList = new ArrayList<>();
        Aliquot aliquot1 = new Aliquot(APP.getString(R.string.Sleep_45m),
                R.drawable.bg_list_plus_selector, ALIQUOT_SLEEP_45);
        Aliquot aliquot2 = new Aliquot(APP.getString(R.string.Sleep_90m),
                R.drawable.bg_list_plus_selector, ALIQUOT_SLEEP_90);
        Aliquot aliquot3 = new Aliquot(APP.getString(R.string.Sleep_120m),
                R.drawable.bg_list_plus_selector, ALIQUOT_SLEEP_120);
        Aliquot aliquot4 = new Aliquot(APP.getString(R.string.Sleep_close),
                R.drawable.bg_list_selector, ALIQUOT_SLEEP_CLOSE);
        aliquot1.mAliquotValue = Integer.parseInt(APP.getString(R.string.Sleep_45m_value));
        aliquot2.mAliquotValue = Integer.parseInt(APP.getString(R.string.Sleep_90m_value));
        aliquot3.mAliquotValue = Integer.parseInt(APP.getString(R.string.Sleep_120m_value));
        aliquot4.mAliquotValue = Integer.parseInt(APP.getString(R.string.Sleep_close_value));
        // A stored value outside 45, 90, 120 and 0 leaves every entry unmarked.
        switch (ConfigMgr.getInstance().getReadConfig().mRestMindTime) {
            case 45:
                aliquot1.mSrcRightDrawableId = R.drawable.selected;
                break;
            case 90:
                aliquot2.mSrcRightDrawableId = R.drawable.selected;
                break;
            case 120:
                aliquot3.mSrcRightDrawableId = R.drawable.selected;
                break;
            case 0:
                aliquot4.mSrcRightDrawableId = R.drawable.selected;
                break;
            default:
                break;
        }
        mList.add(aliquot1);
        mList.add(aliquot2);
        mList.add(aliquot3);
        mList.add(aliquot4);
        return mList;
    }

    /**
     * True only for stored progress style 0, the same case that initSetReadProgStyle labels as
     * percent.
     */
    public static final boolean isSetReadProgPercent() {
        return ConfigMgr.getInstance().getReadConfig().mCustomReadProgStyle == 0;
    }

    /**
     * Label counterpart of initAliquotSleep, using the same stored values. Any other value returns
     * an empty string.
     */
    public static final String initSetSleepMode() {
        switch (ConfigMgr.getInstance().getReadConfig().mRestMindTime) {
            case 45:
                return APP.getString(R.string.Sleep_45m);
            case 90:
                return APP.getString(R.string.Sleep_90m);
            case 120:
                return APP.getString(R.string.Sleep_120m);
            case 0:
                return APP.getString(R.string.Sleep_close);
            default:
                return "";
        }
    }

    /**
     * Types of the light entries (16 to 19), followed by the sleep entries (20 to 23), so one
     * handler can tell the two dialogs apart by type alone.
     */
    public final static int ALIQUOT_LIGHT_SYS = 16;
    public final static int ALIQUOT_LIGHT_5 = 17;
    public final static int ALIQUOT_LIGHT_15 = 18;
    public final static int ALIQUOT_LIGHT_CONTINUS = 19;

    /**
     * Types of the download uninstall and cancel entries. They share 5 and 6 with
     * ALIQUOT_DAOCHU_LOCAL and ALIQUOT_DAOCHU_OTHER below.
     */
    public final static int ALIQUOT_DWONLOAD_UNINSTALL = 5;
    public final static int ALIQUOT_DWONLOAD_CANCEL = 6;

    public final static int ALIQUOT_AUTO_FULL = 1;
    public final static int ALIQUOT_AUTO_SCROLL = 2;

    public final static int ALIQUOT_AUTO_BIG = 1;
    public final static int ALIQUOT_AUTO_SMALL = 2;

    public final static int ALIQUOT_SLEEP_45 = 20;
    public final static int ALIQUOT_SLEEP_90 = 21;
    public final static int ALIQUOT_SLEEP_120 = 22;
    public final static int ALIQUOT_SLEEP_CLOSE = 23;

    /**
     * Export destination types. initAliquotDAOCHU and initAliquotDAOCHUByCloud use LOCAL and
     * OTHER.
     */
    public final static int ALIQUOT_DAOCHU_LOCAL = 5;

    public final static int ALIQUOT_DAOCHU_OTHER = 6;

    public final static int ALIQUOT_DAOCHU_YOUDAO = 7;

    public static final ArrayList<Aliquot> initAliquotDAOCHU() {
        ArrayList<Aliquot> mList = new ArrayList<Aliquot>();
        int textIconId = R.drawable.bg_list_plus_selector;
        Aliquot mAliquot1 = new Aliquot(APP.getString(R.string.cloud_my_notebook_daochu_local), textIconId,
                ALIQUOT_DAOCHU_LOCAL);
        Aliquot mAliquot2 = new Aliquot(APP.getString(R.string.cloud_my_notebook_daochu_other),
                R.drawable.bg_list_selector, ALIQUOT_DAOCHU_OTHER);
        mList.add(mAliquot1);
        mList.add(mAliquot2);
        return mList;
    }

    /**
     * Builds the same two entries, in the same order and with the same types, as
     * initAliquotDAOCHU.
     */
    public static final ArrayList<Aliquot> initAliquotDAOCHUByCloud() {
        ArrayList<Aliquot> mList = new ArrayList<Aliquot>();
        int textIconId = R.drawable.bg_list_plus_selector;
        Aliquot mAliquot1 = new Aliquot(APP.getString(R.string.cloud_my_notebook_daochu_local), textIconId,
                ALIQUOT_DAOCHU_LOCAL);
        Aliquot mAliquot2 = new Aliquot(APP.getString(R.string.cloud_my_notebook_daochu_other),
                R.drawable.bg_list_selector, ALIQUOT_DAOCHU_OTHER);
        mList.add(mAliquot1);
        mList.add(mAliquot2);
        return mList;
    }

    /**
     * Percent and page entries, whose values are parsed from resources; a non-integer resource
     * throws NumberFormatException. Stored style 0 marks percent and 1 marks page, and any other
     * style leaves both unmarked.
     */
    public static final ArrayList<Aliquot> initAliquotReadProgStyle() {
        ArrayList<Aliquot> mList = new ArrayList<Aliquot>();
        Aliquot mAliquot1 = new Aliquot(APP.getString(R.string.ReadProg_Percent),
                R.drawable.bg_list_plus_selector, ALIQUOT_READ_PERCENT);
        Aliquot mAliquot2 = new Aliquot(APP.getString(R.string.ReadProg_Page),
                R.drawable.bg_list_plus_selector, ALIQUOT_READ_PAGE);
        mAliquot1.mAliquotValue = Integer.parseInt(APP.getString(R.string.ReadProg_Percent_Value));
        mAliquot2.mAliquotValue = Integer.parseInt(APP.getString(R.string.ReadProg_Page_Value));
        switch (ConfigMgr.getInstance().getReadConfig().mCustomReadProgStyle) {
            case 0:
                mAliquot1.mSrcRightDrawableId = R.drawable.selected;
                break;
            case IMenu.ALIQUOT_READ_TURN_PAGE:
                mAliquot2.mSrcRightDrawableId = R.drawable.selected;
                break;
            default:
                break;
        }
        mList.add(mAliquot1);
        mList.add(mAliquot2);
        return mList;
    }

    /**
     * Two tabs for custom colours, background with type 3 and font with type 1, both without a
     * drawable. Their text colour comes from the current theme through APP.mITheme rather than
     * from getResources.
     */
    public static final ArrayList<Aliquot> initReadCustomTab() {
        ArrayList<Aliquot> mList = new ArrayList<Aliquot>();
        Aliquot mAliquot1 = new Aliquot(APP.getString(R.string.read_custom_bgColor), 0,
                3);
        Aliquot mAliquot2 = new Aliquot(APP.getString(R.string.read_custom_fontColor), 0,
                1);
        mAliquot1.mAliquotColor = APP.mITheme.loadColor(R.color.color_common_text_secondary);
        mAliquot2.mAliquotColor = APP.mITheme.loadColor(R.color.color_common_text_secondary);
        mList.add(mAliquot1);
        mList.add(mAliquot2);
        return mList;
    }

    /**
     * Main reading bar in the order catalogue, brightness, night mode, settings. Each entry passes
     * a second drawable id named for night use, and the settings entry uses MENU_ID_READ_FONT (1)
     * as its id.
     */
    public static final ArrayList<MenuItem> initReadMenu() {
        ArrayList<MenuItem> mList = new ArrayList<MenuItem>();
        MenuItem Mark = new MenuItem(APP.getString(R.string.menu_setting_read_directory),
                R.drawable.icon_read_item_menu,
                R.drawable.icon_read_item_menu_night,
                MENU_ID_READ_MARK);
        MenuItem bright = new MenuItem(APP.getString(R.string.dialog_menu_read_bright),
                R.drawable.ic_read_item_bright, R.drawable.ic_read_item_bright_night,
                MENU_ID_READ_BRIGHT);
        // For the night-mode entry the second drawable is the day icon, whereas the other entries
        // pair their icon with a night variant.
        MenuItem night = new MenuItem(APP.getString(R.string.menu_setting_read_mode_night),
                R.drawable.icon_read_item_night, R.drawable.icon_read_item_day, MENU_ID_READ_MODE);
        MenuItem setting = new MenuItem(APP.getString(R.string.dialog_menu_read_setting),
                R.drawable.icon_read_item_setting, R.drawable.icon_read_item_setting_night,
                MENU_ID_READ_FONT);
        mList.add(Mark);
        mList.add(bright);
        mList.add(night);
        mList.add(setting);
        return mList;
    }

    /**
     * Notebook bar with ids 20 (catalogue), 3 (brightness), 14 (night mode) and 21 (settings).
     * Each entry has a single drawable.
     */
    public static final ArrayList<MenuItem> initNotebookMenu() {
        ArrayList<MenuItem> mList = new ArrayList<MenuItem>();
        MenuItem Mark = new MenuItem(APP.getString(R.string.cartoon_menu_cata_text),
                R.drawable.icon_item_directory, MENU_ID_NOTEBOOK_CATALOG);
        MenuItem bright = new MenuItem(APP.getString(R.string.dialog_menu_read_bright),
                R.drawable.icon_item_bright,
                MENU_ID_READ_BRIGHT);
        MenuItem night = new MenuItem(APP.getString(R.string.menu_setting_read_mode_night),
                R.drawable.menu_night_icon, MENU_ID_READ_MODE);
        MenuItem setting = new MenuItem(APP.getString(R.string.dialog_menu_read_setting),
                R.drawable.icon_item_setting, MENU_ID_NOTEBOOK_SETTING);
        mList.add(Mark);
        mList.add(bright);
        mList.add(night);
        mList.add(setting);
        return mList;
    }

    /**
     * Share (1) then save (2) for the long-image view, both on the rounded-rectangle background.
     */
    public static final ArrayList<MenuItem> initReadLongImage() {
        ArrayList<MenuItem> mList = new ArrayList<MenuItem>();
        MenuItem share = new MenuItem(APP.getString(R.string.high_line_share),
                R.drawable.default_rect_round_bg_selector, MENU_ID_HIGH_SHARE);
        MenuItem save = new MenuItem(APP.getString(R.string.save_note),
                R.drawable.default_rect_round_bg_selector, MENU_ID_HIGH_SAVE);
        mList.add(share);
        mList.add(save);
        return mList;
    }

    /**
     * Three-entry cartoon bar in the order catalogue, night mode, settings. It has no brightness
     * or screen entries, unlike the overload that takes isLand.
     */
    public static final ArrayList<MenuItem> initCartoonReadMenu() {
        ArrayList<MenuItem> mList = new ArrayList<MenuItem>();
        MenuItem Mark = new MenuItem(APP.getString(R.string.cartoon_menu_cata_text),
                R.drawable.icon_read_item_menu,
                MENU_ID_CARTOON_CATA);
        MenuItem night = new MenuItem(APP.getString(R.string.menu_setting_read_mode_night),
                R.drawable.icon_read_item_night, MENU_ID_READ_MODE);
        MenuItem setting = new MenuItem(APP.getString(R.string.dialog_menu_read_setting),
                R.drawable.icon_read_item_setting, MENU_ID_CARTOON_SETTING);
        mList.add(Mark);
        mList.add(night);
        mList.add(setting);
        return mList;
    }

    /**
     * 头像选择
     */
    public static final ArrayList<Aliquot> initIconButton() {
        // Avatar source choices: take a photo (type 1), then choose from local files (type 2),
        // both on the plus-style list selector.
        ArrayList<Aliquot> mList = new ArrayList<Aliquot>();
        int textIconId = R.drawable.bg_list_plus_selector;
        Aliquot photo = new Aliquot(APP.getString(R.string.upload_icon_take_photo), textIconId,
                UPLOAD_ICON_PHOTOGRAPH);
        Aliquot local = new Aliquot(APP.getString(R.string.upload_icon_take_local), textIconId,
                UPLOAD_ICON_PHOTOLOCAL);
        mList.add(photo);
        mList.add(local);
        return mList;
    }

}
