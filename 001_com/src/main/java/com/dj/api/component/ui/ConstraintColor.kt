package com.dj.api.component.ui

import com.dj.api.api.IApi

/**
 * One colour of the shared palette with its softer, stronger, weaker and transposed (night) variants,
 * as ARGB ints. The palette's slots hold plain colours until the app installs its own.
 */
interface ConstraintColor : IApi {
    fun getColor(): Int
    fun getSoft(): Int
    fun getStrong(): Int
    fun getWeak(): Int
    fun getTranspose(): Int
    fun getTransposeSoft(): Int
    fun getTransposeStrong(): Int
    fun getTransposeWeak(): Int

    companion object {
        var background: ConstraintColor = Plain(-0x1, -0xe1e1e2)
        var primary: ConstraintColor = Plain(-0xcccccd, -0x333334)
        var accent: ConstraintColor = Plain(-0x17aab3, -0x17aab3)
        var text: ConstraintColor = Plain(-0xdddddE, -0x222223)
        var textPrimary: ConstraintColor = Plain(-0xcccccd, -0x333334)
        var textAccent: ConstraintColor = Plain(-0x17aab3, -0x17aab3)
        var divider: ConstraintColor = Plain(-0x1a1a1b, -0xcccccd)
        var cover: ConstraintColor = Plain(0x33000000, 0x33FFFFFF)
    }

    /** A colour without variants: each day variant is the colour, each night variant the transposed one. */
    private class Plain(private val color: Int, private val transposed: Int) : ConstraintColor {
        override fun getColor(): Int = color
        override fun getSoft(): Int = color
        override fun getStrong(): Int = color
        override fun getWeak(): Int = color
        override fun getTranspose(): Int = transposed
        override fun getTransposeSoft(): Int = transposed
        override fun getTransposeStrong(): Int = transposed
        override fun getTransposeWeak(): Int = transposed
        override fun getVersion(): Int = 1
    }
}
