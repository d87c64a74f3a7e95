package com.torbedor.iReader.bookshelf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui2.BKShelfContainerFragment2;
import com.torbedor.iReader.bookshelf.ui2.ToolsShelfFragment;
import com.torbedor.iReader.guide.GuideStore;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.fragment.MainTabFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** The shelf's folder guide (ShelfGuideManager): over the first book, once, from the app's second start on. */
@RunWith(RobolectricTestRunner.class)
public class ShelfGuideTest {

    /** The starts the Application counted (this one included): the tests set their own count, then put this back. */
    private int runs;

    @Before
    public void keepRunCount() {
        runs = SPHelper.getInstance().getInt(CONSTANT.IREADER_RUN_TIMES, 0);
    }

    @After
    public void restoreRunCount() {
        SPHelper.getInstance().setInt(CONSTANT.IREADER_RUN_TIMES, runs);
    }

    @Test
    public void folderGuideShowsOnceOverTheShelfAndBackClosesIt() throws Exception {
        SPHelper.getInstance().setInt(CONSTANT.IREADER_RUN_TIMES, 2);
        ToolsShelfFragment page = openShelfWithABook();
        assertTrue(GlobalFieldRely.isShowingFolderGuide);
        assertTrue(SPHelperTemp.getInstance().getBoolean(GuideStore.GUIDE_NEW2, false));
        // Back closes the guide first, and the shelf stays.
        assertTrue(page.onBackPress());
        assertFalse(GlobalFieldRely.isShowingFolderGuide);
        assertFalse(GuideStore.shouldShowGuide(GuideStore.GUIDE_NEW2));
    }

    @Test
    public void folderGuideWaitsForTheSecondStart() throws Exception {
        assertTrue(runs >= 1); // the Application counted this start
        // One start (this one) so far.
        SPHelper.getInstance().setInt(CONSTANT.IREADER_RUN_TIMES, 1);
        openShelfWithABook();
        assertFalse(GlobalFieldRely.isShowingFolderGuide);
        assertTrue(GuideStore.shouldShowGuide(GuideStore.GUIDE_NEW2));
    }

    private static ToolsShelfFragment openShelfWithABook() throws Exception {
        PluginRely.setAllowPrivacyAndAgreement(true);
        // The app's singletons outlive a test: no guide seen or showing yet.
        SPHelperTemp.getInstance().setBoolean(GuideStore.GUIDE_NEW2, false);
        GlobalFieldRely.isShowingFolderGuide = false;
        GlobalFieldRely.isShowingGlobalDialog = false;
        File file = new File(PATH.getBookDir(), "guide-test.txt");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("guide".getBytes("UTF-8"));
        }
        BookItem book = new BookItem();
        book.mFile = file.getAbsolutePath();
        book.mName = "guide-test";
        book.mType = 1;
        DBAdapter.getInstance().insertBook(book);
        ActivityController<ActivityBookShelf> controller = Robolectric.buildActivity(ActivityBookShelf.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainTabFragment tabs = (MainTabFragment) controller.get().getCoverFragmentManager().getTopFragment();
        ToolsShelfFragment page = (ToolsShelfFragment) ((BKShelfContainerFragment2) tabs.getCurrentFragment()).getCurrentFragment();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }
}
