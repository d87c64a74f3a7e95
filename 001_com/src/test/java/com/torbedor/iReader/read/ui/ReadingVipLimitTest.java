package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingScreenTest.idle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.vellelor.iReaderFree.R;

import config.AppPrivacyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Landscape reading is a VIP privilege: without VIP time the reader stops it every tenth move with the VIP-expired
 * dialog, which shows once while it is open and whose leave button closes the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingVipLimitTest {

    @Test
    public void landscapeWithoutVipIsStoppedByTheVipDialogOnce() throws Exception {
        File file = new File(PATH.getBookDir(), "vip-limit.txt");
        BookItem item = new BookItem();
        try {
            BookBrowserFragment fragment = openFromShelf(file, item, 2, 50);
            assertFalse(AppPrivacyConfig.getInstance().isVip(false));
            // Portrait reading is free: ten moves show no dialog.
            for (int i = 1; i <= 10; i++) {
                fragment.layoutCore.onGotoChap(i % 2);
                idle();
            }
            assertEquals(0, vipDialogs());
            // The reader turns to landscape reading.
            ConfigMgr.getInstance().getReadConfig().changeScreenDirectionTo(1);
            for (int i = 1; i < 10; i++) {
                fragment.layoutCore.onGotoChap(i % 2);
                idle();
            }
            assertEquals(0, vipDialogs());
            fragment.layoutCore.onGotoChap(0);
            idle();
            assertEquals(1, vipDialogs());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Ten more moves while it is open do not stack a second one.
            for (int i = 1; i <= 10; i++) {
                fragment.layoutCore.onGotoChap(i % 2);
                idle();
            }
            assertEquals(1, vipDialogs());
            // Its leave button closes the reader.
            dialog.findViewById(R.id.vip_expired_exit).performClick();
            idle();
            assertFalse(dialog.isShowing());
            assertTrue(fragment.getActivity().isFinishing());
            removeBook(file, item);
        } finally {
            ConfigMgr.getInstance().getReadConfig().changeScreenDirectionTo(0);
        }
    }

    private static int vipDialogs() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.vip_expired_open) != null) {
                count++;
            }
        }
        return count;
    }
}
