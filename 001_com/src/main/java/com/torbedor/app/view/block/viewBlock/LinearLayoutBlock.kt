/*
 * Supplies an empty LinearLayout as the root view of a ViewBlock.
 */
package com.torbedor.app.view.block.viewBlock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * @description Block for LinearLayout
 */
class LinearLayoutBlock(private val blocks: (View) -> Unit) : ViewBlock<LinearLayout>(blocks) {
    /**
     * Builds the layout from the inflater's context and ignores parent; a null inflater throws
     * NullPointerException.
     */
    override fun createView(inflater: LayoutInflater?, parent: ViewGroup?): LinearLayout {
        return LinearLayout(inflater!!.context)
    }
}
