/*
 * Caches pre-render video engines by vid and releases them by their distance in a list.
 * createEngine builds an engine only for a StrategySource and stores it. getEngine and
 * removeEngine look an engine up or take it out. releaseDistantEngines asks the index provider,
 * set through init or setIndexProvider, for list positions and drops engines that are far from the
 * current video. releaseAll releases every engine and empties the cache.
 */
package sudu.engine

import android.content.Context

import com.bytedance.playerkit.player.volcengine.createPreRenderEngine
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.preRender.EngineFactory
import com.ss.ttvideoengine.source.Source
import com.ss.ttvideoengine.strategy.source.StrategySource

import java.util.concurrent.ConcurrentHashMap

/**
 * EngineCache - 引擎缓存管理类，实现 [EngineFactory] 接口
 *
 * @property appContext 应用上下文
 * @property engines 引擎缓存 Map
 * @property indexProvider 视频索引提供者
 *
 * @method createEngine 创建引擎实例
 * @method getEngine 获取缓存的引擎
 * @method removeEngine 移除缓存的引擎
 * @method onVideoChanged 视频切换回调
 * @method releaseDistantEngines 释放远端引擎
 * @method releaseAll 释放所有引擎
 */
class EngineCache : EngineFactory{
    private var appContext: Context? = null
    /**
     * Concurrent map, so the cache can be read and changed from more than one thread.
     */
    private val engines = ConcurrentHashMap<String, TTVideoEngine>()
    interface VideoIndexProvider {
        fun getIndex(vid:String):Int
    }
    private var indexProvider: VideoIndexProvider? = null

    fun init(context: Context?, onCreateEngine: VideoIndexProvider) {
        appContext = context
        indexProvider = onCreateEngine
    }

    fun getIndexProvider(): VideoIndexProvider? = indexProvider

    /**
     * Can replace or clear the provider given to init; with null, distance-based release does
     * nothing.
     */
    fun setIndexProvider(provider:VideoIndexProvider?) {
        this.indexProvider = provider
    }


    // 为 StrategySource 创建预渲染引擎，并按 vid 缓存
    override fun createEngine(source: Source?): TTVideoEngine? {
        if (source is StrategySource) {
            // 创建一个 TTVideoEngine 的实例
            val engine: TTVideoEngine? = createPreRenderEngine(source)
            if(engine!=null) {
                engine.setIntOption(100, 0)
                // Keyed by source.vid(); a second engine for the same vid overwrites the earlier
                // entry.
                engines[source.vid()] = engine
            }
            return engine
        }
        return null
    }

    // 按 vid 获取缓存的引擎
    fun getEngine(vid: String?): TTVideoEngine? {
        // ConcurrentHashMap rejects null keys, so a null vid returns early.
        if (vid == null) return null
        return engines[vid]
    }
    // 从缓存中移除并返回引擎
    fun removeEngine(vid: String?): TTVideoEngine? {
        if (vid == null) return null
        return engines.remove(vid)
    }

    /**
     * 视频切换时调用，目前不做处理
     */
    fun onVideoChanged(vid: String) {
    }
    /**
     * 缓存的引擎超过 3 个时，按视频索引释放距离 vid 较远的引擎
     */
    fun releaseDistantEngines(vid: String) {
        val current = vid
        // Pruning starts only when more than three engines are cached.
        if (engines.size > 3) {
            // 释放远距离引擎
            for (entry in engines.entries) {
                var targetIndex = 0
                var currentIndex = 0
                // With no provider, both indexes are 0 and nothing is released.
                targetIndex = indexProvider?.getIndex(current) ?: 0
                currentIndex = indexProvider?.getIndex(entry.key) ?: 0

                // vid 的索引比该引擎的索引大 1 以上时，释放该引擎
                if (targetIndex > currentIndex + 1) {
                    val removed = engines.remove(entry.key)
                    removed?.releaseAsync()
                }else if (targetIndex< currentIndex ) {
                    // 该引擎的索引比 vid 的索引大 3 以上时，释放该引擎
                    if(Math.abs(currentIndex -targetIndex)>3) {
                        val removed = engines.remove(entry.key)
                        removed?.releaseAsync()
                    }
                }

            }
        }
    }


    fun releaseAll() {
        // 释放所有引擎
        for (engine in engines.values) {
            engine.releaseAsync()
        }
        // Cleared after the loop, so every engine has been released before it leaves the map.
        engines.clear()
    }
}
