/*
 * Runnable that toggles the reading menu bar. If the menu can be closed, it dismisses it.
 * Otherwise it builds a fresh ReadMenu_Bar, carries over the previous bar's progress range, and
 * sets every visibility flag from the fragment, the listening and TTS state, and the read config.
 * It then applies brightness and system-bar padding and wires listeners that each hold this task
 * to reach the fragment. Finally it logs a tracking event and shows the bar under the fragment
 * controller's menu id. The fragment's mIsFlyMenu flag is consumed here: it selects the fly
 * listener and is reset after showing.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.ReadMenuAdapter;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;

import listen.ListenStateChecker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示菜单栏
 */
class ReadMenuShowTask implements Runnable {
    final BookBrowserFragment fragment;
    final boolean immersive;
    final boolean noAnimation;
    final String text;

    ReadMenuShowTask(BookBrowserFragment fragment, boolean noAnimation, boolean immersive, String text) {
        this.fragment = fragment;
        this.noAnimation = noAnimation;
        this.immersive = immersive;
        this.text = text;
    }

    @Override
    public void run() {
        if (this.fragment.mControl.canCloseMenu()) {
            // Uses the same id the bar is shown under below, so a second run closes the menu this
            // task opened.
            this.fragment.mControl.dissmiss(900000000);
        } else if (this.fragment.mControl.canOpenMenu() || this.fragment.mControl.isShowing(900000004)) {
            // Reaching here without canOpenMenu means the other window (900000004) is the reason
            // for entering; it is dismissed first so the menu can take its place.
            if (!this.fragment.mControl.canOpenMenu()) {
                this.fragment.mControl.dissmiss(900000004);
            }
            if (!this.noAnimation) SystemBarUtil.openNavigationBar(this.fragment.getActivity());
            this.fragment.prepareShowMenu();
            // Progress is copied from the old bar before it is replaced below. With no previous
            // bar, the range and position all stay 0.
            int max = 0;
            int min = 0;
            int cur = 0;
            if (fragment.readMenuBar != null) {
                max = this.fragment.readMenuBar.mMaxValue;
                min = this.fragment.readMenuBar.mMinValue;
                cur = this.fragment.readMenuBar.mCurProgress;
            }
            // Computed before mIsFlyMenu is cleared at the end. A fly-menu open always shows the
            // download entry and never shows the task entry.
            boolean hasDown = this.fragment.mIsFlyMenu || this.fragment.isChapDownloadNeeded();
            boolean hasTask = !this.fragment.mIsFlyMenu && Util.hasTask(this.fragment.book);
            fragment.readMenuBar = new ReadMenu_Bar(this.fragment.getActivity(), fragment.book.getBookItem().mBookID, fragment.layoutCore.isCurtPageSupportWriteIdea() && !fragment.isFlyMode(), false);
            if (this.noAnimation) {
                this.fragment.readMenuBar.disableAnimation();
            }
            this.fragment.readMenuBar.setHasTask(hasTask);
            this.fragment.readMenuBar.setHasNeedDownChap(hasDown);
            this.fragment.readMenuBar.setIsShowListen(UtilTools.isShowListen(fragment.book));

            // A float window is shown while TTS runs, or while listen-and-read is enabled and
            // listen mode or background listening is active.
            this.fragment.readMenuBar.setIsShowFloatWindow(
                    TTSEntryUtils.isInTTS()
                            || (ABTestUtil.isListenAndReadOpen() && (fragment.isListenMode() || ListenStateChecker.isListening()))
                    );
            this.fragment.readMenuBar.setProgress(max, min, cur);
            this.fragment.readMenuBar.setHasVipOrAssets(this.fragment.hasVipOrAssets(false));
            this.fragment.readMenuBar.isImmersive = this.immersive;
            this.fragment.readMenuBar.setAddBkVisible(!this.fragment.isAddedToBookshelf() && !this.fragment.isAddBookshelfHidden());
            this.fragment.readMenuBar.setHasAddBkStatus(this.fragment.isAddedToBookshelf());
            this.fragment.readMenuBar.setShowWriteChapterComment(!this.fragment.isChapterCommentHidden());
            // Offered only when listen-and-read is enabled, not hidden, and supported, and when no
            // TTS or listening session is running. This is the opposite condition to the float
            // window above.
            this.fragment.readMenuBar.setIsShowListenAndRead(ABTestUtil.isListenAndReadOpen() && !this.fragment.isListenAndReadHidden() && this.fragment.isListenAndReadSupported() && !TTSEntryUtils.isInTTS() && !fragment.isListenMode() && !ListenStateChecker.isListening());
            this.fragment.readMenuBar.setIsInListenAndReadMode(this.fragment.isListenModeEnabled());
            // Reads back the flag just set on the new bar, so the guide can appear only where
            // listen-and-read is offered.
            this.fragment.readMenuBar.setIsCanshowGuide(fragment.readMenuBar.isShowListenAndRead() && fragment.mCanShowGuide);
            this.fragment.readMenuBar.setOnFloatClickListener(new FloatingViewClickListener(this));
            if (this.fragment.mIsFlyMenu && this.fragment.isFlyMode()) {
                this.fragment.readMenuBar.setFlyListener(new FlyingPageListener(this));
            }
            // Night mode is derived from the theme name prefix, not from the config's isNightMode
            // used for brightness below.
            this.fragment.isNightMode = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian");
            this.fragment.readMenuBar.setNightCheck(this.fragment.isNightMode);
            boolean autoBrightness;
            float brightness;
            // Night and day have separate brightness and auto settings. The stored value is scaled
            // by 100 for the bar, so 0.5 becomes 50.
            if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                autoBrightness = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight;
                brightness = ConfigMgr.getInstance().getReadConfig().mBrightnessForNight;
            } else {
                autoBrightness = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
                brightness = ConfigMgr.getInstance().getReadConfig().mBrightness;
            }
            this.fragment.readMenuBar.initBright((int) (((float) 100) * brightness), autoBrightness);
            this.fragment.readMenuBar.setListenerBright(new BrightnessListener(this));
            this.fragment.readMenuBar.setMenuOpenCloseListener(new MenuToggleListener(this));
            fragment.bindReadMenu(fragment.readMenuBar);
            LOG.I("LOG", "----- mEnableShowSysBar:" + ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);
            // If the reader normally hides the system bars, opening the menu shows them. The bar
            // is then padded so its header clears the status area.
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                SystemBarUtil.setSystemBarEnabled(fragment.activity, true);
                SystemBarUtil.setNavigationBarColor(fragment.getActivity().getWindow(), ReadMenuAdapter.getNavigationBarColor());
                fragment.activity.showSystemStatusBar();
                if (!APP.isInMultiWindowMode) {
                    int mMenuHeadHeight = IMenu.MENU_HEAD_HEI;
                    // A non-positive menu header height falls back to 28dp in pixels.
                    if (mMenuHeadHeight <= 0) {
                        mMenuHeadHeight = Util.dipToPixel2(28);
                    }
                    fragment.readMenuBar.setBarPadding(mMenuHeadHeight);
                } else {
                    this.fragment.readMenuBar.setBarPadding(fragment.getStatusBarHeight(fragment.getActivity()));
                }
            }
            this.fragment.readMenuBar.setMenus(IMenu.initReadMenu());
            fragment.layoutCore.getPageContent();
            this.fragment.readMenuBar.setListenerWindowStatus(new BookBrowserStatusListener(this));
            this.fragment.readMenuBar.setListenerMenuBar(new MenuBarListener(this));
            this.fragment.readMenuBar.setIWindowMenu(new MenuItemClickListener(this));
            this.fragment.readMenuBar.setIRedPointListener(new RedPointVisibilityListener(this));

		// The tracking event carries the fragment's parameters plus a fixed position. A JSON
		// failure only skips the event and does not stop the menu.
		try {
			JSONObject tJObj = new JSONObject();
                this.fragment.fillTrackParams(tJObj);
			tJObj.put("position", "负一屏");
			MineRely.sensorsTrack("v3_get_Item", tJObj);
		} catch (JSONException e) {
		}
            // The bar is shown only after all its flags and listeners are set.
            fragment.mControl.show(900000000,  fragment.readMenuBar);
            // Reset so the next open is a normal menu unless the fragment sets the flag again.
            fragment.mIsFlyMenu = false;
            // The pack-order entry is shown only for book types 10 and 24.
            if (this.fragment.book.getBookItem().mType == 10 || this.fragment.book.getBookItem().mType == 24) {
                this.fragment.readMenuBar.VISIBLEPackOrder();
            }
            if (!this.fragment.isCacheVisible()) {
                this.fragment.readMenuBar.setCacheGone();
            }

        }
    }}
