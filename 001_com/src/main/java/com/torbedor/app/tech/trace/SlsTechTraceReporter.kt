/*
 * Sends technical trace events to an SLS log store through one process-wide producer client, and
 * keeps that client's access key usable. init registers this reporter with AbsTechTrace and builds
 * the producer config from a saved key, or from empty strings if none is saved. It also wires a
 * send callback that starts a key refresh when a send is unauthorized or has invalid parameters.
 * report filters each trace and may hand it to a thread pool. sendTrace then queues the trace in
 * CompensationLogic while no client exists, or adds it as a log with merged public properties.
 * refreshAccessKey fetches a new config on an IO coroutine within failure and request caps.
 * updateAccessKey applies that config to the live producer config, saves it, and replays queued
 * traces once.
 */
package com.torbedor.app.tech.trace

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import android.util.Log as AndroidLog
import com.aliyun.sls.android.producer.Log
import com.aliyun.sls.android.producer.LogProducerCallback
import com.aliyun.sls.android.producer.LogProducerClient
import com.aliyun.sls.android.producer.LogProducerConfig
import com.aliyun.sls.android.producer.LogProducerResult
import com.google.gson.Gson
import com.torbedor.app.tech.trace.api.AbsTechTrace
import com.torbedor.app.tech.trace.api.CompensationLogic
import java.io.File
import java.util.Locale
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 基于阿里云 SLS 上报日志
 *
 * 初始化参见 [init]
 */
object SlsTechTraceReporter : AbsTechTrace.Reporter {

    /**
     * Set on the first init call, so any later call returns before touching the config or client.
     */
    @Volatile
    private var initialized: Boolean = false
    /**
     * Common properties, merged first into the public part of every sent log.
     */
    private var slsProperties: JSONObject? = null
    /**
     * Invoked on every send, so it can return values that change over time; its keys override the
     * common properties.
     */
    private var extraPropertyFactory: (() -> JSONObject?)? = null
    /**
     * Only used when report is called on the main thread; when it is null, sending always happens
     * on the calling thread.
     */
    private var threadPool: ExecutorService? = null

    // 请求次数
    private var requestCount = 0

    // 已连续失败次数
    private var consecutiveFailures = 0

    /**
     * Kept after init so a key refresh can change the endpoint, project and keys on the config the
     * live client was built from.
     */
    @SuppressLint("StaticFieldLeak")
    private var producerConfig: LogProducerConfig? = null
    /**
     * Null until init builds it; while null, sendTrace queues traces in CompensationLogic instead
     * of sending.
     */
    private var producerClient: LogProducerClient? = null
    /**
     * Holds the latest refresh coroutine, so a new refresh can cancel one that is still running.
     */
    private var accessKeyJob: Job? = null

    // 日志输出回调
    private var logCallback: ((Int, String, String?, Throwable?) -> Unit)? = null

    // AccessKey存储管理
    private var accessKeyStorage: AccessKeyStorage? = null

    // 补偿逻辑是否已执行（防止多次执行）
    @Volatile
    private var compensationDone = false

