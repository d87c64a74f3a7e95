/*
 * Gives the accent palette its own main and soft shades.
 */
package com.torbedor.iReader.app.constraint

internal object Accent : ConstraintColorImpl() {

    override fun getColor(): Int {
        return -245204
    }

    override fun getSoft(): Int {
        return 654282765
    }
}
