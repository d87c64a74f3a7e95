/*
 * Dispatches top menu bar clicks of the reading page, keyed by simpleBarId, to actions on the
 * fragment held by the ReadMenuShowTask. Most branches report an event, dismiss the menu window by
 * windowId and call one fragment method. Some defer work through the fragment handler with
 * RecordBookRunnable or ReviewWriteRunnable, which read the task back through this listener.
 * Bookmark branches keep the stored marks, the highlighter's list and the drawn page in step. Ids
 * with no case reach default and do nothing.
 */
package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.EntranceJumper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.module.idriver.ad.ChapterRecBookManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.util.ReadEventReporter;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.thirdplatform.push.PushPermissionChecker;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.window.ListenerMenuBar;

import java.util.ArrayList;

import config.AppPrivacyConfig;

class MenuBarListener implements ListenerMenuBar {
    /**
     * Package-visible so the posted runnables and ShareSiteListener can reach the fragment through
     * this listener.
     */
    final ReadMenuShowTask task;

    MenuBarListener(ReadMenuShowTask task) {
        this.task = task;
    }

    /**
     * drawY is only forwarded to the more menu; windowId is what the dismissing branches close.
     */
    public void onMenuBar(int windowId, int simpleBarId, int coverMenuBarId, int drawY) {
        switch (simpleBarId) {
            case 1:// 返回
                // getHandler must return a handler here, since the post is made without a null
                // check.
                BEvent.event("bkmu01");
                task.fragment.reportMenuEvent("阅读页菜单", "返回");
                task.fragment.mControl.dissmiss(windowId);
                SystemBarUtil.closeNavigationBar(task.fragment.getActivity());
                // The menu is dismissed and the nav bar closed first; 150 ms later the runnable
                // either opens the record book or finishes the page.
                task.fragment.getHandler().postDelayed(new RecordBookRunnable(this), 150);
                break;
            case 2:
                BEvent.event("bkmu02");
                task.fragment.showJumpPanel();
                break;
            case 4:// 更多
                task.fragment.reportNegativeScreen("负一屏", "更多");
                ReadEventReporter.reportInteract("19-202-300-401-502-e", task.fragment.getBookIdString(), "reading_interact");
                // Holds pixels, not a density: 136 dp converted for the current screen, passed to
                // the more menu.
                int densityDpi = Util.dipToPixel(APP.getAppContext(), 136);
                OrderCountHelper helper = new OrderCountHelper(task.fragment.book);
                // The flag is true only when book is non-null, not local, has a nonzero id and
                // mBookOverStatus is 0.
                helper.showMoreMenu(task.fragment.getActivity(), task.fragment.mControl, this,
                        task.fragment.book != null && !task.fragment.book.isLocalBook()
                                && task.fragment.book.getBookItem().mBookOverStatus == 0
                                && task.fragment.book.getBookItem().mBookID != 0
                        , task.fragment.mPushGuideShown, true, APP.closeCircleConfig, drawY, densityDpi,
                        task.fragment.highLighter.currPageIsHasBookMark(), true);
                // Share clicks in the more menu go to ShareSiteListener, which tracks them through
                // this listener's task.
                helper.setOnSiteListener(new ShareSiteListener(this));
                AdEventReporter.reportOperation(task.fragment.getBookIdString(), "book", "顶部菜单操作", "...菜单");
                break;
            case 3:// 标签
                // On a fee page nothing is added and the early return also skips closing the nav
                // bar.
                if (task.fragment.layoutCore.isHtmlFeePageCur()) {
                    APP.showToast(R.string.book_pre_read_book_mark);
                    return;
                }
                BEvent.event("bkmu03");
                TaskMgr.getInstance().addFeatureTask(7);
                // An existing mark for these arguments is treated like a failed add: the same fail
                // toast shows and nothing changes.
                if (task.fragment.book.hasBookMark(null, 0, 0)) {//数据库已有 取消
                    APP.showToast(task.fragment.getResources().getString(R.string.toast_read_add_mark_fail));
                } else if (task.fragment.book.addBookMark(null, 0, 0)) { // 添加
                    // After a successful add the highlighter reloads the full list from the book
                    // so the new mark is drawn.
                    if (task.fragment.highLighter != null)
                        task.fragment.highLighter.setBookMarks(task.fragment.book.getBookMarks());
                    // The page is redrawn unless effect mode is 3 in single-page layout.
                    if (task.fragment.layoutCore.getcurrentEffectMode() != 3
                            || task.fragment.layoutCore.isTwoPage()) {
                        task.fragment.layoutCore.onRefreshPage(false);
                    }
                } else {
                    APP.showToast(task.fragment.getResources().getString(R.string.toast_read_add_mark_fail));
                }
                SystemBarUtil.closeNavigationBar(task.fragment.getActivity());
                break;
            case 16:// 删除当前页书签
                BEvent.event("bkmu03");
                TaskMgr.getInstance().addFeatureTask(7);
                ArrayList<BookMark> list = new ArrayList<>();
                // Collects every bookmark whose position falls on the current page; if none match,
                // nothing is deleted or redrawn.
                for (BookMark mark : task.fragment.highLighter.getBookMarks()) {
                    if (task.fragment.layoutCore.isPositionInCurPage(mark.mPositon)) {
                        list.add(mark);
                    }
                }
                if (list.size() > 0) {
                    // On success the marks are removed from the highlighter's list in place and
                    // the fragment is notified; on failure the list is reloaded from the book so
                    // the display matches what is stored.
                    if (task.fragment.book.deleteBookMarks(list)) {
                        task.fragment.highLighter.getBookMarks().removeAll(list);
                        task.fragment.onBookMarksRemoved(list);
                    } else {
                        task.fragment.highLighter.setBookMarks(task.fragment.book.getBookMarks());
                    }
                    if (task.fragment.layoutCore.getcurrentEffectMode() != 3
                            || task.fragment.layoutCore.isTwoPage()) {
                        task.fragment.layoutCore.onRefreshPage(false);
                    }
                }
                SystemBarUtil.closeNavigationBar(task.fragment.getActivity());
                break;
            case 6:// 笔记列表
                task.fragment.mControl.dissmiss(windowId);
                ((BookBrowserPresenter) task.fragment.getPresenter()).showNoteList();
                break;
            case 8:// 圈子
                // Resets the stored recent-circle count keyed by prefix plus id, so book 42 uses
                // "circle_recent_count42", and only for positive ids.
                if (task.fragment.book != null && task.fragment.book.getBookItem() != null
                        && task.fragment.book.getBookItem().mBookID > 0) {
                    SPHelper.getInstance().setInt("circle_recent_count" + task.fragment.book.getBookItem().mBookID, 0);
                }
                task.fragment.openCircle();
                break;
            case 9:// 听书
                AdEventReporter.reportItemClick("click_Item", APP.getString(R.string.bookbrowser_read_title), "阅读页", "听书", null);
                // When checkTtsEnable returns true the menu is dismissed normally; otherwise the
                // bar closes without animation.
                if (task.fragment.checkTtsEnable()) {
                    task.fragment.mControl.dissmiss(windowId);//关闭菜单
                } else {
                    task.fragment.readMenuBar.closeWithoutAnimation();
                }
                // The click flag is written whether or not TTS reporting is enabled.
                SPHelperTemp.getInstance().setBoolean("sp_tts_click_ting_curversion", true);
                if (task.fragment.isTtsReportEnabled()) {
                    // Any Throwable from the report call is caught so the click still completes.
                    try {
                        ReadEventReporter.reportListen(task.fragment.getBookIdString(), "tts",
                                com.vellelor.iReader.ui.activity.ActivityConfigHelper.isPrivacyAgreed());
                    } catch (Throwable e) {
                    }
                }
                break;
            case 11:
                SystemBarUtil.closeNavigationBar(task.fragment.getActivity());
                break;
            case 15:// 显示想法
                SPHelper.getInstance().setIdeaSwitch(true);
                // The switch is saved before loading; ideas are requested for chapterIndex + 1, so
                // chapterIndex 0 asks for 1.
                task.fragment.ideaManager.loadIdeas(task.fragment.chapterIndex + 1, task.fragment.actionCallback);
                task.fragment.refreshIdeas();
                AdEventReporter.reportOperation(task.fragment.getBookIdString(), "book", "顶部...菜单操作", "显示想法");
                ReadEventReporter.reportAction(task.fragment.getBookIdString(), "show_idea");//显示想法
                break;
            case 14: //隐藏想法
                SPHelper.getInstance().setIdeaSwitch(false);
                task.fragment.refreshIdeas();
                AdEventReporter.reportOperation(task.fragment.getBookIdString(), "book", "顶部...菜单操作", "隐藏想法");
                ReadEventReporter.reportAction(task.fragment.getBookIdString(), "hide_idea");//隐藏想法
                break;
            case 17: // 书籍详情
                AdEventReporter.reportOperation(task.fragment.getBookIdString(), "book", "顶部...菜单操作", "书籍详情");
                // The bundle tells the book detail fragment it was opened from the reading page
                // and whether the book is already on the shelf.
                Bundle bundle = new Bundle();
                bundle.putString("bookid", task.fragment.getBookIdString());
                bundle.putString("previous_page", "阅读页菜单");
                bundle.putBoolean("argument_is_from_read_page", true);
                bundle.putBoolean("argument_is_add_shelf_from_page", task.fragment.isAddedToBookshelf());
                PluginOpener.openFragment(APP.getCurrActivity(), "plugin://pluginwebdiff_djbookdetail/BookDetailFragment",
                        bundle, -1, true);
                break;
            case 38://字号
                task.fragment.mControl.dissmiss(windowId);
                task.fragment.showFontWindow();
                break;
            case 39://跳转书签
                task.fragment.mControl.dissmiss(windowId);
                if (task.fragment.mJumpBookMark != null) {
                    task.fragment.jumpToBookMark(task.fragment.mJumpBookMark);
                }
                break;
            case 41://听书
                // Dismisses like case 9, but then reports the listen click and starts listening
                // directly, without writing the click flag.
                AdEventReporter.reportItemClick("click_Item", APP.getString(R.string.bookbrowser_read_title), "阅读页", "听书", null);
                if (task.fragment.checkTtsEnable()) {
                    task.fragment.mControl.dissmiss(windowId);//关闭菜单
                } else {
                    task.fragment.readMenuBar.closeWithoutAnimation();
                }

                AdEventReporter.reportListenClick();

                task.fragment.startListenBook();
                break;
            case 12://打赏
                String eventId = "bkReward";
                ArrayMap<String, String> pMap = new ArrayMap<>();
                // pos is the ordinal of bookview_top_menu; cid is one-based, so chapter index 4 is
                // sent as 5.
                pMap.put("pos", String.valueOf(BID.MenuPosition.bookview_top_menu.ordinal()));
                pMap.put("bid", String.valueOf(task.fragment.book.getBookItem().mBookID));
                pMap.put("cid", String.valueOf(task.fragment.layoutCore.getChapIndexCur() + 1));
                pMap.put("type", "book");
                BEvent.event(eventId, pMap);
                // The book id is appended right after the reward URL base, followed by fixed query
                // parameters.
                String url = URL.URL_BOOK_REWARD + task.fragment.book.getBookItem().mBookID + "&pk=client_reReward&type=book";
                EntranceJumper.jump(url, null);
                break;
            case 40://写章评
                task.fragment.mControl.dissmiss(windowId);
                // Comment writing starts 200 ms after the dismiss, in ReviewWriteRunnable.
                task.fragment.getHandler().postDelayed(new ReviewWriteRunnable(this), 200);
                break;
            case 21:
                // Without login the user is sent to log in; when logged in, push enabled or the
                // push guide already shown opens wifi transfer, otherwise the push permission
                // dialog shows first.
                if (!PluginRely.isLoginSuccess()) {
                    PluginRely.login(task.fragment.getActivity());
                } else if (PushPermissionChecker.isPushEnabled() || task.fragment.mPushGuideShown) {
                    task.fragment.openWifiTransfer();
                } else {
                    task.fragment.showPushPermissionDialog();
                }
                break;
            case 22:// 详情
                task.fragment.showDetailPanel();
                break;
            case 23:// 商店
                task.fragment.mControl.dissmiss(windowId);
                ((BookBrowserPresenter) task.fragment.getPresenter()).openBookStore();
                break;
            case 24:
                task.fragment.mControl.dissmiss(windowId);
                task.fragment.reportNegativeScreen("负一屏", "下载");
                AdEventReporter.reportOperation(task.fragment.getBookIdString(), "book", "顶部菜单操作", "下载");
                task.fragment.onDownloadClick();
                break;
            case 18:
                task.fragment.mControl.dissmiss(windowId);
                // Already on the shelf: only the flag and the record are updated and a success
                // toast shows; the return skips the add and every report below.
                if (task.fragment.isAddedToBookshelf()) {
                    task.fragment.addedToShelf = true;
                    ChapterRecBookManager.getInstance().fixAddShelf(task.fragment.getBookId2(), true);
                    APP.showToast(APP.getString(R.string.toast_add_bookshelf_success));
                    return;
                }

                PluginRely.addToBookShelf(task.fragment.getBookId2());

                // Subscribes only when the book is subscribable and not yet subscribed.
                if (!task.fragment.isSubscribeBook() && task.fragment.isSubscribable()) {//订阅本次阅读书籍
                    PluginRely.subscribeBook(task.fragment.getBookId2());
                }
                // addedToShelf is set after the add request has been issued.
                task.fragment.addedToShelf = true;
                task.fragment.reportNegativeScreen("负一屏", "加入书架");
                ChapterRecBookManager.getInstance().fixAddShelf(task.fragment.getBookId2(), true);
                AdEventReporter.reportOperation(task.fragment.getBookIdString(), "book", "顶部菜单操作", "加入书架");

                AdEventReporter.reportAddShelf(task.fragment.getBookId2(), true, "阅读页菜单");
                ReadEventReporter.reportAction(task.fragment.getBookIdString(), "add_bookcase");
                break;

            case 25://调试
                Intent i = new Intent(task.fragment.getActivity(), ActivityTestJie.class);
                task.fragment.startActivity(i);
                return;
            // Return and break act alike here, since nothing follows the switch.
            case 10: //纠错
                BEvent.event("check_issues");
                task.fragment.showCheckIssues(windowId);
                return;

            default:
                break;
        }
    }
}
