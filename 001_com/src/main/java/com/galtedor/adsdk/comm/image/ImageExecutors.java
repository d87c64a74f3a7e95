/*
 * Publishes ThreadPoolManager.getExecutor() as one static field for shared use.
 */
package com.galtedor.adsdk.comm.image;

import com.galtedor.adsdk.comm.thread.ThreadPoolManager;

import java.util.concurrent.Executor;

public class ImageExecutors {
    public static final Executor executor = ThreadPoolManager.getExecutor();
}
