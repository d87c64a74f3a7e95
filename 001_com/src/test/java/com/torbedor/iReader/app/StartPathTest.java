package com.torbedor.iReader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;



import android.app.AlertDialog;
import android.content.DialogInterface;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.MineFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.vellelor.iReader.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The program's start: the manifest's Application, the launcher, and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void launcherHandsOnToTheMainTabs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof IreaderApplication);
        assertSame(IreaderApplication.getInstance(), APP.getAppContext());
        // The start-up ran in the main process: the work folder and the device id are there.
        assertTrue(IreaderApplication.isMainProcess);
        assertTrue(new java.io.File(PATH.getBookDir()).isDirectory());
        assertEquals(32, Device.deviceId.length());

        PluginRely.setAllowPrivacyAndAgreement(true);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(ActivityBookShelf.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.get().isFinishing());

        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainTabFragment tabs = (MainTabFragment) shelf.getCoverFragmentManager().getTopFragment();
        assertNotNull(tabs.getCurrentFragment());
        assertEquals(MainTabConfig.TAB_SHELF, MainTabConfig.currentTab);
        assertSame(shelf, APP.getCurrActivity());

        tabs.selectTab(MainTabConfig.TAB_MINE);
        assertTrue(tabs.getCurrentFragment() instanceof MineFragment);
        tabs.selectTab(MainTabConfig.TAB_WELFARE);
        assertTrue(tabs.getCurrentFragment() instanceof WebFragment);
        assertTrue(((WebFragment) tabs.getCurrentFragment()).getPageKey().startsWith(URL.URL_WELFARE_DEFAULT));
    }

    /** Until the user agrees, the launcher asks; refusing twice leaves, agreeing records consent and hands on. */
    @Test
    public void launcherAsksForPrivacyConsent() {
        PluginRely.setAllowPrivacyAndAgreement(false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(welcome).getNextStartedActivity());
        click(DialogInterface.BUTTON_NEGATIVE);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(welcome.isFinishing());
        assertFalse(MineRely.isAllowPrivacyAndAgreement());
        assertTrue(SPHelper.getInstance().getBoolean("be_privacy_dialog_two_expose", false));
        assertEquals(2, SPHelper.getInstance().getInt("be_privacy_dialog_two_click", 0));

        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(PluginRely.isAllowPrivacyAndAgreement());
        assertEquals(1, SPHelper.getInstance().getInt("be_privacy_dialog_one_click", 0));
        assertEquals(ActivityBookShelf.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    private static void click(int button) {
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
