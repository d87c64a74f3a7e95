/*
 * Decides whether a rewarded-video unlock ad should be shown for a chapter, using a lock
 * configuration read as a Bundle from VideoAdBridge each time shouldShowLockAd runs. The daily use
 * count and last-use timestamp live in SPHelperTemp, so they survive restarts. The eCPM estimate,
 * the last sampling point and the special-book flag are held in the singleton's memory.
 * setReadTimer must be called before the ARPU branch of shouldShowLockAd or updateEcpm runs,
 * because both read readTimer directly. Callers record a granted unlock through
 * incrementUsedCount, and resetEcpmState clears both the in-memory eCPM and the bridge's counter.
 */
package fendevia.lock;

import android.os.Bundle;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.ad.video.VideoAdBridge;
import com.torbedor.iReader.core.serializedEpub.bean.LockConfig;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;

/**
 * ecpm 章节锁，判断是否需要展示激励视频解锁广告
 */
public class EcpmLockManager {

    /**
     * Return codes of getLockState.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_LOCKED = 1;
    public static final int STATE_PENDING = 2;

    /**
     * Eagerly created single instance, so all state below is shared by every caller of
     * getInstance.
     */
    private static EcpmLockManager INSTANCE = new EcpmLockManager();
    private com.torbedor.iReader.task.ReadTimer readTimer;
    /**
     * Null until loadLockConfig first gets a non-null Bundle. After that it is reused and
     * overwritten in place, so a later null Bundle keeps the previous values.
     */
    private LockConfig lockConfig;
    /**
     * Estimated eCPM from the latest sample taken in updateEcpm, compared against arpuMinValue *
     * 1000 in shouldShowLockAd.
     */
    private float ecpmValue;
    /**
     * Read duration from readTimer at which updateEcpm last took a sample; 0 after resetEcpmState.
     */
    private long lastArpuTime;
    /**
     * Checked against the config's supportBookType: type 2 allows the ad only for special books,
     * and type 1 only for other books.
     */
    private boolean isSpecialBook;

    private EcpmLockManager() {
    }

    private int getUsedCount() {
        return SPHelperTemp.getInstance().getInt("key_ecpm_lock_used_count", 0);
    }

    public static EcpmLockManager getInstance() {
        return INSTANCE;
    }

    private void resetUsedCount() {
        SPHelperTemp.getInstance().setInt("key_ecpm_lock_used_count", 0);
    }

    /**
     * Copies every field from the bridge Bundle into lockConfig. Missing keys fall back to the
     * Bundle defaults: 0 or false, -1 for intervalTime and an empty id.
     */
    private void loadLockConfig() {
        Bundle bundle = VideoAdBridge.getLockConfigBundle();
        if (bundle != null) {
            if (lockConfig == null) {
                lockConfig = new LockConfig();
            }
            lockConfig.setReadTime(bundle.getLong("readTime"));
            lockConfig.setStartChapterId(bundle.getInt("startChapterId"));
            lockConfig.setIntervalTime(bundle.getInt("intervalTime", -1));
            lockConfig.setId(bundle.getString("id", ""));
            lockConfig.setBookType(bundle.getInt("supportBookType"));
            lockConfig.setArpuShow(bundle.getBoolean("arpuShow"));
            lockConfig.setArpuTime(bundle.getInt("arpuTime"));
            lockConfig.setArpuMinValue(bundle.getFloat("arpuMinValue"));
            lockConfig.setArpuDailyFrequency(bundle.getInt("arpuDailyFrequency"));
        }
    }

    /**
     * Compares only against startChapterId. An offset below it gives STATE_LOCKED; any other
     * offset, or no loaded config, gives STATE_NONE. For example, with startChapterId 5, offset 3
     * is locked and offset 5 is not.
     */
    public int getLockState(int startOffset) {
        if (lockConfig != null) {
            if (startOffset < lockConfig.getStartChapterId()) {
                return STATE_LOCKED;
            } else {
                return STATE_NONE;
            }
        } else {
            return STATE_NONE;
        }
    }

