/*
 * Supplies an empty ConstraintLayout as the root view of a ViewBlock.
 */
package com.torbedor.app.view.block.viewBlock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * @description Block for ConstraintLayout
 */
class ConstraintLayoutBlock(private val blocks: (View) -> Unit) : ViewBlock<ConstraintLayout>(blocks) {
    /**
     * Builds the layout from the inflater's context and ignores parent; a null inflater throws
     * NullPointerException at the non-null assertion.
     */
    override fun createView(inflater: LayoutInflater?, parent: ViewGroup?): ConstraintLayout {
        return ConstraintLayout(inflater!!.context)
    }
}
