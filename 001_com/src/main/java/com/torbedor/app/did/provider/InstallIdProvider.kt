/*
 * Supplies an install ID through KeyValueStore.getOrCreate, with a new random UUID as the
 * fallback. The lazy holder keeps the value for the process, so fetchId and getInstallId return
 * the same string on every call.
 */
package com.torbedor.app.did.provider

import android.content.Context
import com.torbedor.app.did.DidLogger
import java.util.UUID
import storage.KeyValueStore

@Suppress("SpellCheckingInspection")
object InstallIdProvider : IdSource {
    override val key: String
        get() = "install_id"

    private val installIdHolder: String by lazy {
        KeyValueStore.store.getOrCreate("eva_key_install_id") {
            createId().also { DidLogger.log(msg = "【InstallId】新建：$it") }
        }
    }

    private fun createId(): String {
        return UUID.randomUUID().toString()
    }

    override suspend fun fetchId(context: Context): String {
        return getInstallId()
    }

    fun getInstallId(): String {
        return installIdHolder
    }
}