    /**
     * Stores both the incremented count and the current time. The timestamp is what
     * shouldShowLockAd uses to detect a new day and reset the count.
     */
    public void incrementUsedCount() {
        SPHelperTemp.getInstance().setInt("key_ecpm_lock_used_count", getUsedCount() + 1);
        SPHelperTemp.getInstance().setLong("key_ecpm_lock_used_timestamp", System.currentTimeMillis());
    }

    public long getIntervalSeconds() {
        if (lockConfig == null) {
            return 5 * 60;// 默认5分钟
        }
        // Non-positive intervals, including the -1 default from loadLockConfig, fall back to 300
        // seconds.
        return lockConfig.getIntervalTime() > 0 ? lockConfig.getIntervalTime() : 5 * 60;
    }

    public String getLockId() {
        return lockConfig == null ? "" : lockConfig.getId();
    }

    public long getLastUsedTimestamp() {
        return SPHelperTemp.getInstance().getLong("key_ecpm_lock_used_timestamp", 0L);
    }

    public String getStartChapterIdString() {
        return lockConfig == null ? "" : String.valueOf(lockConfig.getStartChapterId());
    }

    public long getReadTime() {
        // -1 signals that no config has been loaded yet.
        return lockConfig == null ? -1L : lockConfig.getReadTime();
    }

    /**
     * 判断当前章节是否需要展示解锁广告
     */
    public boolean shouldShowLockAd(int chapterIndex, BookItem book, boolean isSwitch) {
        // Reloads on every call, so the checks below see the bridge's current values.
        loadLockConfig();

        // A null book is checked with book id 0.
        boolean showCustomAd = AdUtil.isShowAdByNewBookProtect(ProxyFactory.createProxy(AdProxy.class), "VIDEOUNLOCKAND", book != null ? book.mBookID : 0);
        if (!showCustomAd) {
            if (PluginRely.isDebuggable()) {
                LOG.I("GZGZ_FEE", "新书保护机制，隐藏广告");
            }
            return false;
        }

        // A null config also stops here, before any field of it is read.
        boolean satisfyClient = lockConfig != null && lockConfig.isValidate();
        if (!satisfyClient) {
            if (PluginRely.isDebuggable()) {
                LOG.I("GZGZ_FEE", "章节锁未达客户端条件，因为获取配置无效=" + lockConfig);
            }
            return false;
        }
        // 来自外部操作时，无论什么条件，都会放行
        if (isSwitch) {
            LOG.I("GZGZ_FEE", "章节锁未达客户端条件，因为外部条件过来需要解锁，如从TTS(有特权或TTS 特权)按钮进来");
            return false;
        }
        // 在某些书或章节支持不支持锁
        int supportType = lockConfig.getBookType();
        // Type 0 applies to every book, 2 restricts the ad to special books and 1 excludes them;
        // any other value passes unchanged.
        if (supportType == 0) {

        } else if (supportType == 2) {
            if (!isSpecialBook) {
                return false;
            }
        } else if (supportType == 1) {
            if (isSpecialBook) {
                return false;
            }
        }
        // 因vip、购买、赠送导致解锁
        boolean isHasSpecialPermission = config.AppPrivacyConfig.getInstance().isVip(false);
        if (isHasSpecialPermission) {
            if (PluginRely.isDebuggable()) {
                LOG.I("GZGZ_FEE", "章节锁未达客户端条件，因为 赠送 或 购买 或 解锁类型 vip特权中");
            }
            return false;
        }

        // TTS 播放中
        if (com.torbedor.iReader.read.TtsNew.TTSEntryUtils.isCurrentBookTTSPlaying(book == null ? "" : book.mFile, book == null ? 0 : book.mBookID)) {
            if (PluginRely.isDebuggable()) {
                LOG.I("GZGZ_FEE", "章节锁未达客户端条件，因为TTS播放中");
            }
            return false;
        }

        // 今日阅读时长条件
        boolean isReachRequire = com.torbedor.iReader.task.ReadingStatsManager.getTodayReadTime() > lockConfig.getReadTime();
        if (!isReachRequire) {
            if (PluginRely.isDebuggable()) {
                LOG.I("GZGZ_FEE", "章节锁未达客户端条件，因为时间未达到，今日阅读时间为:" + com.torbedor.iReader.task.ReadingStatsManager.getTodayReadTime() + ",要求时长为:" + lockConfig.getReadTime());
            }
            return false;
        }

        // 不满足章节条件，再判断是否满足其它条件
        boolean satisfyOthers = chapterIndex >= lockConfig.getStartChapterId();
        if (!satisfyOthers) {
            if (chapterIndex < 0) {
                return false;
            }
            // arpu配置相关
            boolean isArpuShow = lockConfig.isArpuShow();
            if (!isArpuShow) {
                return false;
            }
            int dailyFrequency = lockConfig.getArpuDailyFrequency();
            // Resetting the count when the last use was on another day makes the limit per
            // calendar day. A stored timestamp of 0, meaning never used, also leads to a reset.
            if (!DATE.isSameDayOfMillis(System.currentTimeMillis(), getLastUsedTimestamp())) {
                resetUsedCount();
            }
            // With dailyFrequency 3 and three uses already today, no ad is shown; a frequency of 0
            // blocks this path entirely.
            if (getUsedCount() >= dailyFrequency) {
                return false;
            }
            // 阅读时长需达到配置的分钟数
            boolean match = readTimer.getReadDuration() >= lockConfig.getArpuTime() * 60 * 1000;
            if (!match) {
                return false;
            }
            // 更新ECPM
            updateEcpm();
            // The ad is shown only when the estimated eCPM is at or below arpuMinValue * 1000; for
            // example, arpuMinValue 2 gives a threshold of 2000.
            if (ecpmValue > lockConfig.getArpuMinValue() * 1000) {
                return false;
            }
        }
        return true;
    }

