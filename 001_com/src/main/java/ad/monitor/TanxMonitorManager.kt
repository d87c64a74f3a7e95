/*
 * Sends ad-tracking URLs and retries the ones that fail. Each public send tags a TrackRequest with
 * an action type, and an ioExecutor task splits it into one UrlTrackRequest per URL. Each of these
 * is keyed by the MD5 of its raw URL, checked for duplicates and sent with a blocking HTTP call. A
 * non-200 reply queues the request for retry, while a success records its hash (expose only) and
 * starts the next retry. With offline enabled, the queue and the hashes are kept in two files and
 * read back on init, which must run first because config is lateinit.
 */
package ad.monitor

import tanx.FileUtilHolder
import tanx.JsonCodec
import tanx.ListenerRegistry
import tanx.MonitorLogHolder
import tanx.NoteHolderCallback
import tanx.PlatformUtilHolder
import tanx.IListener
import tanx.UrlUtilHolder
import threadpool.ContainerFactory
import threadpool.ExecutorContainer
import threadpool.ThreadType
import tracking.ActionType
import tracking.SdkConfig
import tracking.TrackRequest
import tracking.UrlTrackRequest

object TanxMonitorManager {
    private var initialized: Boolean = false
    /**
     * Holds the expose-type models that got a 200, keyed by URL hash. An entry leaves when its
     * hash is evicted from successUrlHashes, and unlike that set this map is never written to
     * file.
     */
    private val successModels: MutableMap<String, UrlTrackRequest> = LinkedHashMap<String, UrlTrackRequest>()
    /**
     * Kept in insertion order, so first() is the oldest hash. recordSuccessHash caps it, and it is
     * restored from file, so after a restart this set alone catches repeated exposes.
     */
    private val successUrlHashes: MutableSet<String> = LinkedHashSet<String>()
    /**
     * Holds the hashes whose HTTP request is running. sendModel adds the entry just before the
     * request and removes it right after, whatever the result.
     */
    private val sendingModels: MutableMap<String, UrlTrackRequest> = LinkedHashMap<String, UrlTrackRequest>()
    private val retryQueue: ArrayDeque<UrlTrackRequest> = ArrayDeque<UrlTrackRequest>()
    private var ioExecutor: ExecutorContainer = ContainerFactory().create()
    private var mainExecutor: ExecutorContainer = ContainerFactory().create()

    private var retryTask: UrlTrackRequest? = null
    internal lateinit var config: SdkConfig

    /**
     * Holds the queue size at the last growth-triggered sync. Starting from 0, reaching 5 entries
     * syncs and stores 5, so the next such sync comes at 10. The value is never lowered, so after
     * the queue drains from 10 to 3 the next sync waits until 15.
     */
    private var lastQueueSize: Int = 0

    /**
     * Runs only once. config is stored before loadOfflineCache because that method reads it.
     */
    fun init(config: SdkConfig) {
        if (this.initialized) {
            return
        }
        this.ioExecutor.createContainer("AdMonitorManager", ThreadType.getSingle(), 2)
        this.mainExecutor.createContainer("AdMonitorManagerMain", ThreadType.getCached(), 1)
        TanxMonitorManager.config = config
        this.loadOfflineCache()
        ListenerRegistry.addListener(InitListener())
        initialized = true
    }

    /**
     * The three send methods differ only in the action type written onto the caller's model. Only
     * expose sends are blocked by earlier successes and recorded as success hashes.
     */
    fun sendPrimary(model: TrackRequest) {
        model.type = ActionType.getExpose()
        this.submitModels(model)
    }

    fun sendSecondary(model: TrackRequest) {
        model.type = ActionType.getInteract()
        this.submitModels(model)
    }

    fun sendTertiary(model: TrackRequest) {
        model.type = ActionType.getClick()
        this.submitModels(model)
    }

    /**
     * Runs on ioExecutor. An empty URL list is only reported; otherwise each URL gets a copy of
     * the request's fields and is sent in turn, each HTTP call finishing before the next URL
     * starts.
     */
    private fun buildModels(model: TrackRequest) {
        if (model.urls.isEmpty()) {
            NoteHolderCallback.noteException(model, "urls is empty")
            return
        }
        NoteHolderCallback.noteRequest(model)

        for (url in model.urls) {
            val urlRequest = UrlTrackRequest(url)
            urlRequest.nameSpace = model.nameSpace
            urlRequest.pid = model.pid
            urlRequest.params = model.params
            urlRequest.extras = model.extras
            urlRequest.cacheable = model.cacheable
            urlRequest.type = model.type
            urlRequest.title = model.title
            urlRequest.listener = model.listener
            urlRequest.parent = model

            this.sendModel(urlRequest)
        }
    }

