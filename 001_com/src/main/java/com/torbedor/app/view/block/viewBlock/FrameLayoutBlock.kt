/*
 * Supplies an empty FrameLayout as the root view of a ViewBlock.
 */
package com.torbedor.app.view.block.viewBlock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * @description Block for FrameLayout
 */
class FrameLayoutBlock(private val blocks: (View) -> Unit) : ViewBlock<FrameLayout>(blocks) {
    /**
     * Builds the layout from the inflater's context and ignores parent; a null inflater throws
     * NullPointerException.
     */
    override fun createView(inflater: LayoutInflater?, parent: ViewGroup?): FrameLayout {
        return FrameLayout(inflater!!.context)
    }
}
