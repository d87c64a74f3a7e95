package initializer

import android.app.Application

/**
 * One module's start-up step. initialize runs initInner once per process; initCoroutine is the
 * part a step runs off the main thread.
 */
abstract class AppInitializer {

    @Volatile
    var isInitialized = false
        private set

    @Synchronized
    fun initialize(app: Application) {
        if (isInitialized) return
        isInitialized = true
        initInner(app)
    }

    protected abstract fun initInner(app: Application)

    protected open suspend fun initCoroutine() {
    }
}
