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
 * The VIP time a reward video or the ad wall gives (VipTimer): whether it runs, the reminder shortly before it ends,
 * and the listening time it unlocks, which the reader's listen gate and the listening screen's unlock panel read.
 */
public class AppPrivacyConfig {
    private static final String KEY_REMINDED = "video_vip_reminded_time";

    private static final AppPrivacyConfig INSTANCE = new AppPrivacyConfig();

    private final VipTimer vipTimer = new VipTimer();

    public static AppPrivacyConfig getInstance() {
        return INSTANCE;
    }

    /** Whether the time a reward video (or the ad wall) gave is running: the one value the rewards add to (VipTimer). */
    public synchronized boolean isVideoFreeUnlocked() {
        return vipTimer.isVip();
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

    /** The time the rewards gave that is left (VipTimer's, which runs out with the clock), in ms. */
    public synchronized long getListenedDuration() {
        return vipTimer.isVip() ? vipTimer.getVipTime() - Util.getServerTimeOrPhoneTime() : 0L;
    }

    /** A reward gave minutes: they add to the time left (or start now). */
    public synchronized void addListenedDuration(int minutes) {
        vipTimer.addVipMinutes(minutes);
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
