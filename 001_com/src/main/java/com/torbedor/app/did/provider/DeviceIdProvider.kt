/*
 * Resolves a server-assigned device ID. Each registered IdSource is queried in parallel on the IO
 * dispatcher, and the non-blank results are merged over a fixed map of device, OS, time-zone and
 * region fields. That map is posted to reportUrl through the IHttpFetcher obtained from the
 * Router. The parsed DidModel's deviceId completes the deferred supplied by AbsIdProvider, and is
 * persisted only when no ID was stored before. Any exception on this path completes the deferred
 * with null instead of propagating.
 */
package com.torbedor.app.did.provider

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.torbedor.app.did.reportUrl
import com.torbedor.app.did.DidLogger
import com.torbedor.app.did.DidModel
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.IHttpFetcher
import com.torbedor.router.api.Router
import java.util.TimeZone
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import storage.KeyValueStore

object DeviceIdProvider : AbsIdProvider("device_id") {

    /**
     * Sources are keyed by IdSource.key, so registering a second source with the same key replaces
     * the first; each key also becomes a request parameter name.
     */
    private val providers = mutableMapOf<String, IdSource>()

    override fun getTimeoutMillis(): Long {
        // Base timeout plus 5000 ms; for example, a base of 3000 gives 8000.
        return super.getTimeoutMillis() + 5000
    }

    /**
     * Falls back to the ID persisted in an earlier run when the base class returns null.
     */
    override fun peekCachedId(): String? {
        return super.peekCachedId() ?: cacheId
    }

    override suspend fun initId(context: Context, deferred: CompletableDeferred<String?>) {
        try {
            val idFetches: List<Deferred<Pair<String, String?>>> = providers.map {
                GlobalScope.async(
                    Dispatchers.IO
                ) {
                    // A throwing source yields a null value for its key rather than failing the
                    // whole awaitAll.
                    it.key to runCatching { it.value.fetchId(context) }.getOrNull()
                }
            }
            val idResults = idFetches.awaitAll()
            val extras: Map<String, String> =
                idResults.filter { !it.second.isNullOrBlank() }.map { it.first to it.second!! }.toMap()
            val params = buildParams(context) + extras
            DidLogger.log(msg = "【params】：$params")

            // A missing fetcher route throws here and lands in the catch below, which completes
            // with null.
            val response = (Router.getInstance().getProvider("/main/net/fetcher") as? IHttpFetcher
                ?: throw NullPointerException("通过路由【/main/net/fetcher】获取IHttpFetcher失败"))
                .fetch(ReportRequest(url = reportUrl, builder = ParamsResponseBuilder(params)))
                .body.string

            // Anything thrown while parsing also ends in the catch, which completes with null.
            val result = GenericResult<DidModel>(response, DidModel::class.java).getOrThrow()

            DidLogger.log(msg = "【response】：$result")

            // On a first run this persists the server ID; cacheId was already read by buildParams,
            // so it keeps its old empty value for the rest of this process.
            if (cacheId.isNullOrEmpty()) {
                KeyValueStore.store.putString("eva_key_device_id", result.deviceId)
            } else {
                // The server ID is compared with the cached one; a mismatch is not acted on.
                cacheId == result.deviceId
            }
            deferred.complete(result.deviceId)
        } catch (e: Throwable) {
            DidLogger.log(level = 6, msg = "【error】", e = e)
            deferred.complete(null)
        }
    }

    private fun buildParams(context: Context) = mutableMapOf<String, String>().apply {
        // Empty on a first run, so the request carries no prior ID.
        this["device_id"] = cacheId.orEmpty()
        this["device_platform"] = "android"
        this["device_type"] = Build.MODEL
        val brand = Build.BRAND
        this["brand"] = brand
        this["device_brand"] = brand
        this["os"] = "android"
        this["os_api"] = Build.VERSION.SDK_INT.toString()
        this["hevc_supported"] = "1"
        val zone = TimeZone.getDefault()
        // Raw offset in milliseconds, excluding daylight saving; UTC+8 gives 28800000.
        this["tz_offset"] = zone.rawOffset.toString()
        this["tz_name"] = "${zone.displayName}"
        this["tz_id"] = "${zone.id}"
        runCatching {
            // Reads the SIM state; the value is not used.
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.simState
        }
        this["sim_region"] = "cn"
        this["sys_region"] = "CN"
        this["sim_oper"] = "CN"
    }

    /**
     * Read once on first access and not refreshed by the store write in initId.
     */
    private val cacheId by lazy {
        KeyValueStore.store.getString("eva_key_device_id")
    }

    fun getCachedId(): String? = cacheId

    /**
     * Sources added after initId has mapped the providers are not queried in that run.
     */
    fun register(vararg providers: IdSource) {
        providers.forEach { this.providers[it.key] = it }
    }

    fun unregister(vararg providers: IdSource) {
        providers.forEach { this.providers.remove(it.key) }
    }
}
