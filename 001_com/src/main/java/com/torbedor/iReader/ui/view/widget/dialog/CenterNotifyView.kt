/*
 * A rounded notification card that shows a coin count and switches between day and night colors.
 * Assigning mCoinNum rewrites the count text as a plus-prefixed number. Assigning isNightMode
 * re-runs applyTheme. As a NightChangeObserver, the card is registered by CenterNotifyDialog while
 * shown, and onNightChange re-reads the night setting from PluginRely.
 */
package com.torbedor.iReader.ui.view.widget.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.vellelor.iReaderFree.R
import com.torbedor.iReader.app.GlobalObserver
import com.torbedor.iReader.plugin.PluginRely
import com.torbedor.iReader.tools.Util

import kotlin.properties.Delegates

class CenterNotifyView : ConstraintLayout, GlobalObserver.NightChangeObserver {

    /**
     * Fires on every assignment, even of an equal value; for example 50 displays "+50".
     */
    var mCoinNum: Int by Delegates.observable(0) { _, _, _ ->
        coinNumTextView.text = "+$mCoinNum"
    }

    /**
     * The observer does not run for the initial value, which is why the constructor calls
     * applyTheme itself after inflating.
     */
    var isNightMode: Boolean by Delegates.observable(PluginRely.getEnableNight()) { _, _, _ ->
        applyTheme()
    }

    /**
     * These lookups are deferred until first use, after inflation, and the !! throws if the layout
     * lacks the id.
     */
    private val coinNumTextView by lazy { findViewById<TextView>(R.id.Id_tv_coin_num)!! }
    private val coinImageView by lazy { findViewById<ImageView>(R.id.Id_iv_coin)!! }
    private val coinUnitTextView by lazy { findViewById<TextView>(R.id.Id_tv_coin_unit)!! }
    private val coinDesTextView by lazy { findViewById<TextView>(R.id.Id_tv_coin_des)!! }

    constructor(mContext: Context) : super(mContext) {
        View.inflate(mContext, R.layout.center_tips_layout, this)

        applyTheme()
    }

    private fun applyTheme() {
        val bgColor = if (isNightMode) 0xFF333333.toInt() else 0xCC000000.toInt()
        setBackground(Util.getShapeRoundBg(0, 0, Util.dipToPixel4(8f), bgColor))

        coinImageView.setImageResource(if (isNightMode) R.drawable.ic_push_coin_night else R.drawable.ic_push_coin_day)

        val txtColor = if (isNightMode) 0xFF8D8D8D.toInt() else 0xFFFFFFFF.toInt()
        coinDesTextView.setTextColor(txtColor)
        coinUnitTextView.setTextColor(txtColor)
        coinNumTextView.setTextColor(txtColor)
    }

    override fun onNightChange() {
        isNightMode = PluginRely.getEnableNight()
    }
}
