package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingMenuTest.find;
import static com.torbedor.iReader.read.ui.ReadingMenuTest.tapMiddle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.idle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.window.WindowReadMenuSetting;
import com.vellelor.iReaderFree.R;

import config.AppPrivacyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/** The menu bar's settings item opens the settings panel, whose font size, themes and spacing styles (the built-in theme files) reach the read config and the page. */
@RunWith(RobolectricTestRunner.class)
public class ReadingSettingsTest {

    @Test
    public void settingsPanelChangesFontSizeThemeAndStyleOfThePage() throws Exception {
        File file = new File(PATH.getBookDir(), "reading-settings.txt");
        BookItem item = new BookItem();
        BookBrowserFragment fragment = openFromShelf(file, item, 1, 300);
        // The app's start put the built-in themes in place and listed them.
        assertTrue(ConfigMgr.getInstance().getThemes().containsKey("theme_default"));
        assertTrue(ConfigMgr.getInstance().getStyles().containsKey("theme_default"));
        assertTrue(ConfigMgr.getInstance().getLayouts().containsKey("theme_default"));

        tapMiddle(fragment);
        ((View) find(fragment.readMenuBar, TextView.class, fragment.getString(R.string.dialog_menu_read_setting)).getParent()).performClick();
        idle();
        WindowReadMenuSetting panel = (WindowReadMenuSetting) fragment.mControl.getWindow(900000001);

        // A+ three times: a bigger font is kept and lays the page out again, with less text on it.
        int size = ConfigMgr.getInstance().getReadConfig().mFontSize;
        int before = fragment.layoutCore.getPageContent().length();
        for (int i = 0; i < 3; i++) {
            find(panel, TextView.class, fragment.getString(R.string.read_font_larger)).performClick();
        }
        assertEquals(size + 3, ConfigMgr.getInstance().getReadConfig().mFontSize);
        assertEquals(size + 3, Config_Read.load().mFontSize);
        assertEquals(size + 3, fragment.configChanger.getRenderConfig().getFontSize());
        assertTrue(fragment.layoutCore.getPageContent().length() < before);

        // The night theme of the list gives the page its colours (a tap past the quick-click guard).
        pastQuickClickGuard();
        find(panel, TextView.class, "Night").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("theme_bg_yejian7", ConfigMgr.getInstance().getReadConfig().mUseTheme);
        assertEquals(0xFF0E0E0E, fragment.configChanger.getRenderConfig().getBgColor());

        // The panel's spacing window: a style of the list is kept under its file's key, with the layout of the same file.
        find(panel, TextView.class, fragment.getString(R.string.read_setting_style)).performClick();
        idle();
        pastQuickClickGuard();
        find(fragment.mControl.getWindow(900000002), TextView.class, "Default").performClick();
        assertEquals("theme_default", Config_Read.load().mUseStyle);
        assertEquals("theme_default", ConfigMgr.getInstance().getReadConfig().mUseLayout);

        removeBook(file, item);
    }

    @Test
    public void screenButtonOfThePanelTurnsToLandscapeAndBack() throws Exception {
        File file = new File(PATH.getBookDir(), "reading-screen-dir.txt");
        BookItem item = new BookItem();
        BookBrowserFragment fragment = openFromShelf(file, item, 1, 100);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, fragment.getActivity().getRequestedOrientation());
        // Landscape is a VIP privilege: without VIP the screen stays upright and the VIP page opens over the reader.
        turnScreen(fragment, R.string.read_setting_landscape);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, fragment.getActivity().getRequestedOrientation());
        assertEquals(0, Config_Read.load().mScreenDirection);
        CoverFragmentManager pages = ((ActivityBase) fragment.getActivity()).getCoverFragmentManager();
        assertEquals(URL.URL_BASE_PHP + "/vip/index.html", pages.getTopFragment().getArguments().getString("url"));
        pages.finishFragment(pages.getTopFragment());
        idle();
        // With a few seconds of VIP time, as a reward video gives, it turns.
        SPHelperTemp.getInstance().setLong("video_vip_time", System.currentTimeMillis() + 3000);
        try {
            turnScreen(fragment, R.string.read_setting_landscape);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, fragment.getActivity().getRequestedOrientation());
            assertEquals(1, Config_Read.load().mScreenDirection);
            // In landscape the panel offers portrait, which turns the screen upright again.
            turnScreen(fragment, R.string.read_setting_portrait);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, fragment.getActivity().getRequestedOrientation());
            assertEquals(0, Config_Read.load().mScreenDirection);
        } finally {
            // The VIP time runs out, so other tests start without it.
            while (AppPrivacyConfig.getInstance().isVip(false)) {
                Thread.sleep(100);
            }
        }
        removeBook(file, item);
    }

    /** Util.inQuickClick turns away a tap within 500 ms of the last one on the wall clock. */
    private static void pastQuickClickGuard() throws InterruptedException {
        Thread.sleep(600);
    }

    private static void turnScreen(BookBrowserFragment fragment, int label) {
        tapMiddle(fragment);
        ((View) find(fragment.readMenuBar, TextView.class, fragment.getString(R.string.dialog_menu_read_setting)).getParent()).performClick();
        idle();
        find(fragment.mControl.getWindow(900000001), TextView.class, fragment.getString(label)).performClick();
        idle();
    }
}
