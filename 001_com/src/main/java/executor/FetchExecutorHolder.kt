/*
 * Lazily builds one shared fetch pool on first use and returns that cached pool on later calls.
 */
package executor

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object FetchExecutorHolder {
    private var executor: ThreadPoolExecutor? = null

    @JvmStatic
    fun getExecutor():ThreadPoolExecutor?= run {
        // Two threads and a queue bounded only by Int.MAX_VALUE make extra tasks wait rather than
        // be rejected; core timeout lets idle threads exit after three seconds.
        executor ?: ThreadPoolExecutor(
            2,
            2,
            3,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(Int.MAX_VALUE),
            NamedThreadFactory("fetcher")
        ).also {
            executor = it
            it.allowCoreThreadTimeOut(true)
        }
    }
}
