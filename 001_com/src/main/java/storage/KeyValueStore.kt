package storage

import com.torbedor.mmkvstore.KVStorage

/** The eva modules' key-value store (ids that must last across launches). */
object KeyValueStore : KVStorage() {
    private const val NAME = "eva_kv"

    val store: KeyValueStore get() = this

    fun getString(key: String): String? = obtainSP(NAME).getString(key, null)

    fun putString(key: String, value: String) {
        doCommit(obtainEditor(NAME).putString(key, value))
    }

    /** The stored value, or the one create makes, stored for later calls. */
    fun getOrCreate(key: String, create: () -> String): String =
        getString(key) ?: create().also { putString(key, it) }

    /** The store itself, for Java callers. */
    @JvmStatic
    fun getInstance(): KeyValueStore = this

    fun getString(key: String, defaultValue: String): String = getString(key) ?: defaultValue
}
