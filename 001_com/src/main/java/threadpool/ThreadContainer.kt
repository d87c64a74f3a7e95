/*
 * Wraps one ExecutorService chosen by ThreadType and built with a shared WorkerThreadFactory;
 * createContainer must run first, and execute then hands each task to that executor.
 */
package threadpool

import com.zalmevel.proxythread.threadopt.ThreadOptimize

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

class ThreadContainer : ExecutorContainer {
    private var executor: ExecutorService? = null
    private val threadFactory: ThreadFactory = WorkerThreadFactory()

    /**
     * Fails fast with IllegalStateException when execute runs before createContainer.
     */
    private fun requireExecutor(): ExecutorService = executor ?: throw IllegalStateException("ExecutorService is not initialized, please invoke func createContainer")

    private fun runTask(task: () -> Unit) {
        task()
    }

    override fun execute(task: () -> Unit) {
        requireExecutor().execute {
            runTask(task)
        }
    }

    override fun createContainer(label: String, type: ThreadType, coreSize: Int) {
        // ThreadType does not override equals, so these checks compare identity; they work because
        // the companion only hands out its shared instances.
        executor = if (type == ThreadType.getSingle()) {
            Executors.newSingleThreadExecutor(threadFactory)
        } else if (type == ThreadType.getFixed() || type == ThreadType.getScheduled()) {
            // Fixed and scheduled both get a fixed pool of coreSize threads, so coreSize 4 gives
            // four workers.
            ThreadOptimize.newFixedThreadPool(
                coreSize, threadFactory
            )
        } else {
            // Cached, or any other kind, becomes a cached pool; coreSize is ignored.
            Executors.newCachedThreadPool(threadFactory)
        }
    }
}
