/*
 * Adds or removes a collect or favor mark on a short play by sending a signed POST request. Each
 * call chooses the add or remove URL, passes it through PluginRely.appendURLParam, has
 * AccountSigner write signing values into a map, and appends those values to the query. The body
 * then carries the resource type and id. The two trailing lambdas given to launch are empty, so
 * nothing reacts to the outcome.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail

import androidx.lifecycle.ViewModelProvider
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.http
import com.torbedor.iReader.account.AccountSigner
import com.torbedor.iReader.plugin.PluginRely
import fendevia.url.UrlParamBuilder

class PlayerItemViewModel : BaseViewModel() {


    /**
     * The four URLs below are built from this value once, at construction, so reassigning hostPath
     * later leaves them unchanged.
     */
    var hostPath : String = http().getHostPath(IHttp.Host.PHP);
    val favorAddUrl = hostPath + "/reading/open/favor/add"
    val favorRemoveUrl = hostPath + "/reading/open/favor/remove"

    val collectAddUrl = hostPath + "/reading/open/collect/add"
    val collectRemoveUrl = hostPath + "/reading/open/collect/remove"

    // 收藏
    fun collect(add: Boolean, playId: Int) {
        launch({
            var collectDramaUrl =
                PluginRely.appendURLParam(if (add) collectAddUrl else collectRemoveUrl)
            val header = HashMap<String, String>()
            AccountSigner.sign(collectDramaUrl, header)
            // The entries that sign put into header are joined after an &, so they travel as query
            // parameters, not as HTTP headers.
            collectDramaUrl += "&" + UrlParamBuilder.build(header, "")
            val params = mutableMapOf<String, String>()
            params["resource_type"] = "short_play"
            params["resource_id"] = playId.toString()
            //post请求
            post<String>(collectDramaUrl, params)
        }, {}, {})
    }

    //点赞
    fun like(add: Boolean, playId: Int, orderId: Int) {
        launch({
            var favorDramaUrl =
                PluginRely.appendURLParam(if (add) favorAddUrl else favorRemoveUrl)
            val header = HashMap<String, String>()
            AccountSigner.sign(favorDramaUrl, header)
            favorDramaUrl += "&" + UrlParamBuilder.build(header, "")
            val params = mutableMapOf<String, String>()
            params["resource_type"] = "short_play"
            params["resource_id"] = playId.toString()
            // Only like sends sub_id, so an orderId of 3 goes out as "3" next to the play id.
            params["sub_id"] = orderId.toString()
            //post请求
            post<String>(favorDramaUrl, params)
        }, {}, {})
    }
    companion object {
        /**
         * With the fragment as owner, every call on the same fragment returns one shared instance
         * until that fragment's store is cleared.
         */
        fun from(feedFragment: ShortPlayDetailFragment): PlayerItemViewModel {
            return ViewModelProvider(
                feedFragment,
                ViewModelProvider.NewInstanceFactory()
            ).get(PlayerItemViewModel::class.java)
        }
    }
}
