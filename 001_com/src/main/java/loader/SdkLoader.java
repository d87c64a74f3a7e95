/*
 * Starts plugin loading for the ad SDK. init builds a default config from a Context, and
 * initWithConfig hands that config to PluginManager together with a PluginConfig. The PluginConfig
 * reports this SDK's name and versions and maps each local API type to the name of the class that
 * implements it remotely. The static block runs when the class is first used, so its assignments
 * come before any init call. isLoaded needs both the loader and the loaded flag to be set.
 */
package loader;

import plugin.PluginConfig;
import plugin.PluginManager;

import android.content.Context;

import com.qumeng.advlib.common.e;
import com.qumeng.advlib.core.IADBrowser;
import com.qumeng.advlib.core.IInciteAd;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;
import com.qumeng.advlib.core.QMConfig;
import com.qumeng.advlib.core._factory;
import com.qumeng.advlib.ui.banner.Banner;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkLoader {


    public static final String SDK_VERSION = "10.440";

    public static final String CORE_VERSION = "3.474";
    public static final String PROVIDER_NAME = "qumeng";



    private static volatile boolean loaded;


    private static volatile ClassLoader loader = null;

    public static ClassLoader getLoader() {
        return loader;
    }

    private static AtomicInteger initCount = new AtomicInteger(0);


    /**
     * Uses the builder's defaults; callers who need other settings call initWithConfig directly.
     */
    public static boolean init(Context context) {
        QMConfig config = new QMConfig.Builder().build(context);
        return initWithConfig(config);
    }


    static {
        e.b = SDK_VERSION;
        e.c_3 = CORE_VERSION;
    }

    private static String cachedRemoteVersion;

    public static String readCoreVersion() {

        try {
            // Reads the static aisdk_lib_version field by reflection. Any throwable, or a value
            // that isn't a String, yields an empty string.
            Class<?> cls = com.qumeng.advlib.common.b.c().b(com.qumeng.advlib.core.b.class);
            Field field = cls.getDeclaredField("aisdk_lib_version");
            field.setAccessible(true);
            Object val = field.get(null);
            if (val instanceof  String) {
                return  (String)val;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    // checks whether the "universal_temp" asset is bundled with the app
    private static boolean checkAssets(QMConfig config) {
        try {
            config.getContext().getAssets().open("universal_temp");
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }



    public static boolean initWithConfig(QMConfig config) {
        return PluginManager.init(config, new PluginConfig() {
            @Override
            public String getLibVersion() {
                // Evaluated on every call, so the result is whatever readCoreVersion finds at that
                // moment, possibly an empty string.
                return readCoreVersion();
            }

            @Override
            public String getCoreVersion() {
                return CORE_VERSION;
            }

            @Override
            public String getName() {
                return PROVIDER_NAME;
            }

            @Override
            public String getSdkVersion() {
                return SDK_VERSION;
            }

            @Override
            public Map<Class, String> getClassMap() {
                // LinkedHashMap keeps insertion order, so code iterating the map sees the factory
                // entry first and the bootstrap entry last.
                LinkedHashMap<Class, String> m = new LinkedHashMap<>();
                m.put(_factory.class ,"com.qumeng.advlib.__remote__.core.ICliFactory");
                m.put(Banner.class ,"com.qumeng.advlib.__remote__.ui.banner._imp_adbanner");
                m.put(IADBrowser.class ,"com.qumeng.advlib.__remote__.ui.front._imp_adbrowser");
                m.put(IInciteAd.class ,"com.qumeng.advlib.__remote__.ui.front._imp_inciteadactivity");
                m.put(IMultiAdRequest.class ,"com.qumeng.advlib.__remote__.core.MultiAdRequest");
                m.put(IMultiAdObject.class ,"com.qumeng.advlib.__remote__.core.MultiAdObject");
                m.put(com.qumeng.advlib.core.b.class ,"com.qumeng.advlib.__remote__.__bootstrap__.LibInit");

                return m;
            }
        });
    }


    public static boolean isLoaded() {
        // Both the class loader reference and the flag must be set; either one alone reports
        // false.
        return loader !=null && loaded;
    }
}
