/*
 * Builds each thread as a ThreadFactoryProxyThread named Worker-0, Worker-1 and so on, in creation
 * order.
 */
package threadpool

import com.zalmevel.proxythread.ThreadFactoryProxyThread

import java.util.concurrent.ThreadFactory

class WorkerThreadFactory: ThreadFactory {
    private var threadNumber = 0
    override fun newThread(r: Runnable): Thread {
        return ThreadFactoryProxyThread(r, "Worker-${threadNumber++}")
    }
}
