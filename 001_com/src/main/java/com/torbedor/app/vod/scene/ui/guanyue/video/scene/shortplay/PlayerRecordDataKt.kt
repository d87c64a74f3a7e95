package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay

/**
 * Clears the string field and zeroes both counters in place.
 */
internal fun PlayerRecordData.resetRecord() {
    n("")
    l(0)
    m(0)
}
