package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceFragment;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.read.Config.ConfigMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reader's settings screen as the reader opens it: the page by the setting type, its switches over the config. */
@RunWith(RobolectricTestRunner.class)
public class ActivityReaderSettingTest {

    @After
    public void dropConfig() throws Exception {
        java.lang.reflect.Field instance = ConfigMgr.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private PreferenceFragment open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityReaderSetting.class);
        intent.putExtra("setting_type", type);
        intent.putExtra("bookId", "42");
        intent.putExtra("ableFanjianConversion", false);
        ActivityReaderSetting activity = Robolectric.buildActivity(ActivityReaderSetting.class, intent).setup().get();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.activity_setting);
    }

    @Test
    public void defaultPageWritesTheReadConfig() {
        PreferenceFragment page = open("default");
        assertTrue(page instanceof FragmentSettingDefault);
        PreferenceSwitch volume = (PreferenceSwitch) page.findPreference(page.getString(R.string.setting_key_read_sound_key));
        assertTrue(volume.isChecked());
        AuthorSwitchTapTest.tap(page, volume);
        assertFalse(volume.isChecked());
        assertFalse(ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey);
        dropConfigQuietly();
        assertFalse("saved under the name the read config loads", ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey);
        // the book cannot be converted: its language switch is off limits
        assertFalse(page.findPreference(page.getString(R.string.setting_key_read_language)).isEnabled());
    }

    @Test
    public void chmPageHidesTheRowsThatDoNotApply() {
        PreferenceFragment page = open("chm");
        assertTrue(page instanceof FragmentSettingCHM);
        assertNull(page.findPreference(page.getString(R.string.setting_key_read_show_topbar)));
        assertNull(page.findPreference(page.getString(R.string.setting_key_group_show)));
        assertNotNull(page.findPreference(page.getString(R.string.setting_key_read_language)));
    }

    @Test
    public void cartoonPageKeepsItsSwitches() {
        PreferenceFragment page = open("cartoon");
        assertTrue(page instanceof FragmentSettingCartoon);
        assertEquals(page.getString(R.string.cartoon_setting), ((com.torbedor.iReader.toolbar.ZYToolbar) page.getActivity().findViewById(R.id.zy_toolbar)).getTitle().toString());
        PreferenceSwitch zoom = (PreferenceSwitch) page.findPreference(page.getString(R.string.setting_key_double_click_zoom));
        assertTrue(zoom.isChecked());
        AuthorSwitchTapTest.tap(page, zoom);
        assertFalse(zoom.isChecked());
        assertFalse(CartoonHelper.isDoubleClickZoomEnable());
        assertNotNull(page.findPreference(page.getString(R.string.setting_key_read_sound_key)));
    }

    private void dropConfigQuietly() {
        try {
            dropConfig();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void autoBuyRowOpensTheBooksThatBuyOnTheirOwn() {
        // The database outlives a test in this JVM: a book 42 another test kept would lend the row its name.
        com.torbedor.iReader.DB.DBAdapter db = com.torbedor.iReader.DB.DBAdapter.getInstance();
        for (com.torbedor.iReader.read.Book.BookItem left; (left = db.queryBookID(42)) != null; ) {
            db.deleteBook(left.mID);
        }
        com.torbedor.iReader.core.fee.FeeManager.saveAutoBuy(42, true);
        PreferenceFragment page = open("default");
        Intent autoBuy = page.findPreference(page.getString(R.string.setting_key_read_auto_buy)).getIntent();
        assertEquals(ActivitySettingAutoBuy.class.getName(), autoBuy.getComponent().getClassName());

        ActivitySettingAutoBuy screen = Robolectric.buildActivity(ActivitySettingAutoBuy.class, autoBuy).setup().get();
        android.widget.ListView list = screen.findViewById(R.id.auto_buy_next_book_lv);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("42", ((android.widget.TextView) row.findViewById(R.id.auto_buy_book_name)).getText().toString());
        android.widget.CompoundButton toggle = row.findViewById(R.id.auto_buy_book_switch);
        assertTrue(toggle.isChecked());
        toggle.setChecked(false);
        assertFalse(com.torbedor.iReader.core.fee.FeeManager.isAutoBuyBook(42));
    }
}
