package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;

/**
 * Registers the route tables of the modules built into the app (Router.init runs it once).
 */
public class TorbedorRouterInit {
    /** The modules of the app: their tables are TorbedorRouterMapping_<module> in this package. */
    private static final String[] MODULES = {"eva", "image", "ui"};

    public static void init() {
        for (String module : MODULES) {
            try {
                IBinder binder = (IBinder) Class.forName(TorbedorRouterInit.class.getPackage().getName()
                        + ".TorbedorRouterMapping_" + module).newInstance();
                binder.map();
            } catch (ClassNotFoundException e) {
                // The module is not part of this build.
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("route table of " + module, e);
            }
        }
    }
}