    /**
     * 初始化,将SLS上报注册到AbsTechTrace简化上报,若不调用init,则请用户根据业务自行上报
     *
     * @param context 建议传递 {Application} 的context,client内部自行处理[Context.getApplicationContext]
     * @param callback 由于写入是异步，回调返回写入结果
     *
     * @param cfgBlock 配置闭包 {LogProducerConfig.() -> Unit}
     */
    fun init(
        context: Context,
        callback: LogProducerCallback? = null,
        cfgBlock: (LogProducerConfig.() -> Unit) = {}
    ){
        if (initialized) {
            return
        }
        // Set before the client exists, so a trace reported in this window reaches sendTrace with
        // a null client and is queued.
        initialized = true

        AbsTechTrace.registerReporter(this)

        // The application context is used for storage and the producer, so an Activity passed in
        // is not held here.
        val appContext = context.applicationContext

        // 初始化 AccessKey 存储管理
        accessKeyStorage = AccessKeyStorage.getInstance(appContext, logCallback)

        // 尝试加载已保存的AccessKey，优先使用保存的
        val savedAccessKey = accessKeyStorage?.loadAccessKey()
        // With no saved key, the config is built with empty credentials; the check after the
        // client is built then delays the compensation replay until a refresh supplies a key.
        val finalAccessKeyId = savedAccessKey?.accessKeyId ?: ""
        val finalAccessKeySecret = savedAccessKey?.accessKeySecret ?: ""

        if (savedAccessKey != null) {
            log(msg = "【AK/SK】使用本地保存的AccessKey初始化，accessKeyId: ${savedAccessKey.accessKeyId},accessKeySecret: ***")
        } else {
            log(msg = "【AK/SK】使用默认AccessKey初始化")
        }

        // The log store is derived from the package name, for example "com.Example.app" becomes
        // "com-example-app". A later key refresh never changes it.
        val id = context.packageName.replace(".", "-").lowercase(Locale.ROOT);
        val config =
                LogProducerConfig(
                        appContext, // context
                        "https://cn-beijing.log.aliyuncs.com", // cn-beijing domain
                        "torbedor-tech-log",    // project : sls项目名称
                        id,  // logstore: sls项目下的日志库名称
                        finalAccessKeyId,  // accesskeyId
                        finalAccessKeySecret  // accesskeySecret
                )
            /*
			 * 按特定大小进行聚合，单位：Byte。
			 * 	1. 大小为 1024 * 1024 = 1 MB
			 * 	2. 预计算大小，并不精确
			 */
            config.setPacketLogBytes(1024 * 1024 * 1);
            // 按log条数进行聚合。同上。
            config.setPacketLogCount(1024)
            // 设置聚合的时间间隔,单位：毫秒。即到了该时间间隔后，不论字节数有没有达到设定值，都执行一次聚合，将数据发出。
            config.setPacketTimeout(3000)
            // Producer内部LogGroup缓存大小的上限。单位：Byte。
			config.setMaxBufferLimit(64 * 1024 * 1024)
            // 发送超时时间与连接超时时间。单位：秒。
            config.setConnectTimeoutSec(10)
            config.setSendTimeoutSec(10)
            // 与destroy方法相关，设置等待发送结果/等待日志发送的最大时间。单位：秒。
            config.setDestroyFlusherWaitSec(2)
            config.setDestroySenderWaitSec(2)
            // 数据传输时的压缩方法，使用zstd压缩
            config.setCompressType(LogProducerConfig.CompressType.ZSTD)
            // 数据对齐方式，会使用ntp来对齐服务器端时间
            config.setNtpTimeOffset(3)
            // 从Producer端开始计算，日志在缓存中的最大等待时间。
            config.setMaxLogDelayTime(604800)
            // 指定网络不可用时，是否丢弃主动推送的日志
            config.setDropDelayLog(0)
            // 指定鉴权失败时，是否丢弃主动推送的日志
            config.setDropUnauthorizedLog(0)
            // 指Producer的回调方法是否放在sender线程内构造
            config.setCallbackFromSenderThread(true);
            // 指示是否启用日志持久化(best efforts)。0 表示不启用，1表示启用
            config.setPersistent(1);
            // 持久化文件路径
            config.setPersistentFilePath(File(context.filesDir, "sls_log_data.dat").absolutePath)
            // 指定日志聚合组等待写入持久化文件的时间
            config.setPersistentForceFlush(0)
            // 指定最大持久化文件数量
            config.setPersistentMaxFileCount(10)
            // 指定持久化文件的最大长度。单位：Byte。
            config.setPersistentMaxFileSize(1024 * 1024 * 1)
            // 指定本地持久化数据库最大缓存日志条数
            config.setPersistentMaxLogCount(65536)

        // Runs after all defaults, so the caller can override any of them before the client is
        // built from this config.
        cfgBlock(config)

        this.producerConfig = config

        this.producerClient = LogProducerClient(config) { result: Int,
                                                          logBytes: String?,
                                                          errorMessage: String,
                                                          packageId: Int,
                                                          logUUID: Int ->
            run {
                // The caller's callback receives every result first, before the refresh check.
                callback?.onCall(result, logBytes, errorMessage, packageId, logUUID)
                val producerResult = LogProducerResult.fromInt(result)
                // 检查是否是AccessKey相关的错误，是则刷新 AccessKey
                if (LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED == producerResult
                    || LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID == producerResult) {
                    // Only starts a coroutine, so the callback thread returns at once; the caps
                    // inside refreshAccessKey limit how often repeated unauthorized results can
                    // trigger a request.
                    refreshAccessKey()
                }
            }
        }

        // 检查 AccessKey 是否有效
        if (finalAccessKeyId.isNotEmpty() && finalAccessKeySecret.isNotEmpty()) {
            // AccessKey有效，立即执行补偿逻辑
            log(msg = "【AK/SK】AccessKey有效，立即执行补偿逻辑")
            // Replays traces queued before the client existed; compensationDone stays false here,
            // so the first updateAccessKey runs this replay and the blacklist fetch once more.
            CompensationLogic.reportAll()
            TechTraceFilter.fetchBlacklist()
        } else {
            // AccessKey无效，将在首次updateAccessKey时执行补偿逻辑
            log(msg = "【AK/SK】AccessKey无效或为空，将在首次updateAccessKey时执行补偿逻辑")
        }
    }

