/*
 * Serializable condition whose process and total_limit strings are read as done and total counts,
 * with null or non-numeric text counting as zero.
 */
package com.torbedor.iReader.user.model

import java.io.Serializable

class Condition : Serializable {
    var process: String? = null
    var type: Int? = null
    var position: String? = null
    var total_limit: String? = null

    /**
     * 广告红包次数专用解析
     */
    fun countDone(): Int {
        return process?.toIntOrNull() ?: 0
    }

    /**
     * 广告红包次数专用解析
     */
    fun countDonePlusOne() {
        // A null or non-numeric process is read as zero, so it becomes "1".
        process = (countDone() + 1).toString()
    }

    /**
     * 广告红包次数专用解析
     */
    fun countTotal(): Int {
        return total_limit?.toIntOrNull() ?: 0
    }

    fun enableShowNewUserAdDialog():Boolean {
        val countTotal = countTotal()
        val countDone = countDone()
        // Total 3 with done 3 gives false, and a total of zero always gives false.
        return countTotal > 0 && countTotal > countDone
    }
}
