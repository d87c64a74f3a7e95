package com.torbedor.iReader.read.TtsNew.utils;

import static org.junit.Assert.assertEquals;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.TtsNew.bean.TTSSelectBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The read-aloud speed choices (DataUtils): an album speed maps to a TTS speed level, clamped for old plugins. */
@RunWith(RobolectricTestRunner.class)
public class TTSSpeedChoiceTest {

    @After
    public void dropConfig() throws Exception {
        SPHelperTemp.getInstance().remove("tts_plug_version");
        SPHelper.getInstance().remove("key_voice_speed");
        java.lang.reflect.Field instance = ConfigMgr.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void oldPluginClampsFastSpeedsAndUnknownSpeedsAreIgnored() {
        assertEquals("2.0X", last(DataUtils.getTTSSpeedSelections()).content);
        DataUtils.changeTTSSpeedByVoiceSpeed(2.5f);
        assertEquals(100, ConfigMgr.getInstance().getReadConfig().mTTSSpeed);

        DataUtils.changeTTSSpeedByVoiceSpeed(1.1f);
        assertEquals(100, ConfigMgr.getInstance().getReadConfig().mTTSSpeed);
    }

    @Test
    public void newPluginOffersTheFasterSpeeds() {
        SPHelperTemp.getInstance().seFloat("tts_plug_version", 376f);
        assertEquals("3.0X", last(DataUtils.getTTSSpeedSelections()).content);
        DataUtils.changeTTSSpeedByVoiceSpeed(2.5f);
        assertEquals(125, ConfigMgr.getInstance().getReadConfig().mTTSSpeed);
    }

    @Test
    public void aQuarterSpeedFindsItsTwoDecimalLabel() {
        DataUtils.changeTTSSpeedByVoiceSpeed(1.25f);
        assertEquals(58, ConfigMgr.getInstance().getReadConfig().mTTSSpeed);
    }

    @Test
    public void ttsSpeedLabelSetsTheVoiceSpeed() {
        DataUtils.changeVoiceSpeedByTTSSpeed(DataUtils.SPEEDS.get(4));
        assertEquals(1.5f, SPHelper.getInstance().getFloat("key_voice_speed", 0f), 0f);
    }

    private static TTSSelectBean last(java.util.List<TTSSelectBean> list) {
        return list.get(list.size() - 1);
    }
}
