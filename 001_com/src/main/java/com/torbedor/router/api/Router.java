/*
 * Keeps a process-wide registry that maps path strings to activity, fragment and provider classes,
 * plus a path-to-class-name table that navigation checks first. Entries arrive through add,
 * addFragment, addProvider and addPath, which mapping classes call from their map methods. When a
 * lookup misses, initPlugin(String) parses "/plugin/<id>/..." paths and gets that plugin's class
 * loader from the callback given to init. It runs that plugin's TorbedorRouterMapping_<id> class
 * to fill the maps, then the lookup is retried. init must run before use, since it stores the
 * application and main-thread handler that toasts and getApplication rely on.
 */
package com.torbedor.router.api;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torbedor.router.stub.TorbedorRouterInit;

import java.util.HashMap;
import java.util.Map;

public class Router {

    public static final String MAIN = "main";
    public static final String PLUGIN = "plugin";

    private static final String TAG = "ARouter";
    private static final Router instance = new Router();
    /**
     * Set once by init; null until then.
     */
    private static Application mContext;
    private static Handler mHandler;
    /**
     * build clears this before each lookup, and initPlugin(String) sets it when a plugin has no
     * mapping class but an init callback exists. That carries the plugin id from one build call
     * into its Postcard.
     */
    private static String pluginId;
    private ClassLoader classLoader;
    private RouterInitCallback routerInitCallback;
    private RouterPluginCallBack routerPluginCallBack;
    private boolean loaded;

    private Map<String, Class<? extends Activity>> routeMap;
    private Map<String, Class<? extends Fragment>> routeFragmentMap;
    private Map<String, Class<? extends IProvider>> providerMap;
    /**
     * Maps a path to a class name and is written only by addPath; navigation treats a path as
     * bound only if it has an entry here.
     */
    private Map<String, String> pathMap;

    private static final String ROUTE_CLASS_PACKAGE = "com.torbedor.router.stub";

    /**
     * 注册插件路由时执行反射注册代码的目标类名
     */
    private static final String TARGET_ROUTE_CLASS_NAME = "TorbedorRouterMapping";

    private Router() {
        routeMap = new HashMap<>();
        routeFragmentMap = new HashMap<>();
        providerMap = new HashMap<>();
        pathMap = new HashMap<>();
    }

    public static Application getApplication() {
        return mContext;
    }

    public static Router getInstance() {
        return instance;
    }

