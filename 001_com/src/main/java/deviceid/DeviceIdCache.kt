package deviceid

import storage.KeyValueStore

/** The device id the server gave (DeviceIdProvider stores it), null before the first report. */
object DeviceIdCache {
    const val KEY = "eva_key_device_id"

    fun getId(): String? = KeyValueStore.getString(KEY)
}
