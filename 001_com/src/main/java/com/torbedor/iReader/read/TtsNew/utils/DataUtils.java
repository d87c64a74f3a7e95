/*
 * Keeps the fixed option lists for the TTS sleep timer and the TTS speed. It also converts between
 * speed labels such as "1.5X", the reading config's integer speed and the voice player's float
 * speed. Which speed list is offered depends on the stored plugin version: below 376 it is the
 * seven entries up to 2.0X, otherwise SPEEDS. SPEEDS also gains 2.5X and 3.0X on Android M and
 * later. The release methods clear the views that the UI stores in each entry.
 */
package com.torbedor.iReader.read.TtsNew.utils;

import android.os.Build;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.TtsNew.bean.TTSSelectBean;
import com.torbedor.iReader.voice.media.VoicePlayer;

import java.util.ArrayList;
import java.util.Locale;

public class DataUtils {
    public static final String SPEED_TITLE = "当前语速";
    public static final String TIME_TITLE = "定时停止播放";
    public static final ArrayList<TTSSelectBean> TIMINGS;
    public static final ArrayList<TTSSelectBean> SPEEDS;
    public static final ArrayList<TTSSelectBean> SPEEDS_LOW_376;

    static {
        TIMINGS = new ArrayList<TTSSelectBean>();
        // Durations are minutes; the two negative values stand for the untimed choices named in
        // their labels.
        TIMINGS.add(DataUtils.getTTSSelectBean("不开启", -1));
        TIMINGS.add(DataUtils.getTTSSelectBean("听完本章", -2));
        TIMINGS.add(DataUtils.getTTSSelectBean("15" + "分钟", 15));
        TIMINGS.add(DataUtils.getTTSSelectBean("30" + "分钟", 30));
        TIMINGS.add(DataUtils.getTTSSelectBean("60" + "分钟", 60));
        // 1 hour is 60 minutes, plus 30, which gives 90.
        TIMINGS.add(DataUtils.getTTSSelectBean("90" + "分钟", getMinutesByHour(1) + 30));

        SPEEDS = new ArrayList<TTSSelectBean>();
        // The second field holds the value passed to changeTTSSpeedTo; here 1.0X maps to 50 and
        // 2.0X to 100.
        SPEEDS.add(DataUtils.getTTSSelectBean("0.5X", 1));
        SPEEDS.add(DataUtils.getTTSSelectBean("0.75X", 20));
        SPEEDS.add(DataUtils.getTTSSelectBean("1.0X", 50));
        SPEEDS.add(DataUtils.getTTSSelectBean("1.25X", 58));
        SPEEDS.add(DataUtils.getTTSSelectBean("1.5X", 73));
        SPEEDS.add(DataUtils.getTTSSelectBean("1.75X", 83));
        SPEEDS.add(DataUtils.getTTSSelectBean("2.0X", 100));

        // The list is copied before the faster entries are added, so it stops at 2.0X; both lists
        // share the same entry objects.
        SPEEDS_LOW_376 = new ArrayList<>();
        SPEEDS_LOW_376.addAll(SPEEDS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SPEEDS.add(DataUtils.getTTSSelectBean("2.5X", 125));
            SPEEDS.add(DataUtils.getTTSSelectBean("3.0X", 150));
        }
    }

    private static int getMinutesByHour(int hour) {
        return hour * 60;
    }

    public static void changeTTSSpeedByVoiceSpeed(float voiceSpeed) {
        // Older plugins, version below 376, top out at 2.0X, so faster speeds are clamped to match
        // the shorter list; for example 2.5 becomes the label "2.0X". The float's own string form
        // keeps '.' as the decimal separator and all its digits, so the label matches the list entries.
        String text = String.format(Locale.US, "%sX", (SPHelperTemp.getInstance().getFloat("tts_plug_version", 0) < 376.0f && voiceSpeed > 2.0f) ? 2.0f : voiceSpeed);

        // The label is matched exactly against the active list; a speed with no entry, such as 3.0
        // on a device below M, leaves the config unchanged.
        TTSSelectBean ttsSelectBean = null;
        for (TTSSelectBean item : getTTSSpeedSelections()) {
            if (text.equals(item.content)) {
                ttsSelectBean = item;
                break;
            }
        }
        if (ttsSelectBean == null) {
            return;
        }
        ConfigMgr.getInstance().getReadConfig().changeTTSSpeedTo(ttsSelectBean.duration);
    }

    /**
     * Same exact label lookup as above, for callers that already hold a label such as "0.75X".
     */
    public static void changeTTSSpeedByVoiceSpeed(String text) {
        TTSSelectBean ttsSelectBean = null;
        for (TTSSelectBean item : getTTSSpeedSelections()) {
            if (text.equals(item.content)) {
                ttsSelectBean = item;
                break;
            }
        }
        if (ttsSelectBean == null) {
            return;
        }
        ConfigMgr.getInstance().getReadConfig().changeTTSSpeedTo(ttsSelectBean.duration);
    }

    /**
     * Because the entries are shared, this also clears the views of the entries in SPEEDS_LOW_376.
     */
    public static void releaseSpeedResource() {
        if (SPEEDS != null) {
            for (TTSSelectBean data : SPEEDS) {
                data.imageView = null;
                data.textView = null;
            }
        }
    }

    public static void releaseTimingResource() {
        if (TIMINGS != null) {
            for (TTSSelectBean data : TIMINGS) {
                data.imageView = null;
                data.textView = null;
            }
        }
    }

    /**
     * Drops the trailing 'X' and parses the rest, so "1.25X" gives 1.25. The value is saved, then
     * read back from storage and passed to the player.
     */
    public static void changeVoiceSpeedByTTSSpeed(TTSSelectBean item) {
        String content = item.content;
        float speed = Float.parseFloat(content.substring(0, content.length() - 1));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && speed > 2.0f) {
            speed = 2.0f;
        }
        SPHelper.getInstance().seFloat("key_voice_speed", speed);
        VoicePlayer.getInstance().setSpeed(SPHelper.getInstance().getFloat("key_voice_speed", 1.0f));
    }

    private static TTSSelectBean getTTSSelectBean(String content, int duration) {
        TTSSelectBean ttsSelectBean = new TTSSelectBean();
        ttsSelectBean.content = content;
        ttsSelectBean.duration = duration;
        return ttsSelectBean;
    }

    /**
     * The version is read on every call, so a plugin update changes which list the next caller
     * gets.
     */
    public static ArrayList<TTSSelectBean> getTTSSpeedSelections() {
        if (SPHelperTemp.getInstance().getFloat("tts_plug_version", 0) < 376.0f) {
            return SPEEDS_LOW_376;
        }

        return SPEEDS;
    }
}
