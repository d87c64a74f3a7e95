package com.torbedor.iReader.app;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * The app's coroutine scope: it lives as long as the process (work started in it is not tied to a screen), and one
 * failed job does not cancel the others.
 */
public final class AppKt {
    private static final CoroutineScope APP_SCOPE =
            CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain()));

    private AppKt() {
    }

    public static CoroutineScope appScope() {
        return APP_SCOPE;
    }
}