    /**
     * Does nothing when retries are off or the hash is already queued, so a URL waits in the queue
     * at most once.
     */
    private fun addToRetryQueue(hash: String, model: UrlTrackRequest) {
        if (!this.config.retryEnabled) {
            return
        }
        if (isInRetryQueue(hash)) {
            return
        }
        // The configured retry count is copied to each newly queued model and counted down by
        // retryNextTask; a failed retry keeps its count and start time.
        if (!model.isRetry) {
            model.retryTimes = config.retryTimes
            model.startTime = PlatformUtilHolder.currentTimeMillis()
        }
        this.retryQueue.addLast(model)

        if (this.retryQueue.size - this.lastQueueSize >= 5) {
            this.lastQueueSize = this.retryQueue.size
            this.scheduleSyncToFile()
        }
    }

    private fun isInRetryQueue(hash: String): Boolean {
        for (item in this.retryQueue) {
            if (item.urlHash == hash) {
                return true
            }
        }
        return false
    }

    /**
     * A non-cacheable model is never a duplicate. A cacheable one is a duplicate if its hash is
     * queued or in flight, and an expose is also one if it already succeeded. A retry passes
     * because retryNextTask has already taken it off the queue.
     */
    private fun isDuplicate(hash: String, model: TrackRequest): Boolean {
        if (!model.cacheable) {
            return false
        }
        if (this.isInRetryQueue(hash)) {
            return true
        }
        if (this.sendingModels.containsKey(hash)) {
            return true
        }
        if (ActionType.getExpose() == model.type) {
            if (this.successModels.containsKey(hash)) {
                return true
            }
            return this.successUrlHashes.contains(hash)
        }
        return false
    }

    private fun loadOfflineCache() {
        if (!this.config.offlineEnabled) {
            MonitorLogHolder.logInfo(TAG, "readFromFile", "enableOffline is false")
            return
        }
        this.ioExecutor.execute {
            this.readFromFile()
        }
    }

    /**
     * Models from the file are appended directly, which skips addToRetryQueue's dedup and count
     * setup. An undecodable file is deleted. In the code here, these entries are retried only
     * after a later success calls retryNextTask.
     */
    private fun readFromFile() {
        val fileUtilInstance = FileUtilHolder
        val jsonString = fileUtilInstance.readFromFile(CACHE_KEY_URLS)

        if (jsonString.isNotEmpty()) {
            val decodeResult = JsonCodec.decodeModels(jsonString)
            if (decodeResult == null) {
                MonitorLogHolder.logInfo(TAG, "readFromFile", "decodeMonitorModels return null, clear file.")
                fileUtilInstance.deleteFile(CACHE_KEY_URLS)
            } else {
                for (item in decodeResult) {
                    this.retryQueue.addLast(item)
                }
            }
        }

        val hashString = FileUtilHolder.readFromFile(CACHE_KEY_HASHES)

        if (hashString.isNotEmpty()) {
            val tempSet = JsonCodec.decodeStrings(hashString)
            this.successUrlHashes.addAll(tempSet)
        }
    }

    /**
     * The catch reports on the model any exception thrown out of execute.
     */
    private fun submitModels(model: TrackRequest) {
        try {
            ioExecutor.execute {
                this.buildModels(model)
            }
        } catch (e: Exception) {
            NoteHolderCallback.noteException(model, e.stackTraceToString())
        }
    }

    private fun sendModel(model: UrlTrackRequest) {
        // The hash is taken from the raw URL before macros are replaced, so two requests with the
        // same URL template but different params share one key.
        val urlHash = PlatformUtilHolder.md5(model.url)

        if (model.url.isEmpty() || urlHash.isEmpty()) {
            NoteHolderCallback.noteError(model, "url_is_empty_or_hash_error")
            MonitorLogHolder.logInfo(TAG, "asyncSend", "url is empty or hash error, url: ${model.url}, hash: $urlHash")
            return
        }

        model.urlHash = urlHash

        val domain = UrlUtilHolder.extractHost(model.url)
        val noteCallback = NoteHolderCallback

        if (domain.isEmpty()) {
            noteCallback.noteError(model, "domain_not_right")
            MonitorLogHolder.logInfo(TAG, "asyncSend", "domain not right, url: ${model.url}")
            return
        }

        if (this.isDuplicate(urlHash, model)) {
            noteCallback.noteDuplicate(model)
            MonitorLogHolder.logInfo(TAG, "asyncSend", "url duplicated, url: ${model.urlHash}")
            return
        }
        // The hash is marked before the request, so a second cacheable send of the same hash in
        // the meantime counts as a duplicate.
        this.sendingModels[urlHash] = model

        val realUrl = UrlUtilHolder.replaceMacros(model.url, model.params)

        model.handledUrl = realUrl
        noteCallback.noteStart(model, domain, urlHash)

        val httpResult = PlatformUtilHolder.httpRequest(realUrl)

        this.sendingModels.remove(urlHash)

        // Only exactly 200 counts as success; a 204 or any other code takes the retry path.
        if (httpResult.code == 200) {
            if (ActionType.getExpose() == model.type) {
                this.successModels[urlHash] = model
            }
            this.recordSuccessHash(urlHash, model)
            this.retryQueue.remove(model)
            // A negative retryTimes skips the file sync after each success.
            if (config.retryTimes >= 0) {
                this.scheduleSyncToFile()
            }
            // Each success starts at most one retry, so queued entries drain one per successful
            // send.
            this.retryNextTask()
            noteCallback.noteSuccess(model, domain, urlHash)
            MonitorLogHolder.logInfo(TAG, "asyncSend", "success, url: ${model.urlHash}, isRetry: ${model.isRetry}")
        } else {
            // The model moves from in-flight to the retry queue, and only then are its code and
            // message set.
            this.addToRetryQueue(urlHash, model)
            model.code = httpResult.code
            model.errorMessage = httpResult.message
            noteCallback.noteFail(model, domain, urlHash)
            MonitorLogHolder.logInfo(TAG, "asyncSend", "fail, url: ${model.urlHash}, isRetry: ${model.isRetry}")
        }
    }

