package config;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

import android.os.Bundle;

import fendevia.lock.VipTimer;

/**
 * The VIP time (VipTimer): whether it runs, and the reminder shortly before it ends; and the listening time a reward
 * video or the ad wall unlocks, which the reader's listen gate reads.
 */
public class AppPrivacyConfig {
    private static final String KEY_REMINDED = "video_vip_reminded_time";

    private static final AppPrivacyConfig INSTANCE = new AppPrivacyConfig();

    private final VipTimer vipTimer = new VipTimer();

    public static AppPrivacyConfig getInstance() {
        return INSTANCE;
    }

    /** Whether listening time a reward video (or the ad wall) unlocked is left: the one value the rewards add to. */
    public synchronized boolean isVideoFreeUnlocked() {
        return getListenedDuration() > 0;
    }

    /** When the VIP time ends (ms), the time to remind of its end; 0 when none. */
    public synchronized long getRemindTime() {
        return vipTimer.getVipTime();
    }

    /** Tells the user the VIP time ends soon, once for each end time. */
    public synchronized void triggerRemind() {
        long end = vipTimer.getVipTime();
        if (end <= 0 || SPHelperTemp.getInstance().getLong(KEY_REMINDED, 0L) == end) {
            return;
        }
        SPHelperTemp.getInstance().setLong(KEY_REMINDED, end);
        APP.showToast(APP.getString(R.string.video_vip_end_remind));
    }

    /** Whether the VIP privileges (the ad-free time) apply now; when not, showToast tells the user so. */
    public synchronized boolean isVip(boolean showToast) {
        boolean vip = vipTimer.isVip();
        if (!vip && showToast) {
            APP.showToast(APP.getString(R.string.read_vip_privilege_tip));
        }
        return vip;
    }

    /**
     * Opens the VIP page over the current screen. type and fromTts say which page asked, position the
     * place on it (-1: none); extras carry the event source ("event_source_detail").
     */
    public void openVipPage(int type, boolean fromTts, int position, Bundle extras) {
        Bundle args = extras == null ? new Bundle() : new Bundle(extras);
        args.putInt("vip_type", type);
        args.putBoolean("vip_from_tts", fromTts);
        args.putInt("vip_position", position);
        PluginRely.startActivityOrFragment(APP.getCurrActivity(), URL.URL_BASE_PHP + "/vip/index.html", args);
    }

    // ---- The listening time a reward (a video, the ad wall) unlocks (SoundBottomUnlockView).

    /** When the listening time the rewards unlocked ends (ms); it runs out with the clock. */
    static final String KEY_LISTENED_END = "tts_unlocked_listen_end";

    /** The listening time the rewards unlocked that is left, in ms. */
    public synchronized long getListenedDuration() {
        return Math.max(0L, SPHelperTemp.getInstance().getLong(KEY_LISTENED_END, 0L) - Util.getServerTimeOrPhoneTime());
    }

    /** A reward gave minutes of listening: they add to the unlocked time left (or start now). */
    public synchronized void addListenedDuration(int minutes) {
        SPHelperTemp.getInstance().setLong(KEY_LISTENED_END, Util.getServerTimeOrPhoneTime() + getListenedDuration() + minutes * 60 * 1000L);
    }

    /** A reward (video or ad wall) was paid: the listening time one reward gives (the ad plugin's unlock data) is added. */
    public void onUnlockRewardGained() {
        Bundle data = com.torbedor.iReader.ad.video.VideoAdBridge.getTtsUnlockData();
        if (data != null) {
            addListenedDuration(data.getInt("param_tts_video_single_convert_duration"));
        }
    }

    public void onAdWallRewardGained() {
        onUnlockRewardGained();
    }
}