    /**
     * Does nothing when no log callback is set.
     */
    fun log(
        level: Int = AndroidLog.DEBUG,
        tag: String = "eva_tech_trace",
        msg: String,
        e: Throwable? = null,
    ) {
        logCallback?.invoke(level, tag, msg, e)
    }

    private fun Number.toJSJsonNumberString(): String {
        return runCatching {
            JSONObject.numberToString(this)
        }.getOrDefault("")
    }

    fun setBlacklist(blacklist: Map<String, Int>) {
        TechTraceFilter.updateBlacklist(blacklist)
    }

    /**
     * 自定义属性,如通用的环境、渠道等
     *
     */
    fun setExtraPropertyFactory(block: () -> JSONObject?) {
        // Replaces any earlier factory; only the latest one is used.
        this.extraPropertyFactory = block
    }

    override fun report(trace: AbsTechTrace, flush: Boolean) {
        //本地开关拦截
        if (TechTraceFilter.isSwitchedOff(trace)) {
            // A filtered trace is dropped here, not queued for compensation.
            log(
                level = AndroidLog.ERROR,
                msg = "【上报】【${trace.eventName}】被过滤，不执行上报",
            )
            return
        }

        val eventNameInLowerCase = trace.eventName.lowercase(Locale.ROOT)

        if (eventNameInLowerCase != trace.eventName) {
            // The naming check only logs; the trace is still sent under its original name.
            log(
                level = AndroidLog.ERROR,
                msg = "【上报】【警告】【${trace.eventName}】技术埋点的 eventName 命名不符合规范，应该使用 小写字母 + 下划线 命名，不应该使用驼峰命名",
            )
        }

        // Read once, so a concurrent setThreadPool can't change the branch taken below.
        val localThreadPool = threadPool
        if (localThreadPool == null) {
            sendTrace(trace, flush)
        } else if (Thread.currentThread() != Looper.getMainLooper().thread) {
            sendTrace(trace, flush)
        } else {
            localThreadPool.execute {
                sendTrace(trace, flush)
            }
        }
    }

    /**
     * 设置输出回调，可用于日志输出
     *
     * @param block 回调函数
     */
    fun setLogCallback(block: (Int, String, String?, Throwable?) -> Unit) {
        // Takes effect for later log calls in this object.
        this.logCallback = block
    }

