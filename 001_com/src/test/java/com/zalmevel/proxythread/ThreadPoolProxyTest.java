package com.zalmevel.proxythread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmevel.proxythread.threadopt.ThreadOptimize;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import threadpool.ContainerFactory;
import threadpool.ExecutorContainer;
import threadpool.ThreadType;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolProxyTest {

  private static String threadOf(ThreadPoolExecutor pool) throws Exception {
    AtomicReference<String> name = new AtomicReference<>();
    pool.submit(() -> name.set(Thread.currentThread().getName())).get(5, TimeUnit.SECONDS);
    return name.get();
  }

  @Test
  public void fixedContainerRunsOnItsOwnWorkerThreadsWhereProxyingIsOff() throws Exception {
    // A 64-bit process on a device that is no old Huawei one: no proxying.
    assertTrue(!SuperThreadPoolManager.isProxyThreadEnable());
    ExecutorContainer container = new ContainerFactory().create();
    container.createContainer("fetch", ThreadType.Companion.getFixed(), 2);
    AtomicReference<String> name = new AtomicReference<>();
    CountDownLatch done = new CountDownLatch(1);
    container.execute(() -> {
      name.set(Thread.currentThread().getName());
      done.countDown();
      return kotlin.Unit.INSTANCE;
    });
    assertTrue(done.await(5, TimeUnit.SECONDS));
    assertEquals("zy-Worker-0", name.get());
  }

  @Test
  public void corePoolHandsItsFirstTaskToTheExtraPool() throws Exception {
    ThreadOptimize.extraThreadPoolCreate = false;
    ThreadPoolExecutor core = new ZyCoreThreadPool(1, 1, 1, TimeUnit.SECONDS,
        new LinkedBlockingQueue<Runnable>(), new DefaultNamedThreadFactory("core"));
    assertTrue(threadOf(core).startsWith("extraThreadPool-"));
    assertTrue(threadOf(core).startsWith("core-"));
    core.shutdown();
  }

  @Test
  public void rejectedTaskRunsOnTheExtraPool() throws Exception {
    ThreadOptimize.extraThreadPoolCreate = true;
    ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
        new SynchronousQueue<Runnable>(), new DefaultNamedThreadFactory("busy"), new PRejectedExecutionHandler());
    CountDownLatch release = new CountDownLatch(1);
    pool.execute(() -> {
      try {
        release.await();
      } catch (InterruptedException ignored) {
      }
    });
    assertTrue(threadOf(pool).startsWith("extraThreadPool-"));
    release.countDown();
    pool.shutdown();
    assertEquals(true, pool.awaitTermination(5, TimeUnit.SECONDS));
  }
}
