/*
 * Gives the primary palette its own main and soft shades.
 */
package com.torbedor.iReader.app.constraint

internal object Primary : ConstraintColorImpl() {

    override fun getColor(): Int {
        return -10386
    }

    override fun getSoft(): Int {
        return 654301038
    }
}
