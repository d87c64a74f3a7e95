package com.torbedor.app.view.block

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity

/**
 * The blocks of one screen: their DataBus, their views in a container (whose tag then holds this
 * manager), and the host's lifecycle, which a LifecycleFragment added to the activity forwards.
 */
class BlockManager(val context: Context, val root: BlockGroup) {

    val dataBus = DataBus()

    init {
        root.attach(this)
    }

    /** Builds the blocks' views into [container]. */
    fun setContentView(container: ViewGroup) {
        container.tag = this
        root.performCreateView(LayoutInflater.from(context), container)?.let { container.addView(it) }
        root.performViewCreated()
        (context as? FragmentActivity)?.let { bindLifecycle(it) }
    }

    private fun bindLifecycle(activity: FragmentActivity) {
        val fm = activity.supportFragmentManager
        val fragment = fm.findFragmentByTag(TAG) as? LifecycleFragment
            ?: LifecycleFragment().also { fm.beginTransaction().add(it, TAG).commitNowAllowingStateLoss() }
        fragment.addManager(this)
    }

    fun onActivityCreated(savedInstanceState: Bundle?) = root.onActivityCreated(savedInstanceState)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        root.onActivityResult(requestCode, resultCode, data)

    fun onStart() = root.onStart()

    fun onResume() = root.onResume()

    fun onPause() = root.onPause()

    fun onStop() = root.onStop()

    fun onDestroyView() = root.onDestroyView()

    fun onDestroy() = root.onDestroy()

    private companion object {
        const val TAG = "block_lifecycle"
    }
}
