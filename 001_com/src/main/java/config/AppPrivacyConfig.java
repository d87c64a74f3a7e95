package config;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;

import fendevia.lock.VipTimer;

/**
 * The ad-free (VIP) time a reward video gives: whether it runs, and the reminder shortly before it ends.
 */
public class AppPrivacyConfig {
    private static final String KEY_REMINDED = "video_vip_reminded_time";

    private static final AppPrivacyConfig INSTANCE = new AppPrivacyConfig();

    private final VipTimer vipTimer = new VipTimer();

    public static AppPrivacyConfig getInstance() {
        return INSTANCE;
    }

    /** Whether the ad-free time a reward video gave is running. */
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
}
