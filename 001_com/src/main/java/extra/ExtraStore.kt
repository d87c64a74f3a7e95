package extra

import storage.KeyValueStore

/** The extra device info sent as p35 with each request; empty until one is stored. */
object ExtraStore {
    private const val KEY = "eva_key_extra"

    fun readExtra(): String = KeyValueStore.getString(KEY).orEmpty()
}
