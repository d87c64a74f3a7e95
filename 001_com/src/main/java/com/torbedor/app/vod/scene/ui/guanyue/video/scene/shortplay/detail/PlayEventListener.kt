/*
 * Callbacks for the open, start and first-frame steps of playback, each giving success and a
 * message.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail

interface PlayEventListener {
    fun onStartPlayResult(success: Boolean, msg: String)
    fun onFirstFrameResult(success: Boolean, msg: String)
    fun onOpenPlayResult(success: Boolean, msg: String)

    interface PlayEventPlaceholder {}
}
