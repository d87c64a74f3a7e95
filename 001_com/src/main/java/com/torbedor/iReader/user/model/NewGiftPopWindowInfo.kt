/*
 * Serializable gift popup data with a base amount and an extra amount. The getters format each
 * amount, or their float sum, to two decimals through MoneyFormatter, and toString lists every
 * field on its own line.
 */
package com.torbedor.iReader.user.model

import com.torbedor.iReader.tools.MoneyFormatter
import java.io.Serializable

class NewGiftPopWindowInfo : Serializable {
    var pop_title: String? = null
    var pop_amount: Float = 0.00f
    var extra_pop_title: String? = null
    var extra_pop_amount: Float = 0.00f
    var ad_num: Int? = null
    fun getAmountStr(): String {
        return MoneyFormatter.Formatter.instance.format(pop_amount + extra_pop_amount, 2, true)
    }

    fun getPopAmountStr(): String {
        return MoneyFormatter.Formatter.instance.format(pop_amount, 2, true)
    }

    fun getExtraPopAmountStr(): String {
        return MoneyFormatter.Formatter.instance.format(extra_pop_amount, 2, true)
    }

    override fun toString(): String {
        // trimIndent removes the shared leading indentation, so each field line starts at column
        // zero.
        return """
            pop_title: $pop_title
            pop_amount: $pop_amount
            extra_pop_title: $extra_pop_title
            extra_pop_amount: $extra_pop_amount
            ad_num: $ad_num
        """.trimIndent()
    }
}
