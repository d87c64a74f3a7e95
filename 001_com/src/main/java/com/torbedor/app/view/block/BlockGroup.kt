package com.torbedor.app.view.block

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** A block holding blocks: their views go into its view, in the order they were added. */
open class BlockGroup : Block() {

    val children = ArrayList<Block>()

    fun addBlock(block: Block): BlockGroup {
        children += block
        if (block is BlockGroup) block.attach(manager) else block.manager = manager
        return this
    }

    internal fun attach(manager: BlockManager?) {
        this.manager = manager
        children.forEach { if (it is BlockGroup) it.attach(manager) else it.manager = manager }
    }

    override fun performCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View? {
        val view = super.performCreateView(inflater, parent)
        if (view is ViewGroup) {
            children.forEach { child -> child.performCreateView(inflater, view)?.let { view.addView(it) } }
        }
        return view
    }

    override fun performViewCreated() {
        super.performViewCreated()
        children.forEach { it.performViewCreated() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        children.forEach { it.onActivityCreated(savedInstanceState) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        children.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onStart() {
        children.forEach { it.onStart() }
    }

    override fun onResume() {
        children.forEach { it.onResume() }
    }

    override fun onPause() {
        children.forEach { it.onPause() }
    }

    override fun onStop() {
        children.forEach { it.onStop() }
    }

    override fun onDestroyView() {
        children.forEach { it.onDestroyView() }
    }

    override fun onDestroy() {
        children.forEach { it.onDestroy() }
    }
}
