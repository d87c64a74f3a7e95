package com.torbedor.app.vod.scene.ui.video.scene.shortvideo

import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import model.VideoModel

/** Collects a short drama on the server, as the content tab and the detail page do. */
object CollectHelper {

    /** Turns the drama's collect over: a collected drama is removed, one that is not is added. A failure is only printed. */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    fun collect(item: VideoModel.VideoItem, collected: Boolean) {
        val url = http().getHostPath() + if (collected) "/reading/open/collect/remove" else "/reading/open/collect/add"
        GlobalScope.launch(Dispatchers.IO) {
            try {
                http<String>(url) {
                    method = Method.POST
                    params = mapOf("resource_type" to "short_play", "resource_id" to item.dramaId.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
