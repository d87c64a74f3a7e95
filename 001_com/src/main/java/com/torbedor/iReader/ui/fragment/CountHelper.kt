/*
 * Holds one process-wide flag in a companion object: recordAddJs sets it, reset clears it, and
 * removeAddJs logs the flag and returns its current value without changing it.
 */
package com.torbedor.iReader.ui.fragment

import com.torbedor.iReader.tools.LOG

class CountHelper {

    companion object Recorder {

        const val TAG = "CountHelper"

        private var isAddJs: Boolean = false

        fun removeAddJs(): Boolean {
            LOG.E(TAG, "[WebView_Js]-isAddJs: remove: " + isAddJs)
            return isAddJs
        }

        fun recordAddJs() {
            isAddJs = true
            LOG.E(TAG, "[WebView_Js]-isAddJs: record: " + isAddJs)
        }

        fun reset() {
            isAddJs = false
            LOG.E(TAG, "[WebView_Js]-reset: record: " + isAddJs)
        }

    }


}
