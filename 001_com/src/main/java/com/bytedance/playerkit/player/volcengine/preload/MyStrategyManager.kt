/*
 * Coordinates video preload and pre-render for an ordered list of strategy sources, shared as one
 * instance reached through instance(). Most state changes are queued onto one lazily created
 * single-thread executor, so the source list, vid index map, current vid and strategy objects
 * change one task at a time, in the order the calls were made. setStrategySources and
 * addStrategySources fill mStrategySources and map each vid to its position; updateEngineIndex
 * turns the current vid into mPlayIndex, after which MyStrategyPreload updates its source and
 * PreRenderManager refreshes. Preloaded results pass from the preload listener into
 * PreRenderManager.preRender, and clearAll stops the preload, the buffer check and the
 * pre-renderer.
 */
package com.bytedance.playerkit.player.volcengine.preload

import android.content.Context
import android.text.TextUtils
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.TTVideoEngineInterface
import com.ss.ttvideoengine.source.Source
import com.ss.ttvideoengine.strategy.EngineStrategyListener
import com.ss.ttvideoengine.strategy.StrategySettings
import com.ss.ttvideoengine.strategy.common.StrategyCommon
import com.ss.ttvideoengine.strategy.common.StrategyStatic
import com.ss.ttvideoengine.strategy.source.StrategySource
import com.ss.ttvideoengine.strategy.utils.BufferCheckListener
import com.ss.ttvideoengine.strategy.utils.BufferCheckUtil
import com.ss.ttvideoengine.utils.TTVideoEngineLog
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import prerender.PreRenderManager
import prerender.PreRenderer

class MyStrategyManager {

    var mListener: EngineStrategyListener? = null

    fun setListener(listener: EngineStrategyListener?) {
        mListener = listener
    }

    var mPlayEngine: WeakReference<TTVideoEngine>? = null
        private set

    val playEngine: TTVideoEngine?
        get() = mPlayEngine?.get()

    private val TAG = "Strategy Manager"
    var mStrategyCommon: StrategyCommon? = StrategyCommon()
    var mStrategyPreload: MyStrategyPreload? = null

    var preRenderManager: PreRenderManager? = null
    var renderSuccess: ConcurrentHashMap<String, Boolean> = ConcurrentHashMap()
    var mStrategyStatic: StrategyStatic? = null
    /**
     * Positions in this list are the indices stored in sourcesIndex; it is cleared and refilled in
     * place, and getSource hands out this same list.
     */
    var mStrategySources: ArrayList<StrategySource>? = ArrayList<StrategySource>()
    var mExecutor: ScheduledExecutorService? = null

    @Volatile
    var sourcesIndex: ConcurrentHashMap<String, Int> = ConcurrentHashMap<String, Int>()
    var currentVid = ""

    init {
        sourcesIndex.clear()
    }

