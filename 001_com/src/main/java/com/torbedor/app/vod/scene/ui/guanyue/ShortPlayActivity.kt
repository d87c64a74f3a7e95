package com.torbedor.app.vod.scene.ui.guanyue

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.torbedor.app.vod.scene.ui.ContainerActivity
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail.ShortPlayDetailFragment
import com.torbedor.iReader.app.ui.ActivityBase
import com.torbedor.iReader.bookshelf.coldread.ShortPlayManager
import com.torbedor.router.api.Router
import com.vellelor.iReaderFree.R

/**
 * 短剧播放页：ContainerActivity.FragmentLauncher 打开它，带短剧参数（short_play_id、from、short_play_data），
 * 或带路由路径与其参数（路由的页面放进容器）。页面在前台时短剧算在播放（流量提醒看 ShortPlayManager）。
 */
class ShortPlayActivity : ActivityBase() {

    private fun createFragment(): Fragment? {
        val routePath = intent.getStringExtra(ContainerActivity.EXTRA_FRAGMENT_ROUTE_PATH)
        if (routePath.isNullOrBlank()) {
            return ShortPlayDetailFragment().apply { arguments = intent.extras }
        }
        return Router.getInstance().getFragment(routePath)?.apply {
            arguments = intent.getBundleExtra(ContainerActivity.EXTRA_FRAGMENT_ARGS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zyvod_activity_container)
        if (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) == null) {
            createFragment()?.let {
                supportFragmentManager.beginTransaction().add(R.id.container, it, FRAGMENT_TAG).commit()
            } ?: finish()
        }
    }

    override fun onResume() {
        super.onResume()
        ShortPlayManager.instance.setShortPlayActive(true)
    }

    override fun onPause() {
        super.onPause()
        ShortPlayManager.instance.setShortPlayActive(false)
    }

    override fun isSupportTranslucentBar(): Boolean {
        return false
    }
}

private const val FRAGMENT_TAG = "fragment"
