/*
 * Hosts a single fragment chosen from launch extras, either by its class or by a router path, and
 * provides launcher functions that build those intents. The companion FragmentLauncher sends
 * content tab fragment classes here and sends every other class, and every route path, to
 * ShortPlayActivity instead. On creation the activity adds the fragment under a fixed tag, or
 * reattaches the one the fragment manager already holds, and finishes if no fragment can be built.
 * Beside this sits a small id-to-view cache, filled by findCachedView and emptied only by
 * clearViewCache.
 */
package com.torbedor.app.vod.scene.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.vellelor.iReaderFree.R
import com.torbedor.app.base.FragmentBase
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayActivity
import com.torbedor.iReader.app.ui.ActivityBase
import com.torbedor.router.api.Router

/**
 * 给 Fragment 提供一个容器
 *
 */
class ContainerActivity : ActivityBase() {

    companion object FragmentLauncher : FragmentNavigator {

        const val EXTRA_FRAGMENT_CLASS = "extra_fragment_class"
        const val EXTRA_FRAGMENT_ROUTE_PATH = "extra_fragment_route_path"
        const val EXTRA_FRAGMENT_ARGS = "extra_fragment_args"

        // Content tab fragments are hosted here; anything else opens the short play screen.
        override fun <T : Fragment> start(
            context: Context,
            clazz: Class<T>,
            bundle: Bundle?
        ) {
            // Matching is by substring of the fully qualified class name, so any class whose name
            // contains this text is hosted here.
            if (clazz.name.contains("ContentTabFragment")){
                val intent = Intent(context, ContainerActivity::class.java)
                // Class is Serializable, so it travels as a serializable extra and is read back in
                // createFragment.
                intent.putExtra(EXTRA_FRAGMENT_CLASS, clazz)
                intent.putExtra(EXTRA_FRAGMENT_ARGS, bundle)

                context.startActivity(intent)
            }else {
                val intent = Intent(context, ShortPlayActivity::class.java)
                val extras = Bundle()
                // The bundle is required on this branch: a null bundle throws
                // NullPointerException, a missing id reads as 0 and missing strings read as null.
                extras.putInt("short_play_id",bundle!!.getInt("short_play_id"))
                extras.putString("from",bundle.getString("from"))
                extras.putString("short_play_data",bundle.getString("short_play_data"))
                intent.putExtras(extras)
                context.startActivity(intent)
            }
        }

        /**
         * Route paths always open ShortPlayActivity, which receives the path and arguments under
         * the same extra keys createFragment reads.
         */
        override fun start(context: Context, routePath: String, bundle: Bundle?) {
            val intent = Intent(context, ShortPlayActivity::class.java)
            intent.putExtra(EXTRA_FRAGMENT_ROUTE_PATH, routePath)
            intent.putExtra(EXTRA_FRAGMENT_ARGS, bundle)

            context.startActivity(intent)
        }
    }

    /**
     * Holds views looked up by id; entries stay until clearViewCache is called, even if the layout
     * changes.
     */
    private var viewCache: MutableMap<Int, View> = mutableMapOf()

    private fun createFragment(): Fragment? {
        // The safe cast yields null when the extra is absent or not a Fragment class, which sends
        // createFragment to the route path branch.
        val fragmentClass: Class<out Fragment>? =
            intent.getSerializableExtra(EXTRA_FRAGMENT_CLASS) as? Class<out Fragment>

        return when {
            fragmentClass != null -> {
                // Reflection needs an accessible no-argument constructor on the class and throws
                // here without one.
                fragmentClass.newInstance()
            }

            else -> {
                val routePath = intent.getStringExtra(EXTRA_FRAGMENT_ROUTE_PATH)

                // A missing or blank path yields null, which makes onCreate finish the activity.
                if (routePath.isNullOrBlank()) {
                    null
                } else {
                    Router.getInstance().getFragment(routePath)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back is only handled while the hosted fragment is a FragmentBase.
        val fragment = supportFragmentManager.findFragmentByTag(fragmentTag()) as? FragmentBase
            ?: return

        // Reached only when the tagged fragment is a FragmentBase; otherwise the early return
        // consumes the press and the activity stays open.
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each trace pair brackets the work, true on entry and false on exit.
        ActivityAgent.onTrace("com.torbedor.app.vod.scene.ui.ContainerActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zyvod_activity_container)

        // After a configuration change or process restore the fragment manager already holds the
        // fragment under this tag, so a second copy is not added.
        val fragment = supportFragmentManager.findFragmentByTag(fragmentTag())
        if (fragment == null) {
            // Arguments come from the launch extras; commit returns a non-null int, so finish runs
            // only when createFragment returns null.
            createFragment()?.apply {
                arguments = intent.getBundleExtra(EXTRA_FRAGMENT_ARGS)
            }
                ?.let {
                    supportFragmentManager.beginTransaction()
                        .add(R.id.container, it, fragmentTag()).commit()
                }
                ?: finish()
        } else {
            supportFragmentManager.beginTransaction().attach(fragment).commit()
        }
        ActivityAgent.onTrace("com.torbedor.app.vod.scene.ui.ContainerActivity", "onCreate", false)
    }

    override fun isSupportTranslucentBar(): Boolean {
        return false
    }

    /**
     * Shared by onCreate and onBackPressed so both find the same hosted fragment.
     */
    private fun fragmentTag(): String {
        return "fragment"
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    fun findCachedView(id: Int): View? {
        // Only non-null results are cached, so an id absent from the layout is searched again on
        // every call.
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    public override fun onRestart() {
        ActivityAgent.onTrace("com.torbedor.app.vod.scene.ui.ContainerActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.torbedor.app.vod.scene.ui.ContainerActivity", "onRestart", false)
    }

    public override fun onResume() {
        ActivityAgent.onTrace("com.torbedor.app.vod.scene.ui.ContainerActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.torbedor.app.vod.scene.ui.ContainerActivity", "onResume", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.torbedor.app.vod.scene.ui.ContainerActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.torbedor.app.vod.scene.ui.ContainerActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.torbedor.app.vod.scene.ui.ContainerActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

}
