package reward;

import android.os.Bundle;

import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.Proxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;

/** Tells the ad module's chapter rewards that the reader went on to another chapter. */
public class ChapterRewardManager {
    private static final ChapterRewardManager instance = new ChapterRewardManager();

    public static ChapterRewardManager getInstance() {
        return instance;
    }

    public void onChapterChanged() {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle b = new Bundle();
            b.putString("transact_command", "chapter_reward_changed");
            proxy.transact(b, null);
        }
    }
}
