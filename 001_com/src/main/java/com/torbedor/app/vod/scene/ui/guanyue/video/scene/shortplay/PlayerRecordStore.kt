/*
 * Keeps a single play record in MMKV along with an in-memory copy; saving adds the previous totals
 * into the new record.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay

import com.tencent.mmkv.MMKV

internal object PlayerRecordStore {

    private const val KEY = "player_record_data"

    fun reset() {
        cachedRecord = PlayerRecordData()
        MMKV.mmkvWithID(KEY, 0).encode(KEY, cachedRecord)
    }

    private var cachedRecord: PlayerRecordData? = null

    fun getRecord(): PlayerRecordData? {
        if (cachedRecord != null) {
            return cachedRecord
        }
        cachedRecord = MMKV.mmkvWithID(KEY, 0).decodeParcelable(KEY, PlayerRecordData::class.java)
        return cachedRecord
    }

    fun saveRecord(value: PlayerRecordData) {
        // Merging reads the old cached record before it is reassigned and changes value in place,
        // so encode stores the sums: stored 30 and 2, plus saved 10 and 1, gives 40 and 3.
        cachedRecord = mergeRecord(value)
        MMKV.mmkvWithID(KEY, 0).encode(KEY, value)
    }

    fun mergeRecord(value: PlayerRecordData): PlayerRecordData {
        val mmkvData = getRecord()
        value.duration = value.duration + (mmkvData?.duration ?: 0L)
        value.count = value.count + (mmkvData?.count ?: 0)
        return value
    }
}
