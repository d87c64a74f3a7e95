/*
 * Runs ad network requests on a thread pool whose work queue is an ExecutorQueue. add wraps each
 * request that has a URL in a NetworkTask with the shared network client and response dispatcher.
 * The queue's offer override makes the pool grow to its maximum size before tasks wait in line.
 * finish removes a request from the pending set and notifies every registered finished listener.
 */
package com.milavex.sdk;

import android.text.TextUtils;

import com.zalmevel.proxythread.PThreadPoolExecutor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {
    public final Set<AdRequest<?>> pendingRequests = new HashSet();
    public final ResponseDispatcher responseDelivery;
    public ExecutorQueue queue;
    public final NetworkClient networkStack;
    public final List<RequestFinishedListener> listeners;
    public ThreadPoolExecutor executor;

    /**
     * The queue needs the pool reference set after construction, because the pool takes the queue
     * in its constructor; threads above the core count time out after 60 seconds idle.
     */
    public RequestQueue(NetworkClient networkStack, int corePoolSize, int maxPoolSize, ResponseDispatcher responseDelivery) {
        new AtomicInteger();
        this.queue = new ExecutorQueue();
        this.listeners = new ArrayList();
        this.executor = null;
        this.networkStack = networkStack;
        this.responseDelivery = responseDelivery;
        PThreadPoolExecutor ptpe = new PThreadPoolExecutor(corePoolSize, maxPoolSize, 60L, TimeUnit.SECONDS, this.queue, new RejectedTaskHandler());
        this.executor = ptpe;
        this.queue.setExecutor(ptpe);
    }

    /**
     * A null request or one with an empty URL returns null without being submitted. A submission
     * failure is reported, and the request is still returned.
     */
    public <T> AdRequest<T> add(AdRequest<T> req) {
        if (req != null && !TextUtils.isEmpty(req.getUrl())) {
            try {
                this.executor.submit(new NetworkTask(this.networkStack, req, this.responseDelivery));
            } catch (Exception e) {
                ErrorReporter.report(e, "add request error");
            }

            return req;
        } else {
            return null;
        }
    }

    public void start() {
        this.stop();
    }

    public void stop() {
    }

    public <T> void finish(AdRequest<T> request) {
        synchronized(this.pendingRequests) {
            this.pendingRequests.remove(request);
        }

        // Listeners run on the calling thread while the listeners lock is held.
        synchronized(this.listeners) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                RequestFinishedListener listener = (RequestFinishedListener)iterator.next();
                listener.onRequestFinished(request);
            }

        }
    }

    public interface RequestFinishedListener<T> {
        void onRequestFinished(AdRequest<T> request);
    }

    public static class ExecutorQueue extends LinkedBlockingQueue<Runnable> {
        public ThreadPoolExecutor executor;

        public void setExecutor(ThreadPoolExecutor executor) {
            this.executor = executor;
        }

        // Rejecting the offer while the pool can still grow makes the executor start a new thread instead of queueing.
        @Override
        public boolean offer(Runnable runnable) {
            // With core 2 and max 4, when both threads are busy the offer is refused and the pool
            // adds a third thread. At 4 threads the task is queued, and since the queue is
            // unbounded the offer then succeeds.
            return this.executor != null && this.executor.getActiveCount() >= this.executor.getPoolSize() && this.executor.getPoolSize() < this.executor.getMaximumPoolSize() ? false : super.offer(runnable);
        }
    }
}
