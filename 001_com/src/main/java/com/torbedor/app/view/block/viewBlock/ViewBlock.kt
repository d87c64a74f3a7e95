/*
 * Base for blocks whose view is created in code rather than inflated, with a configuration lambda
 * applied to each new view.
 */
package com.torbedor.app.view.block.viewBlock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.app.view.block.BlockGroup

/**
 * @see LinearLayoutBlock
 * @see FrameLayoutBlock
 * @see ConstraintLayoutBlock
 */
abstract class ViewBlock<V : View>(val block: (View) -> Unit = {}) : BlockGroup() {

    abstract fun createView(inflater: LayoutInflater?, parent: ViewGroup?): V

    // The subclass builds the view, then block runs on it before it is returned, so callers get an
    // already configured view; the default lambda does nothing.
    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): V {
        return createView(inflater, parent).apply {
            block(this)
        }
    }
}
