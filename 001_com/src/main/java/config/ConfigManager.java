package config;

import android.os.Bundle;

import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.Proxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;

/** The reading page's ad settings the ad module keeps for the book read last. */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    /** A book opens: the settings kept for the last one are dropped, and are fetched anew. */
    public void clear() {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle b = new Bundle();
            b.putString("transact_command", "clear_read_config");
            proxy.transact(b, null);
        }
    }
}
