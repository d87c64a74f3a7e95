/*
 * Keyed source of an id fetched asynchronously, where null means no id.
 */
package com.torbedor.app.did.provider

import android.content.Context

interface IdSource {
    val key: String

    suspend fun fetchId(context: Context): String?
}