    /**
     * 注册请求提供者，
     *
     * @param provider 请求提供者
     */
    fun registerRequestProvider(provider: RequestProvider) {
        RequestProvider.setProvider(provider)
    }

    /**
     * 设置通用属性（公参）
     *
     * @param properties 通用属性对象
     */
    fun setCommonProperties(properties: JSONObject) {
        // Stored as given and merged into every later send.
        this.slsProperties = properties
    }

    /**
     * 指定线程池
     *
     * @param threadPool 用于执行上报逻辑的线程池
     */
    fun setThreadPool(threadPool: ExecutorService) {
        this.threadPool = threadPool
    }

    private fun sendTrace(trace: AbsTechTrace, flush: Boolean){
        // Local copy, so the null check and the addLog call use the same client.
        val tempSlsClient = producerClient
        if (tempSlsClient == null) {
            //sls 未初始化完善,刷入补偿队列等待发送
            CompensationLogic.add(trace)
        } else {
            val publicProperties = JSONObject()
            // Merge order sets precedence. Extra properties override common ones, and the event
            // key written next overrides both. For example, common {channel:"a"} and extra
            // {channel:"b"} give "b".
            mergeProperties(publicProperties, slsProperties)
            mergeProperties(publicProperties, extraPropertyFactory?.invoke())
            publicProperties.put("event", "task_rd_${trace.eventName}")
            // The whole trace object is serialized by Gson and sent under the properties key; the
            // public properties go under the public key.
            val content = gson.toJson(trace)
            val log = Log()
            log.putContent(PROPERTIES_TAG, content)
            log.putContent(PUBLIC_TAG, publicProperties)
            // The second argument is 1 to send this log right away, or 0 to leave it to the packet
            // size, count and timeout rules.
            val addLog: LogProducerResult? = tempSlsClient.addLog(log, if (flush) 1 else 0)
            log(
                    msg = "【上报】【${trace.eventName}】上报结果：" +
                            "$addLog \n \u516c\u53c2：$publicProperties \n \u4e1a\u52a1\u53c2：$content"
            )
        }
    }

    /**
     * 刷新 AccessKey，当检测到 AccessKey 失效时调用
     */
    private fun refreshAccessKey() {
        // Requests are allowed while the failure count is 0 to 3; at 4 or more, refresh stops
        // until a success resets it.
        if (consecutiveFailures > 3) {
            log(
                    msg = "【AK/SK】已连续请求失败次数超过最大值【3】，不再发起新的请求"
            )
            return
        }

        // Counts finished, uncancelled attempts. Once 11 have completed, no further request is
        // made.
        if (requestCount > 10) {
            log(
                    msg = "【AK/SK】已连续请求次数超过最大值【10】，不再发起新的请求"
            )
            return
        }
        // 取消之前的请求（如果有）
        accessKeyJob?.cancel()

        accessKeyJob = GlobalScope.launch(Dispatchers.IO) {
            // 调用上层应用提供的接口请求最新的 AccessKey
            val result: Result<SlsConfig?> = runCatching {
                // Logged inside runCatching, so an exception thrown while logging also counts as a
                // failed request.
                log(msg = "【AK/SK】发起请求，当前请求次数为【$requestCount】，已连续失败次数为【$consecutiveFailures】")
                RequestProvider.requestSlsConfig()
            }
            log(msg = "请求结果:$result")
            if (result.isFailure) {
                // Only thrown requests count here; a null config skips both this and the key
                // update, but still adds to requestCount.
                consecutiveFailures++
                // 上报请求失败
                AccessKeyFailureTrace(
                        status = consecutiveFailures,
                        error = result.exceptionOrNull(),
                ).report()
            }
            val config = result.getOrNull()
            config?.run {
                val accessKeyId = config.accessKeyId
                val accessKeySecret = config.accessKeySecret

                // 检查 accessKeyId 和 accessKeySecret 是否为非空字符串
                if (accessKeyId.isNullOrBlank() || accessKeySecret.isNullOrBlank()) {
                    log(
                        level = AndroidLog.ERROR,
                        msg = "【AK/SK】服务端返回的AccessKey信息无效或JSON解析失败: accessKeyId='${config.accessKeyId}', accessKeySecret='***'"
                    )
                    // 上报 AccessKey 无效
                    consecutiveFailures++
                    AccessKeyFailureTrace(
                        status = consecutiveFailures,
                        error = IllegalArgumentException("服务端返回的AccessKey信息无效或JSON解析失败"),
                    ).report()
                    // Leaves before the requestCount increment, so responses with blank keys count
                    // only as failures.
                    return@launch
                }

                // The log store was fixed at init from the package name and is not taken from this
                // config.
                log(
                    msg = "更新配置信息,但logstore不更新:$config"
                )
                // 更新 Endpoint 和 Project（如果提供）
                config.endpoint?.let { endpoint ->
                    producerConfig?.setEndpoint(endpoint)
                }
                // Endpoint and project change only when the response provides them; otherwise the
                // current values stay.
                config.project?.let { project ->
                    producerConfig?.setProject(project)
                }
                // 更新 AccessKey
                updateAccessKey(accessKeyId, accessKeySecret, config.securityToken)
                // 成功后重置连续失败计数
                consecutiveFailures = 0
            }
            // A job cancelled by a newer refresh does not add to the count, so superseded attempts
            // aren't charged against the cap.
            if (coroutineContext.isActive) {
                // 只有在协程未被取消时才自增
                requestCount++
            }
        }
    }