    public void resetEcpmState() {
        ecpmValue = 0;
        lastArpuTime = 0;
        // Also clears the bridge's accumulated eCPM for the same slot, so the next sample starts
        // from zero.
        VideoAdBridge.resetEcpm("ecpm_mix_page_readend");
    }

    public void setReadTimer(com.torbedor.iReader.task.ReadTimer readTimer) {
        this.readTimer = readTimer;
    }

    public void setSpecialBook(boolean specialBook) {
        isSpecialBook = specialBook;
    }

    /**
     * Takes an eCPM sample at most once per arpuTime minutes of reading, and divides the bridge
     * value by how many intervals have passed. With arpuTime 2 (120000 ms) and 180000 ms since the
     * last sample, percent is 1.5, so an ecpm of 3000 becomes 2000. The bridge counter is reset
     * after reading, so each sample covers only the new span.
     */
    public void updateEcpm() {
        long nowTicker = readTimer.getReadDuration();
        long deltaTicker = nowTicker - lastArpuTime;
        if (lockConfig == null) {
            loadLockConfig();
        }
        if (lockConfig == null) {
            return;
        }
        if (deltaTicker >= lockConfig.getArpuTime() * 60 * 1000) {
            lastArpuTime = nowTicker;
            // max(..., 1) keeps the divisor positive when arpuTime is 0 or negative.
            float percent = (deltaTicker * 1.0f / (Math.max(lockConfig.getArpuTime(), 1) * 60 * 1000));
            Bundle bundle = VideoAdBridge.getEcpmBundle("ecpm_mix_page_readend");
            if (bundle != null) {
                float ecpm = bundle.getFloat("command_action_get_ecpm_num");
                ecpmValue = ecpm / percent;
                VideoAdBridge.resetEcpm("ecpm_mix_page_readend");
            }
        }
    }
}
