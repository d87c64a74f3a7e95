/*
 * Zeroes a record's duration and count, and clears its day.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay

internal fun PlayerRecordData.resetRecord() {
    setDay("")
    duration = 0
    count = 0
}
