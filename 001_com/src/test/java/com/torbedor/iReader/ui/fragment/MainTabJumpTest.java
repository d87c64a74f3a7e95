package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.plugin.PluginRely;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** PluginRely.jumpToMainPage (the reader's "to the store", the push and widget screens) shows the tab asked for. */
@RunWith(RobolectricTestRunner.class)
public class MainTabJumpTest {

    @Test
    public void jumpShowsTheTabAskedFor() {
        PluginRely.setAllowPrivacyAndAgreement(true);
        ActivityController<ActivityBookShelf> controller = Robolectric.buildActivity(ActivityBookShelf.class).setup();
        ActivityBookShelf shelf = controller.get();
        idle();
        assertEquals(MainTabConfig.TAB_SHELF, MainTabConfig.currentTab);

        // The main screen is running (single task): the jump comes to it as a new intent.
        PluginRely.jumpToMainPage(shelf, MainTabConfig.TAB_STORE);
        Intent jump = shadowOf(shelf).getNextStartedActivity();
        controller.newIntent(jump);
        idle();
        assertTrue(shelf.getMainTabFragment().getCurrentFragment() instanceof BookLibraryFragment);
        assertEquals(MainTabConfig.TAB_STORE, MainTabConfig.currentTab);

        // A main screen started by a jump opens on its tab.
        PluginRely.jumpToMainPage(shelf, MainTabConfig.TAB_MINE);
        ActivityBookShelf fresh = Robolectric.buildActivity(ActivityBookShelf.class, shadowOf(shelf).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(fresh.getMainTabFragment().getCurrentFragment() instanceof MineFragment);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