    private void runInMainThread(Runnable task) {

        // From a background thread the task is posted to the handler created in init, so init must
        // have run first; on the main thread it runs at once.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            mHandler.post(task);
        } else {
            task.run();
        }

    }

    public void add(String path, Class<? extends Activity> clz) {
        routeMap.put(path, clz);
    }

    public void addFragment(String path, Class<? extends Fragment> clz) {
        routeFragmentMap.put(path, clz);
    }


    /**
     * Notifies the plugin callback, if set, with the class name first and the path second.
     */
    public void addPath(String path, String className) {
        pathMap.put(path, className);
        if (routerPluginCallBack != null) {
            routerPluginCallBack.onSavePluginPage(className, path);
        }
    }

    public void addProvider(String path, Class<? extends IProvider> clz) {
        providerMap.put(path, clz);
    }

    public Postcard build(String path) {
        return build(path, null);
    }

    /**
     * A miss tries loading the plugin mapping for the path once, then retries. Instantiation needs
     * an accessible no-argument constructor, and a failure there yields null. Each call returns a
     * new instance.
     */
    public Fragment getFragment(String path) {
        Class<? extends Fragment> clz = routeFragmentMap.get(path);
        if (clz == null) {
            initPlugin(path);
            clz = routeFragmentMap.get(path);
        }
        if (clz != null) {
            try {
                return clz.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Map<String, Class<? extends Activity>> getMap() {
        return routeMap;
    }

    /**
     * Scans linearly and returns the first path whose class name matches. HashMap order is
     * unspecified, so when several paths share one class, as the HTTP provider's two paths do, the
     * path returned is not fixed. Every entry is logged during the scan.
     */
    public String getPathByClassName(String classname) {
        Log.e("PatchFragmentFactory", "pathMap size:" + pathMap.size());
        for (Map.Entry<String, String> entry : pathMap.entrySet()) {
            Log.e("PatchFragmentFactory", "val:" + entry.getValue() + " key:" + entry.getKey());
            if (entry.getValue().equals(classname)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public Object getProvider(String path) {
        // An empty or null path returns null before any plugin loading.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Map<String, Class<? extends IProvider>> map = Router.getInstance().getProviderMap();
        Class<? extends IProvider> clz = map.get(path);
        if (clz == null) {
            initPlugin(path);
            clz = map.get(path);
        }
        if (clz != null) {
            try {
                return clz.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Map<String, Class<? extends IProvider>> getProviderMap() {
        return providerMap;
    }

    public void init(Application application) {
        // Only the first call takes effect; later calls leave the stored application and handler
        // unchanged.
        if (loaded) {
            return;
        }
        mContext = application;
        mHandler = new Handler(Looper.getMainLooper());
        TorbedorRouterInit.init();
        loaded = true;
    }

    /**
     * 初始化插件回调接口
     *
     * @param classLoader
     */
    public void initPlugin(ClassLoader classLoader, RouterInitCallback callback) {
        // Stores the callback that initPlugin(String) and build use for plugins that have no
        // mapping class.
        this.classLoader = classLoader;
        routerInitCallback = callback;
    }

    public <T> T navigation(Class<? extends T> provider, String path) throws NoRouteFoundException {
        // Two checks each end in a toast and null: the path must have a pathMap entry, even after
        // a plugin load attempt, and a provider class must then instantiate. The cast to T is
        // unchecked, so a mismatched type surfaces only where the caller uses the result.
        if (TextUtils.isEmpty(pathMap.get(path))) {
            initPlugin(path);
            if (TextUtils.isEmpty(pathMap.get(path))) {
                runInMainThread(() -> Toast.makeText(mContext, "Class not bind router \n ClassName = [" + provider.getSimpleName() + "]", Toast.LENGTH_LONG).show());
                return null;

            }
        }
        Object providerInstance = getProvider(path);
        if (providerInstance == null) {
            runInMainThread(() -> Toast.makeText(mContext, "There's no route matched!\n Path = [" + path + "]", Toast.LENGTH_LONG).show());
        }

        if (providerInstance == null) {
            return null;
        }
        return (T) providerInstance;
    }

    public Postcard build(String path, RouterCallback callback) {
        Uri uri = Uri.parse(path);
        // pluginId is cleared first so a value set for an earlier path does not carry into this
        // Postcard.
        pluginId = "";
        if (routeMap.get(path) == null && routeFragmentMap.get(path) == null) {
            initPlugin(path);
        }
        // type is 1 for an activity route and 2 for a fragment route; an activity route wins when
        // both exist.
        int type = 0;
        String name = "";
        if (routeMap.get(path) != null) {
            name = routeMap.get(path).getName();
            type = 1;

        } else {
            if (routeFragmentMap.get(path) != null) {
                name = routeFragmentMap.get(path).getName();
                type = 2;
            }
        }

        // With no registered class, the Postcard carries the init callback and pluginId instead.
        // For example, "/plugin/abc/page" with no mapping class for abc and a callback set yields
        // pluginId "abc".
        if (TextUtils.isEmpty(name)) {
            return new Postcard(uri, null, callback, routerInitCallback, pluginId);
        }
        return new Postcard(uri, name, callback, type);
    }

    /**
     * 注册插件路由
     *
     * @param path uri中的host字段，如：plugin/pluginId/...
     */
    private void initPlugin(String path) {
        try {
            // Paths look like "/plugin/<pluginId>/..."; after dropping the leading slash, the
            // first segment must be "plugin" and the second names the plugin. Paths with fewer
            // than two segments are ignored.
            if (TextUtils.isEmpty(path)) {
                return;
            }
            path = path.substring(1);
            String[] split = path.split("/");
            if (split.length < 2) {
                return;
            }
            String host = split[0];
            String path_host = split[1];
            Class<?> clazz = null;
            if (!TextUtils.equals(host, Router.PLUGIN)) {
                return;
            }
            try {
                if (routerPluginCallBack != null) {
                    ClassLoader cl = routerPluginCallBack.fetchClassLoaderByName(path_host);
                    if (cl != null) {
                        // Example: pluginId "eva" loads
                        // com.torbedor.router.stub.TorbedorRouterMapping_eva from that plugin's
                        // class loader.
                        clazz = cl.loadClass(ROUTE_CLASS_PACKAGE + "." + TARGET_ROUTE_CLASS_NAME + "_" + path_host);
                    }
                }
            } catch (ClassNotFoundException e) {
                // 插件中没有对应的路由映射类
            }
            // Without a mapping class, the plugin id is recorded only if an init callback exists
            // to handle it; otherwise nothing changes.
            if (clazz == null) {
                if(routerInitCallback == null) {
                    return;
                }
                pluginId = path_host;
            }

            if (clazz != null) {
                // The mapping class is created through its no-argument constructor, and its map
                // call writes into this instance's maps; construction failures are swallowed
                // below.
                IBinder binder = (IBinder) clazz.newInstance();
                binder.map();
            }
        } catch (IllegalAccessException e) {
        } catch (InstantiationException e) {
        }
    }

    public void add(Map<String, Class<? extends Activity>> map) {
        if (map != null) {
            // Entries for paths already present are overwritten.
            routeMap.putAll(map);
        }
    }

    /**
     * 初始化插件回调接口
     *
     * @param application
     * @param callback
     */
    public void init(Application application, RouterPluginCallBack callback) {
        // The callback is stored even when init had already run, so it can be supplied on a later
        // call.
        init(application);
        routerPluginCallBack = callback;
    }

}
