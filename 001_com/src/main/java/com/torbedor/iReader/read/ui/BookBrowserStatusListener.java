/*
 * Reacts to the reading menu window opening and closing, acting on the fragment reached through
 * the ReadMenuShowTask. On close it dismisses a showing listen guide, re-hides the status bar when
 * the read config turns system bar display off, and closes the navigation bar unless window
 * 900000001 is still showing. On open, when the listen float A/B switch is on, it picks at most
 * one listen entry presentation in priority order, then may report a listen exposure. All state it
 * reads and changes lives on the fragment and its read menu bar.
 */
package com.torbedor.iReader.read.ui;

import android.os.Handler;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.TtsNew.floatView.FloatWindowHelper;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;

import listen.ListenStateChecker;

/**
 * Holds no state of its own; every decision reads task.fragment, so the task must carry a fragment
 * before any callback fires.
 */
class BookBrowserStatusListener implements ListenerWindowStatus {
    private final ReadMenuShowTask task;

    public BookBrowserStatusListener(ReadMenuShowTask task) {
        this.task = task;
    }

    @Override
    public void onClosed(int windowId) {
        // The guide is dismissed only if it exists and is currently showing, so closing the menu
        // does not leave it on screen.
        if (task.fragment.listenGuideView != null && task.fragment.listenGuideView.isShowing()) {
            if (PluginRely.isDebuggable()) {
                LOG.D("LISTEN_AND_READ", "引导在展示，需要取消");
            }
            task.fragment.listenGuideView.dismiss();
        }
        // The status bar is hidden again only when mEnableShowSysBar is false.
        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            task.fragment.hideStatusBarOnKitKat();
            Handler handler = task.fragment.getHandler();
            // Removing before posting keeps at most one pending hide; with no handler the hide
            // runs at once instead of after 50 ms.
            if (handler != null) {
                handler.removeCallbacks(task.fragment.hideBarRunnable);
                handler.postDelayed(task.fragment.hideBarRunnable, 50);
            } else {
                task.fragment.hideBarRunnable.run();
            }
        }

        // Skipped while window 900000001 is still showing, or when the activity is gone or
        // finishing.
        if (!task.fragment.mControl.isShowing(900000001) && task.fragment.getActivity() != null && !task.fragment.getActivity().isFinishing()) {
            SystemBarUtil.closeNavigationBar(task.fragment.getActivity());
        }
    }

    @Override
    public void onOpened(int windowId) {
        // With the A/B switch off, opening the menu changes no listen entry and reports nothing.
        if (!ABTestUtil.isListenFloatEnabled()) {
            return;
        }
        // The branches are exclusive: the read-and-listen view wins, then the gold prompt, then
        // the float window.
        if (task.fragment.readMenuBar.getReanAndListenView() != null && task.fragment.mNeedShowReadAndListen) {
            task.fragment.showReadAndListenView();//打开听阅浮窗
        } else if (task.fragment.isListenGoldEnabled() && SPHelperTemp.getInstance().getBoolean("sp_key_is_show_more_gold", true)) {
            // Shows the gold prompt when TTS for this book is paused; if the prompt is already
            // showing while this book's TTS plays, it hides it and writes the flag false.
            if (!task.fragment.readMenuBar.isMoreGoldShowing() && TTSEntryUtils.isCurrentTTSPause(task.fragment.getBookFilePath(), task.fragment.getBookId2())) {
                task.fragment.readMenuBar.showMoreGold();
            } else if (task.fragment.readMenuBar.isMoreGoldShowing() && TTSEntryUtils.isCurrentBookTTSPlaying(task.fragment.getBookFilePath(), task.fragment.getBookId2())) {
                SPHelperTemp.getInstance().setBoolean("sp_key_is_show_more_gold", false);
                task.fragment.readMenuBar.hideMoreGold();
            }
        } else if (task.fragment.mShowFloatWindow || ListenStateChecker.isTtsPlaying()) {
            task.fragment.readMenuBar.hideListenAndRead();
            task.fragment.readMenuBar.setIsShowListen(false);
            task.fragment.readMenuBar.setIsShowFloatWindow(true);
            FloatWindowHelper.getInstance().onStatusChange(task.fragment.book.getBookItem().mBookID,
                    task.fragment.book.getBookItem().mType, 5, 1, task.fragment.book.getBookItem().mName);
        }
        // Reports when gold is enabled and the TTS float shows, or when the listen-and-read view
        // is showing regardless of gold.
        if (task.fragment.isListenGoldEnabled() && task.fragment.readMenuBar.isTTSFloatShowing() || task.fragment.readMenuBar.isShowListenAndReadShow()) {
            AdEventReporter.reportListenShow();
        }
    }
}
