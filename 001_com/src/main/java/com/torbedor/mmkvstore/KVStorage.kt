package com.torbedor.mmkvstore

import android.content.SharedPreferences
import com.torbedor.utils.ContextUtils

/** Base of the key-value stores: one SharedPreferences file per name. */
abstract class KVStorage {
    protected fun obtainSP(name: String): SharedPreferences =
        ContextUtils.getContext().getSharedPreferences(name, android.content.Context.MODE_PRIVATE)

    protected fun obtainEditor(name: String): SharedPreferences.Editor = obtainSP(name).edit()

    protected fun doCommit(editor: SharedPreferences.Editor) {
        editor.commit()
    }
}
