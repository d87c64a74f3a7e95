/*
 * First-match search that returns null for a null list or when nothing matches.
 */
package com.torbedor.iReader.user.model

fun <T> List<T>?.findListElement(predicate: (T) -> Boolean): T? {
    if (this == null) {
        return null
    }
    for (t in this) {
        if (predicate(t)) {
            return t
        }
    }
    return null
}
