package fee;

import android.app.Activity;
import android.os.Bundle;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.Proxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;

import java.util.HashSet;

/**
 * The ad module's pop-ups the reader shows at set moments (module 2: when the reader leaves a
 * book), each at most once until reset. A pop-up answers through the callback with an "action":
 * 0 closed, 2 leave, 3 buy the chapter. Pausing the reading drops the answer of a pop-up asked for.
 */
public class ModuleManager {
    private static final ModuleManager instance = new ModuleManager();

    private final HashSet<Integer> shown = new HashSet<>();
    private Callback pending;

    public static ModuleManager getInstance() {
        return instance;
    }

    /** Whether the module has a pop-up to show now (not yet shown since the last reset). */
    public boolean shouldShow(int module) {
        synchronized (this) {
            if (shown.contains(module)) {
                return false;
            }
        }
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy == null) {
            return false;
        }
        Bundle b = new Bundle();
        b.putString("transact_command", "is_show_module");
        b.putInt("module_id", module);
        Bundle reply = proxy.transact(b, null);
        return reply != null && reply.getBoolean("param_is_show_module");
    }

    /** Shows the module's pop-up over the activity; the callback hears its action. */
    public void registerCallback(int module, Activity activity, final Callback callback) {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy == null || activity == null) {
            return;
        }
        synchronized (this) {
            shown.add(module);
            pending = callback;
        }
        Bundle b = new Bundle();
        b.putString("transact_command", "show_module");
        b.putInt("module_id", module);
        proxy.transact(b, new Callback() {
            @Override
            public void onReply(Bundle result, Object... extras) {
                synchronized (ModuleManager.this) {
                    if (pending != callback) {
                        return;
                    }
                    pending = null;
                }
                callback.onReply(result, extras);
            }
        });
    }

    /** The reading pauses: a pop-up's answer still to come is dropped. */
    public synchronized void pause() {
        pending = null;
    }

    /** The pop-ups may be shown again. */
    public synchronized void reset() {
        shown.clear();
        pending = null;
    }
}
