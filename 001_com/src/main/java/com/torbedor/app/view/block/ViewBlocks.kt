/*
 * Returns the view's tag as a BlockManager, or null if it is anything else.
 */
@file:JvmName("ViewBlocks")

package com.torbedor.app.view.block

import android.view.View

fun View.findBlockManager(): BlockManager? = tag as? BlockManager
