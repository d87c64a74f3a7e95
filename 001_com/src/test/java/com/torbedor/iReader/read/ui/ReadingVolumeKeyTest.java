package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingScreenTest.idle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;
import com.torbedor.iReader.setting.ui.PreferenceSwitch;
import com.torbedor.iReader.voice.media.VoicePlayer;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/** The volume keys turn the reader's pages while the reader settings' volume-key switch is on, and are left to the system when it is off. */
@RunWith(RobolectricTestRunner.class)
public class ReadingVolumeKeyTest {

    @Test
    public void volumeKeysTurnPagesOnlyWithTheSettingOn() throws Exception {
        File file = new File(PATH.getBookDir(), "reading-volume.txt");
        BookItem item = new BookItem();
        // Nothing read aloud or played (another test's may outlive it in this JVM): the keys are then not the reader's.
        TTSEntryUtils.exitInstance();
        VoicePlayer.getInstance().stop();
        // A reader who has seen the first open's guide (which takes every key while it shows).
        boolean guideSeen = SPHelperTemp.getInstance().getBoolean("guideNew12", false);
        SPHelperTemp.getInstance().setBoolean("guideNew12", true);
        PreferenceSwitch volume = null;
        try {
            BookBrowserFragment fragment = openFromShelf(file, item, 2, 400);
            Activity activity = fragment.getActivity();

            String start = fragment.layoutCore.getPosition();
            assertTrue(press(activity, KeyEvent.KEYCODE_VOLUME_DOWN));
            assertTrue(core.comparePosition(fragment.layoutCore.getPosition(), start) > 0);
            assertTrue(press(activity, KeyEvent.KEYCODE_VOLUME_UP));
            assertEquals(start, fragment.layoutCore.getPosition());

            // The settings page the reader opens turns the switch off; back in the reader the keys change no page.
            fragment.openReadSetting();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            Intent settings = shadowOf(activity).getNextStartedActivity();
            assertEquals(ActivityReaderSetting.class.getName(), settings.getComponent().getClassName());
            PreferenceFragment page = (PreferenceFragment) Robolectric.buildActivity(ActivityReaderSetting.class, settings).setup().get()
                    .getFragmentManager().findFragmentById(R.id.activity_setting);
            volume = (PreferenceSwitch) page.findPreference(page.getString(R.string.setting_key_read_sound_key));
            volume.getOnPreferenceChangeListener().onPreferenceChange(volume, false);
            shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
            idle();
            assertFalse(press(activity, KeyEvent.KEYCODE_VOLUME_DOWN));
            assertEquals(start, fragment.layoutCore.getPosition());
        } finally {
            if (volume != null) {
                volume.getOnPreferenceChangeListener().onPreferenceChange(volume, true);
            }
            SPHelperTemp.getInstance().setBoolean("guideNew12", guideSeen);
            removeBook(file, item);
        }
    }

    /** A key's down and up through the reading screen, as the system hands them; whether the screen took them. */
    private static boolean press(Activity activity, int keyCode) {
        long t = SystemClock.uptimeMillis();
        boolean down = activity.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, keyCode, 0));
        boolean up = activity.dispatchKeyEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, keyCode, 0));
        idle();
        return down && up;
    }
}
