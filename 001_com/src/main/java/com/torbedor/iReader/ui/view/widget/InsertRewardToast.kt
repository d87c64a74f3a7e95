/*
 * A Toast with a custom layout shown at screen center. Its title, amount and unit views are filled
 * from constructor arguments, and durationNum is passed straight into Toast duration.
 */
package com.torbedor.iReader.ui.view.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.vellelor.iReaderFree.R

class InsertRewardToast(context: Context, titleStr: String, amountNumStr: String, durationNum: Int, unitStr: String) : Toast(context) {
    val rootView: View = LayoutInflater.from(context).inflate(R.layout.layout_insert_reward_toast_new, null)

    /**
     * The !! makes construction throw if the inflated layout lacks any of these ids.
     */
    val moreAmountView: TextView = rootView.findViewById(R.id.more_amount_tv)!!
    val amountView: TextView = rootView.findViewById(R.id.amount_tv)!!
    val unitView: TextView = rootView.findViewById(R.id.tv_unit)!!

    init {
        setView(rootView)
        moreAmountView.text = titleStr
        amountView.text = amountNumStr
        unitView.text = unitStr
        setGravity(Gravity.CENTER, 0, 0)
        duration = durationNum
    }
}
