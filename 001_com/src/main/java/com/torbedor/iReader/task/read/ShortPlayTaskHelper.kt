package com.torbedor.iReader.task.read

import android.graphics.Color
import android.graphics.drawable.Drawable

import com.vellelor.iReaderFree.R
import com.torbedor.iReader.tools.Util

/**
 * Supplies the short-play task's ITaskTypeHelper values. Every isNight parameter is ignored, so
 * the arrows and pop-up colour look the same in day and night mode. The prompt texts use watching
 * wording.
 */
class ShortPlayTaskHelper : ITaskTypeHelper {
    override fun getLeftArrowDrawableRes(isNight: Boolean): Int =
       R.drawable.pop_dram_arrow_left 

    override fun getRightArrowDrawableRes(isNight: Boolean): Int =
       R.drawable.pop_dram_arrow_right 

    override fun getPopBgColor(isNight: Boolean): Int =
        Color.parseColor( "#A6000000" )

    /**
     * This is the only helper with a visible progress background: a rounded shape from Util with a
     * 23dp radius and black at alpha 0x80, about half opaque.
     */
    override fun getProgressLayoutBgDrawable(): Drawable = Util.getShapeRoundBg(0, 0, Util.dipToPixel2(23).toFloat(), 0x80000000.toInt())

    override fun getRewardPopText(): String = "已看满"
    override fun getDoubleRewardPopText(): String = "看剧奖励\n翻倍中"
    override fun getNextRewardPopText(): String = "再看"
    override fun getNoneRewardPopText(): String = "看满"
    override fun getMostRewardPopText(): String = "今日看剧最高\n领"
    override fun getHandGuideKey(): String = "sp_key_gold_hand_guide_shortplay"
    override fun getTodayCountKey(): String = "sp_key_not_award_shortplay"
}
