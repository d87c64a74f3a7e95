/*
 * Prepares the shared utility layer in a fixed order: first static app values, then the
 * main-thread handler and the context. After those come the storage path, log forwarding and
 * lifecycle tracking, and finally initCoroutine on an IO coroutine. ContextUtils.init must precede
 * the lifecycle setup, because the registered callback later calls ContextUtils.getContext(). That
 * callback is one-shot: on the first activity creation it unregisters itself and clears its field.
 */
package com.torbedor.app.init.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.torbedor.app.host.api.host
import com.torbedor.iReader.tools.LOG.LEVEL
import com.torbedor.iReader.tools.LOG.monitorLog
import com.torbedor.utils.APPUtil
import com.torbedor.utils.AppLifecycleManager
import com.torbedor.utils.ContextUtils
import com.torbedor.utils.HandlerUtil
import com.torbedor.utils.LOG
import com.torbedor.iReader.app.PATH
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import initializer.AppInitializer

/**
 * utils初始化
 */
object UtilsInit : AppInitializer() {

    /**
     * Nullable so the callback can drop its own reference after its first use. It is registered in
     * initLifecycle.
     */
    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Runs on the first onActivityCreated only, since the callback removes itself
                // here. The other callbacks never do anything.
                ContextUtils.getContext().unregisterActivityLifecycleCallbacks(this)
                lifecycleCallbacks = null
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle,
            ) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        }

    private fun initLifecycle(application: Application) {
        AppLifecycleManager.getInstance().init(application)
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * Identity, version and debug values are fixed here. The channel id and inner version come
     * from the host service, and the inner version is stored as a string.
     */
    private fun initAppUtil() {
        APPUtil.APPLICATION_ID = "com.dj.speed"
        APPUtil.VERSION_CODE = 24046256
        APPUtil.VERSION_NAME = "2.4.6.2"
        APPUtil.IS_DEBUG = false
        host().apply {
            APPUtil.CUSTOMER_ID = this.channelId
            APPUtil.INNER_VERSION_CODE = this.innerVersion.toString()
            APPUtil.IS_DG_CONFIG = true
        }
    }

    /**
     * Log，将zyutils的log转发到old iReader
     */
    private fun initLog() {
        LOG.init(false)
        LOG.setLogMonitor { tag, msg, level -> forwardLogToMonitor(tag, msg, level) }
    }

    /**
     * 转发日志
     */
    private fun forwardLogToMonitor(tag: String?, msg: String?, level: LOG.LEVEL?) {
        // ERROR is forwarded at the monitor's DEBUG level, while the other known levels keep their
        // names. A null or other level falls to else and is dropped.
        when (level) {
            LOG.LEVEL.DEBUG, LOG.LEVEL.ERROR -> {
                monitorLog(tag, msg, LEVEL.DEBUG)
            }

            LOG.LEVEL.VERBOSE -> {
                monitorLog(tag, msg, LEVEL.VERBOSE)
            }

            LOG.LEVEL.INFO -> {
                monitorLog(tag, msg, LEVEL.INFO)
            }

            LOG.LEVEL.WARN -> {
                monitorLog(tag, msg, LEVEL.WARN)
            }

            else -> {
                //无转发配置
            }
        }
    }

    override fun initInner(app: Application) {
        //App
        initAppUtil()
        //Handler
        HandlerUtil.setCurrentHandler(Handler(Looper.getMainLooper()))
        //Context
        ContextUtils.init(app)
        //Path
        PATH.FOLDER_NAME = "iReader"
        // FOLDER_NAME is assigned first so it is in place when PATH.init() runs.
        PATH.init()
        //log
        initLog()
        //Lifecycle
        initLifecycle(app)
        //COROUTINE
        CoroutineScope(Dispatchers.IO).launch { initCoroutine() }
    }

}
