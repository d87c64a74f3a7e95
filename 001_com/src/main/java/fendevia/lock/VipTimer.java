/*
 * Keeps the expiry time of video-granted VIP both in a memory cache and in SPHelperTemp under
 * video_vip_time. isVip clears the stored value once server or phone time reaches it, and
 * addVipMinutes either extends a live expiry or starts a new one from now.
 */
package fendevia.lock;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.tools.Util;

import java.util.Date;

/**
 * 视频赠送的VIP到期时间，缓存在内存中并存入sp
 */
public class VipTimer {

    private long cachedVipTime = 0;

    private Date vipDate;

    public VipTimer() {
        vipDate = new Date();
    }

    public long getVipTime() {
        // 0 means nothing is cached, so the stored value is read again.
        if (cachedVipTime > 0) {
            return cachedVipTime;
        }
        cachedVipTime = SPHelperTemp.getInstance().getLong("video_vip_time", 0L);
        return cachedVipTime;
    }

    public void clearVipTime() {
        cachedVipTime = 0;
        SPHelperTemp.getInstance().setLong("video_vip_time", 0L);
    }

    public boolean isVip() {
        long now = Util.getServerTimeOrPhoneTime();
        long vipTime = getVipTime();
        if (vipTime > 0 && vipTime <= now) {
            clearVipTime();
            return false;
        }
        vipDate.setTime(vipTime);
        return (now > 0 && vipTime > now);
    }

    public void addVipMinutes(int minutes) {
        cachedVipTime = getVipTime();
        if (cachedVipTime > 0) {
            // An existing expiry is extended from itself, not from now; 10 minutes adds 600000 ms.
            cachedVipTime += minutes * 60000L;
        } else {
            cachedVipTime = 0;
            cachedVipTime = Util.getServerTimeOrPhoneTime() + minutes * 60000L;
        }
        SPHelperTemp.getInstance().setLong("video_vip_time", cachedVipTime);
        vipDate.setTime(cachedVipTime);
    }
}
