/*
 * A single-method callback that produces a value of type V on demand.
 */
package com.torbedor.app.view.block

fun interface ValueSupplier<V> {
    fun call(): V
}
