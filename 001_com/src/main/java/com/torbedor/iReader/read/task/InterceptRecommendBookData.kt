/*
 * Holds the reading-time settings, recommended books and coin tips that both exit popups read
 * from. The time check and the emptiness check are independent.
 */
package com.torbedor.iReader.read.task

import com.torbedor.iReader.read.ui.bean.RecommendBookInfo

class InterceptRecommendBookData {
    var readSetTimeConfig: Int = 0
    var readTime: Int = 0
    var bookList: ArrayList<RecommendBookInfo>? = null
    var receiveCoinTips: String? = ""

    /**
     * Adds the extra seconds to the stored reading time, for example readTime 50, startReportTime
     * 20 and config 60 gives 70 > 60, so true; equality returns false.
     */
    fun isTimeExceeded(startReportTime: Int): Boolean {
        return (readTime + startReportTime) > readSetTimeConfig
    }

    // True only when both the book list and the coin tips are present
    fun isNotEmpty(): Boolean {
        return (!bookList.isNullOrEmpty() && !receiveCoinTips.isNullOrEmpty())
    }

    override fun toString(): String {
        return "InterceptRecommendBookData(readSetTimeConfig=$readSetTimeConfig, readTime=$readTime, bookList=$bookList, receiveCoinTips=$receiveCoinTips)"
    }
}
