/*
 * Base ConstraintColor in which every shade falls back to getColor, either directly or through
 * other getters, so subclasses override only the shades that differ.
 */
package com.torbedor.iReader.app.constraint

import com.dj.api.component.ui.ConstraintColor

internal open class ConstraintColorImpl : ConstraintColor {
    override fun getColor(): Int {
        return 0
    }

    override fun getSoft(): Int {
        return getColor()
    }

    override fun getStrong(): Int {
        return getColor()
    }

    override fun getTranspose(): Int {
        return getColor()
    }

    override fun getTransposeSoft(): Int {
        return getTranspose()
    }

    override fun getTransposeStrong(): Int {
        return getTranspose()
    }

    override fun getTransposeWeak(): Int {
        // Goes through getTransposeSoft, so it picks up that override first, then getTranspose,
        // then getColor.
        return getTransposeSoft()
    }

    override fun getVersion(): Int {
        return 24046256
    }

    override fun getWeak(): Int {
        // Follows getSoft, so subclasses that override only getSoft also change the weak shade.
        return getSoft()
    }
}
