/*
 * Obtains a device id through the SmAntiFraud SDK and persists it in key-value storage. initId
 * registers a callback bound to the caller's deferred, starts SDK creation on an IO coroutine,
 * then queries the device id. The callback later completes that deferred with the server id, or
 * with the stored id on error. option is lateinit, so reading it before assignment throws.
 */
package com.torbedor.app.did.provider

import android.content.Context
import com.ishumei.smantifraud.SmAntiFraud
import com.torbedor.app.did.DidLogger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import storage.KeyValueStore

object ShumeiIdProvider : AbsIdProvider("shumei_id") {

    /**
     * Read once on first access, so later writes in onSuccess are not reflected here.
     */
    private val cacheId by lazy { KeyValueStore.getString("eva_key_shumei_id") }

    /**
     * Falls back to the stored id when the inherited lookup yields null.
     */
    override fun peekCachedId(): String? = super.peekCachedId() ?: cacheId

    lateinit var option: SmAntiFraud.SmOption

    override suspend fun initId(context: Context, deferred: CompletableDeferred<String?>) {
        // Wraps the previously registered callback so it still receives results.
        SmAntiFraud.registerServerIdCallback(
            ServerIdCallback(deferred, SmAntiFraud.getServerIdCallback())
        )
        GlobalScope.launch(Dispatchers.IO) {
            SmAntiFraud.create(context, option)
        }
        SmAntiFraud.getDeviceId()
    }

    // Completes the pending deferred with the server id and forwards results to the previously registered callback.
    class ServerIdCallback(
        var deferred: CompletableDeferred<String?>?,
        val callback: SmAntiFraud.IServerSmidCallback?
    ) : SmAntiFraud.IServerSmidCallback {
        override fun onError(errCode: Int) {
            DidLogger.log(msg = "【数美】请求数美id失败，errCode：$errCode")
            deferred?.complete(ShumeiIdProvider.cacheId)
            // Clearing the deferred makes any later callback on this instance skip completion.
            deferred = null
            callback?.onError(errCode)
        }

        override fun onSuccess(boxId: String?) {
            // A server id equal to the cached one completes the deferred without storing it again.
            if (boxId != ShumeiIdProvider.cacheId) {
                DidLogger.log(msg = "【数美】回调请求id")
                deferred?.complete(boxId)
                deferred = null
                // Only a non-null, changed id is written, under the key cacheId reads.
                if (boxId != null) KeyValueStore.putString("eva_key_shumei_id", boxId)
            } else {
                DidLogger.log(msg = "【数美】回调缓存id")
                deferred?.complete(boxId)
                deferred = null
            }
            callback?.onSuccess(null)
        }

    }

}
