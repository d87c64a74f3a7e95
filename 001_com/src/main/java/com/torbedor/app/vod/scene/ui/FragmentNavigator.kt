/*
 * Defines how fragments are opened by class or by route path, with reified helpers that fill in
 * the class from the type argument.
 */
package com.torbedor.app.vod.scene.ui

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment

internal interface FragmentNavigator {

    companion object {

        /**
         * Works on any navigator receiver, passing the class of T.
         */
        inline fun <reified T : Fragment> FragmentNavigator.startFragment(context: Context, bundle: Bundle? = null) =
            start(context, T::class.java, bundle)

        /**
         * This helper and startRoute always go through ContainerActivity.FragmentLauncher.
         */
        inline fun <reified T : Fragment> Context.launchFragment(bundle: Bundle? = null) {
            ContainerActivity.FragmentLauncher.start(this, T::class.java, bundle)
        }

        fun Context.startRoute(routePath: String, bundle: Bundle? = null) {
            ContainerActivity.FragmentLauncher.start(this, routePath, bundle)
        }
    }

    fun <T : Fragment> start(context: Context, clazz: Class<T>, bundle: Bundle? = null)

    fun start(context: Context, routePath: String, bundle: Bundle? = null)

}
