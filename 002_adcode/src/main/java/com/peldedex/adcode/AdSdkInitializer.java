/*
 * Brings up the ad SDK in a fixed order. It instantiates each plugin class named by AdReporter and
 * calls its init method reflectively, then delegates to AdSdkInitializer2 and installs the
 * tracking fallback callback. It then initializes ViewUtils once per process and registers an
 * AdInitializer2 under adapter slot 1.
 */
package com.peldedex.adcode;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdSdkInitializer {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init(final Application context,
                            final String appId,
                            final String appKey,
                            InitParams initParams) {
        // A missing class or a failing init is swallowed, so one absent plugin does not stop the
        // others.
        for (String loaderClassName : AdReporter.getPluginClassNames()) {
            try {
                Class clazz = Class.forName(loaderClassName);
                Object instance = clazz.newInstance();
                clazz.getMethod(StringConstants.INIT_METHOD).invoke(instance);
            } catch (Throwable ignore) {
            }
        }
        AdSdkInitializer2.init(context, appId, appKey, initParams);
        // Each SDK event is also queued as a tracking event (AdLoaderCallback → EventTrackTask).
        AdEventReporter2.InstanceHolder.instance.fallbackCallback = new AdLoaderCallback();

        final Context appContext = context.getApplicationContext();
        try {
            // The flag is set only after initialize returns, so a call that throws leaves it false
            // and a later init tries again.
            if (!initialized.get()) {
                ViewUtils.initialize(appContext.getApplicationContext());
                initialized.set(true);
            }
        } catch (Exception ignore) {

        }

        AdapterRegistry registry = AdapterRegistry.getInstance();
        AdInitializer2 adapter = new AdInitializer2();
        // Slot 1 is filled only once; on later calls the new adapter is discarded without being
        // initialized.
        if (registry.adapters.get(1) == null) {
            registry.adapters.put(1, adapter);
            adapter.init(appContext);
        }
    }
}
