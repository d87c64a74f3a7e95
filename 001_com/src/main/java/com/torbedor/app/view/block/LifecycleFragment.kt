/*
 * Relays fragment lifecycle callbacks to a set of block managers registered through addManager,
 * and reports resume, hidden-state, view-creation and visibility-hint events to the Sensors
 * analytics helper. A manager receives only callbacks that fire after it is added; nothing is
 * replayed for one registered late. Setup callbacks (onActivityCreated, onActivityResult, onStart,
 * onResume) run the superclass first and then the managers. Teardown callbacks (onPause, onStop,
 * onDestroyView, onDestroy) run the managers first and the superclass last, so managers act while
 * the fragment is still in its earlier state.
 */
package com.torbedor.app.view.block

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.torbedor.analytics.SensorsDataAutoTrackHelper
import com.torbedor.analytics.SensorsDataInstrumented

/**
 * Forwards the host's lifecycle callbacks to every registered [BlockManager].
 */
internal class LifecycleFragment() : Fragment() {
    /**
     * A HashSet, so adding the same manager twice keeps one entry and the order managers are
     * called in is not defined; a null entry is accepted and skipped by the safe calls in each
     * callback.
     */
    private val managers: MutableSet<BlockManager?> = HashSet()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        for (manager in managers) {
            manager?.onActivityCreated(savedInstanceState)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        for (manager in managers) {
            manager?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        for (manager in managers) {
            manager?.onDestroy()
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        for (group in managers) {
            group?.onDestroyView()
        }
        super.onDestroyView()
    }

    override fun onPause() {
        for (manager in managers) {
            manager?.onPause()
        }
        super.onPause()
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        for (manager in managers) {
            manager?.onResume()
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onStart() {
        super.onStart()
        for (manager in managers) {
            manager?.onStart()
        }
    }

    override fun onStop() {
        for (manager in managers) {
            manager?.onStop()
        }
        super.onStop()
    }

    fun addManager(manager: BlockManager?) {
        managers.add(manager)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * Lifecycle stages in order from Idle to Destroy; isAlive is true for every stage except
     * Destroy.
     */
    enum class State {
        Idle, Create, Start, Resume, Pause, Stop, Destroy;

        val isAlive: Boolean
            get() = this != Destroy
    }
}