    /**
     * Position of currentVid in the source list, or 0 when the vid is empty or not mapped.
     */
    var mPlayIndex = 0
    /**
     * Synchronized so that concurrent first calls create only one executor; after that, tasks run
     * one at a time in the order they were queued.
     */
    @Synchronized
    fun runOnWorkThread(task: Runnable?) {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadScheduledExecutor()
        }
        mExecutor!!.execute(task)
    }

    fun getSource(): MutableList<StrategySource>? {
        return mStrategySources
    }

    var mControlEngineRelease: Boolean = true
    var mPreloadFirst: Boolean = true

    fun controlEngineRelease(controlEngineRelease: Boolean) {
        // Queued rather than set directly, so the flag changes in order with the other queued
        // work.
        runOnWorkThread(Runnable { this.mControlEngineRelease = controlEngineRelease })
    }

    fun preloadFirst(pl: Boolean) {
        runOnWorkThread(Runnable { this.mPreloadFirst = pl })
    }

    fun updateSettings() {
        // Settings refresh at once on the caller thread, while the strategy objects reload their
        // config later, on the work thread.
        StrategySettings.getInstance().update()
        runOnWorkThread(Runnable {
            mStrategyCommon!!.updateConfig()
            if (mStrategyPreload != null) {
                mStrategyPreload!!.updateConfig()
            }
            if (mStrategyStatic != null) {
                mStrategyStatic!!.updateConfig()
            }
        })
    }

    fun enable(
        type: Int,
        scene: Int,
        context: Context
    ) {
        if (preRenderManager == null) {
            preRenderManager = PreRenderManager(this)
        }

        if (preRenderManager != null) {
            // Runs on the caller thread at every enable call, while the manager itself is kept.
            // Example: with sources [a, b], the provider gives 1 for "b" and 0 for an unknown vid.
            preRenderManager!!.initialize(context, object : PreRenderer.IndexProvider() {
                override fun getIndex(vid: String): Int {
                    val index: Int? = sourcesIndex.get(vid)
                    return if (index != null) index else 0
                }
            })
        }

        runOnWorkThread(Runnable {
            TTVideoEngineLog.d(
                TAG,
                "enable type:$type, scene:$scene"
            )
            // Made on the work thread, after any clearAll queued before, which would drop it.
            initPreload(scene)
            if (mStrategyStatic == null) {
                mStrategyStatic = StrategyStatic(0)
            }
            // Only type 1 starts the preload and the buffer check; any other type just creates the
            // preload and static strategy objects.
            if (type == 1) {
                if (mStrategyPreload != null) {
                    if (mStrategyPreload != null) {
                        mStrategyPreload!!.start()
                    }
                    startBufferCheck()
                }
            }
        })
    }

    fun onPrepared(engine: TTVideoEngineInterface?) {
        // Does nothing when called before enable or after clearAll, because mStrategyStatic is
        // null then.
        runOnWorkThread(Runnable { if (mStrategyStatic != null) mStrategyStatic!!.onPrepared(engine) })
    }

    private fun startBufferCheck() {
        if (mStrategyPreload != null) {
            // The cache-end callback is sent back to the work thread, so the preload sees it in
            // order with source changes.
            BufferCheckUtil.instance()
                .start(playEngine, object : BufferCheckListener() {
                    override fun onCacheEnd(playEngine: TTVideoEngine) {
                        runOnWorkThread(Runnable {
                            if (mStrategyPreload != null && mStrategyPreload != null) mStrategyPreload!!.onCacheEnd(
                                playEngine
                            )
                        })
                    }

                    override fun onCacheSize(playEngine: TTVideoEngine, cacheSizeInMS: Long) {
                        // Cache size updates are not acted upon; the task only reads the preload
                        runOnWorkThread(Runnable { mStrategyPreload })
                    }
                })
        }
    }

    private fun stopBufferCheck() {
        BufferCheckUtil.instance().stop()
    }

    /**
     * Runs on the work thread. Example: with sources [a, b, c], vid "c" gives mPlayIndex 2, while
     * "" or an unlisted vid gives 0. The pre-renderer gets the new vid before the index is
     * computed.
     */
    private fun updateEngineIndex(vid: String) {
        currentVid = vid
        if (preRenderManager != null) {
            preRenderManager!!.updateVid(vid)
        }
        if (TextUtils.isEmpty(vid)) {
            mPlayIndex = 0
        } else {
            val index: Int? = sourcesIndex.get(vid)
            mPlayIndex = if (index != null) index else 0
        }
    }

    fun setStrategySources(strategySources: List<StrategySource>?, vid: String = "") {
        // A null list is ignored. Otherwise the list is replaced and renumbered from 0. The
        // preload update and pre-render refresh run only when currentVid is non-empty, so the
        // default vid "" leaves both untouched.
        runOnWorkThread(Runnable {
            TTVideoEngineLog.d(TAG, "setStrategySources")
            if (strategySources != null) {
                if (mStrategySources != null) {
                    mStrategySources!!.clear()
                }

                if (mStrategySources != null) {
                    mStrategySources!!.addAll(strategySources)
                }

                var i = 0
                if (mStrategySources != null) {
                    // If a vid appears twice, the later position overwrites the earlier one.
                    for (source in mStrategySources!!) {
                        sourcesIndex.put(source.vid(), i)
                        i++
                    }
                }

                updateEngineIndex(vid)

                if (mStrategyPreload != null && !TextUtils.isEmpty(currentVid)) {
                    if (mStrategyPreload != null) {
                        mStrategyPreload!!.updateSource()
                    }
                }

                if (preRenderManager != null && !TextUtils.isEmpty(currentVid)) {
                    if (preRenderManager != null) {
                        preRenderManager!!.refresh()
                    }
                }
            }
        })
    }

    /**
     * Appended sources are indexed in sourcesIndex after those already listed.
     */
    fun addStrategySources(strategySources: List<StrategySource>?) {
        runOnWorkThread(Runnable {
            TTVideoEngineLog.d(TAG, "addStrategySources")
            if (strategySources != null) {
                // Example: with 3 sources already listed, two appended vids get 3 and 4.
                // currentVid and mPlayIndex stay as they were.
                var i = mStrategySources!!.size
                for (source in strategySources) {
                    sourcesIndex.put(source.vid(), i)
                    i++
                }
                mStrategySources!!.addAll(strategySources)
                if (mStrategyPreload != null) {
                    mStrategyPreload!!.updateSource()
                }
            }
        })
    }

    fun changePlay(vid: String) {
        runOnWorkThread(Runnable {
            // Repeating the current vid does nothing. A new vid gets its index, creates the
            // preload again if clearAll dropped it (with scene 0, not the scene passed to enable),
            // and then updates the preload and pre-render.
            if (!TextUtils.equals(vid, currentVid)) {
                updateEngineIndex(vid)
                initPreload(0)
                if (mStrategyPreload != null) {
                    mStrategyPreload!!.updateSource()
                }

                if (preRenderManager != null) {
                    if (preRenderManager != null) {
                        preRenderManager!!.refresh()
                    }
                }
            }
        })
    }

    fun clearAll() {
        // Sources, the preload and the static strategy are dropped. sourcesIndex, currentVid,
        // mPlayIndex and the executor stay, so only a later enable or a changePlay with a new vid
        // brings a preload back.
        runOnWorkThread(Runnable {
            TTVideoEngineLog.d(TAG, "clearAll")
            if (mStrategyPreload != null) {
                mStrategyPreload!!.stop()
                mStrategyPreload = null
            }
            mStrategyStatic = null
            stopBufferCheck()
            mStrategySources!!.clear()

            if (preRenderManager != null) {
                preRenderManager!!.clear()
            }
        })
    }

    private fun initPreload(scene: Int) {
        // Creates the preload only once; a different scene is ignored while one exists.
        if (mStrategyPreload == null) {
            mStrategyPreload = MyStrategyPreload(this,
                scene,
                object : MyPreloadListener {
                    override fun onResult(what: Int, vid: String, iSource: Source?) {
                        // A preloaded result hands the source over to the pre-renderer
                        if (what == MyStrategyPreload.RESULT_PRELOADED) {
                            if (iSource != null && preRenderManager != null)
                                preRenderManager!!.preRender(iSource)
                        }
                    }
                })
        }
    }

    fun getPlayIndex(): Int {
        return mPlayIndex
    }

    companion object {
        var isRenderPrevious: Boolean = true
        var renderCount: Int = 2

        @JvmStatic
        fun instance(): MyStrategyManager {
            return Holder.instance
        }
    }

    // Holds the lazily created singleton
    private object Holder {
        /**
         * JVM class initialization builds this once, on the first call to instance(), without
         * extra locking.
         */
        val instance: MyStrategyManager = MyStrategyManager()
    }
}
