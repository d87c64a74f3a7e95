/*
 * Base for ID sources that load their ID once and then cache it. fetchId waits on initIdAsync
 * under getTimeoutMillis. initIdAsync makes a single shared CompletableDeferred under a mutex and
 * hands it to the subclass's initId, which must complete it. When that deferred completes, its
 * value is cached and the time taken is logged and traced. After the first non-null ID, later
 * calls skip all waiting and return the cache.
 */
package com.torbedor.app.did.provider

import android.content.Context
import android.os.SystemClock
import com.torbedor.app.did.DidLogger
import com.torbedor.app.tech.trace.api.AbsTechTrace
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

abstract class AbsIdProvider(override val key: String) : IdSource {

    private var initialized = false
    /**
     * This holds the pending init. It is cleared on success, or when initId throws before
     * completing, so that the next call starts a fresh one.
     */
    private var initDeferred: Deferred<String?>? = null
    private var cachedId: String? = null

    override suspend fun fetchId(context: Context): String? {
        return getOrInit(context)
    }

    open fun getTimeoutMillis() = 30000L

    private suspend fun getOrInit(context: Context): String? {
        if (initialized) return peekCachedId()
        // On timeout this returns null. An initId cancelled by it clears initDeferred, so the next
        // call starts again; work that initId left pending is kept for the next call to wait on.
        return withTimeoutOrNull(getTimeoutMillis()) {
            val id = initIdAsync(context).await()
            if (id != null) {
                if (!initialized) {
                    initDeferred = null
                    initialized = true
                }
            }
            id
        }
    }

    private val mutex = Mutex()

    // Double-checked so that only one initialization is started per provider.
    private suspend fun initIdAsync(context: Context): Deferred<String?> {
        return initDeferred ?: mutex.withLock {
            initDeferred ?: CompletableDeferred<String?>().also { def ->
                initDeferred = def
                var start = SystemClock.uptimeMillis()
                def.invokeOnCompletion { cause ->
                    if (cause == null) {
                        // Only a normal completion stores the value, so a cancelled deferred
                        // leaves cachedId as it was.
                        cachedId = def.getCompleted()
                    }
                    var cost = (SystemClock.uptimeMillis() - start)
                    DidLogger.log(msg = "读取【$key】【$cachedId】耗时：${cost}ms")
                    AbsTechTrace.report(DidInitTrace(key, cost))
                }
                try {
                    initId(context, def)
                } catch (e: Throwable) {
                    // Completes with null so that waiters don't hang, then rethrows to the caller.
                    if (!def.isCompleted) {
                        initDeferred = null
                        def.complete(null)
                    }
                    throw e
                }
            }
        }
    }

    open fun peekCachedId() = cachedId

    /**
     * Implementations must complete deferred. Returning without doing so leaves callers waiting
     * until the timeout.
     */
    abstract suspend fun initId(context: Context, deferred: CompletableDeferred<String?>)
}