    /**
     * 更新 SLS 客户端的 AccessKey
     * 有 securityToken 时调用 resetSecurityToken，否则直接设置 AccessKey。
     *
     * @param accessKeyId AccessKeyId
     * @param accessKeySecret AccessKeySecret
     * @param securityToken SecurityToken (可选)
     */
    private fun updateAccessKey(accessKeyId: String, accessKeySecret: String, securityToken: String?) {
        log(
                msg = "【AK/SK】更新 accessKeyId：$accessKeyId;accessKeySecret：***;securityToken：***;"
        )
        // A blank token means a plain key pair; otherwise all three values go to the config
        // together as a token-based credential.
        if (securityToken.isNullOrBlank()) {
            producerConfig?.setAccessKeyId(accessKeyId)
            producerConfig?.setAccessKeySecret(accessKeySecret)
        } else {
            producerConfig?.resetSecurityToken(accessKeyId, accessKeySecret, securityToken)
        }
        // 保存AccessKey信息
        accessKeyStorage?.saveAccessKey(accessKeyId, accessKeySecret, securityToken)
        //首次updateAccessKey时执行补偿逻辑
        synchronized(this) {
            if (!compensationDone) {
                log(msg = "【AK/SK】首次updateAccessKey，执行延迟补偿逻辑")
                CompensationLogic.reportAll()
                TechTraceFilter.fetchBlacklist()
                compensationDone = true
            }
        }
    }

    /**
     * Copies each key of extraProperties into baseProperties, overwriting existing keys. Null and
     * empty-string values are skipped, so an extra {channel:""} leaves an existing channel
     * unchanged. A failing put affects only that key.
     */
    private fun mergeProperties(baseProperties: JSONObject, extraProperties: JSONObject?): JSONObject {
        extraProperties?.keys()?.let { keysIterator ->
            while (keysIterator.hasNext()) {
                val key: String = keysIterator.next()
                runCatching {
                    val value = extraProperties.opt(key)
                    if (value != null && value != "") {
                        baseProperties.put(key, value)
                    }
                }
            }
        }
        return baseProperties
    }

    /**
     * Created on the first send and then reused for all traces.
     */
    private val gson by lazy { Gson() }

    /**
     * Content keys in each SLS log: the serialized trace goes under the first, the merged public
     * properties under the second.
     */
    private const val PROPERTIES_TAG = "properties"
    private const val PUBLIC_TAG = "public"
}
