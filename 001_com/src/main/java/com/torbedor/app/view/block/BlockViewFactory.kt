/*
 * Declares the contract for turning a layout id into a view, given an optional context and
 * inflater.
 */
package com.torbedor.app.view.block

import android.content.Context
import android.view.LayoutInflater
import android.view.View

abstract class BlockViewFactory {
    abstract fun inflateView(context: Context?, inflater: LayoutInflater?, layoutId: Int): View?
}