    /**
     * Records expose hashes only. When the set is full, the oldest hash is evicted from both
     * collections first: with 100 stored, the 101st removes the first one inserted and the size
     * stays 100.
     */
    private fun recordSuccessHash(urlHash: String, model: UrlTrackRequest) {
        if (ActionType.getExpose() != model.type) {
            return
        }
        if (this.successUrlHashes.size >= MAX_HASH_SIZE) {
            val first = this.successUrlHashes.first()
            this.successUrlHashes.remove(first)
            this.successModels.remove(first)
        }
        this.successUrlHashes.add(urlHash)
    }

    /**
     * Returns true while less than a day has passed since startTime. For example, with startTime
     * 1000 and now 86,401,000, the gap is exactly 86,400,000, so the model has expired.
     */
    private fun isModelValid(model: UrlTrackRequest): Boolean {
        val currentTime = PlatformUtilHolder.currentTimeMillis()
        // 24 * 60 * 60 * 1000
        return currentTime - model.startTime < (60 * 60 * 24 * 1000)
    }

    /**
     * A retry starts only when retries are enabled, the queue is not empty, and either no earlier
     * retry exists or that retry's hash is no longer in sendingModels. With retryTimes 3, a model
     * is sent with counts 2, 1 and 0, then dropped.
     */
    private fun retryNextTask() {
        if (!this.config.retryEnabled) {
            return
        }
        if (this.retryQueue.isNotEmpty() && (this.retryTask == null || !this.sendingModels.containsKey(this.retryTask!!.urlHash))) {
            val model = this.retryQueue.removeFirst()
            // retryTimes counts the retries left: an entry older than 24 hours or with no retries
            // left is dropped, and the file is rewritten without it.
            if (this.isModelValid(model) && model.retryTimes > 0) {
                this.retryTask = model
                model.retryTimes = model.retryTimes - 1
                model.isRetry = true
                MonitorLogHolder.logInfo(TAG, "doRetryTask", "retryTimes: ${model.retryTimes}, url: ${model.urlHash}")
                this.ioExecutor.execute {
                    this.sendRetryTask(model)
                }
            } else {
                this.scheduleSyncToFile()
            }
        }
    }

    /**
     * Reuses sendModel. Because isRetry is already true, a failure requeues the model without
     * resetting its count.
     */
    private fun sendRetryTask(model: UrlTrackRequest) {
        this.sendModel(model)
    }

    private fun scheduleSyncToFile() {
        if (!this.config.offlineEnabled) {
            MonitorLogHolder.logInfo(TAG, "syncToFile", "enableOffline is false")
            return
        }
        this.ioExecutor.execute {
            this.writeToFile()
        }
    }

    /**
     * Each call rewrites both files with a snapshot of the whole retry queue and success hash set.
     */
    private fun writeToFile() {
        val tempList = mutableListOf<UrlTrackRequest>()
        for (item in this.retryQueue) {
            tempList.add(item)
        }
        val modelResult = JsonCodec.encodeModels(tempList)
        val hashResult = JsonCodec.encodeStrings(this.successUrlHashes)

        MonitorLogHolder.logInfo(TAG, "syncToFile", "try to write to file")

        val fileUtilInstance = FileUtilHolder
        fileUtilInstance.writeToFile(CACHE_KEY_URLS, modelResult)
        fileUtilInstance.writeToFile(CACHE_KEY_HASHES, hashResult)
    }

    interface TraceReporter {
        fun report(event: String, value: Int, name: String, ip: String?, mac: String?, extras: Map<String, String>)
    }

    interface ResultListener {
        fun onSuccess(model: UrlTrackRequest)
        fun onFailure(model: UrlTrackRequest)
    }

    internal class InitListener : IListener

    private const val TAG = "TanxMonitorManager"
    /**
     * These are the file keys passed to FileUtilHolder for the success hashes and the retry queue.
     */
    private const val CACHE_KEY_HASHES = "tanx_monitor_success_url_hash"
    private const val CACHE_KEY_URLS = "tanx_monitor_retry_cache"
    private const val MAX_HASH_SIZE = 100
}
