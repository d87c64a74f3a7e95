package com.torbedor.app.view.block

import android.view.View

/**
 * The [BlockManager] stored as this view's tag, or null if the tag is something else.
 */
val View.blockManager: BlockManager?
    get() = this.tag as? BlockManager
