package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingMenuTest.find;
import static com.torbedor.iReader.read.ui.ReadingMenuTest.tapMiddle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** With the app in night mode, the menu's brightness slider and system switch set the night brightness, and the screen takes it; the day's stays. */
@RunWith(RobolectricTestRunner.class)
public class ReadingNightBrightnessTest {

    @Test
    public void nightModeKeepsItsOwnBrightness() throws Exception {
        ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
        try {
            File file = new File(PATH.getBookDir(), "reading-night-bright.txt");
            BookItem item = new BookItem();
            BookBrowserFragment fragment = openFromShelf(file, item, 1, 100);
            float day = ConfigMgr.getInstance().getReadConfig().mBrightness;
            boolean dayAuto = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
            tapMiddle(fragment);
            CheckBox system = (CheckBox) find(fragment.readMenuBar, CheckBox.class, fragment.getString(R.string.read_menu_sys_bright));
            if (system.isChecked()) {
                system.performClick();
            }
            SeekBar bright = (SeekBar) find(fragment.readMenuBar, SeekBar.class, null);
            shadowOf(bright).getOnSeekBarChangeListener().onProgressChanged(bright, 40, true);

            Config_Read read = ConfigMgr.getInstance().getReadConfig();
            assertEquals(0.4f, read.mBrightnessForNight, 0.001f);
            assertFalse(read.mEnableAutoBrightnessForNight);
            assertEquals(0.4f, Config_Read.load().mBrightnessForNight, 0.001f);
            assertEquals(0.4f, fragment.getActivity().getWindow().getAttributes().screenBrightness, 0.001f);
            assertEquals(day, read.mBrightness, 0.001f);

            // The system switch hands the night screen back to the system's brightness.
            system.performClick();
            assertTrue(read.mEnableAutoBrightnessForNight);
            assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, fragment.getActivity().getWindow().getAttributes().screenBrightness, 0.001f);
            assertEquals(dayAuto, read.mEnableAutoBrightness);
            removeBook(file, item);
        } finally {
            ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
        }
    }
}
