/*
 * Supplies the listening task's ITaskTypeHelper values. Arrows and pop-up colour switch on night
 * mode, the progress background is transparent, and the prompt texts use listening wording. Both
 * key strings end in a listen suffix, so they differ from the reading and short-play keys.
 */
package com.torbedor.iReader.task.read

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import com.vellelor.iReaderFree.R

class ListenTaskHelper : ITaskTypeHelper {
    override fun getLeftArrowDrawableRes(isNight: Boolean): Int =
        if (isNight) R.drawable.pop_gold_left else R.drawable.pop_gold_left_night

    override fun getRightArrowDrawableRes(isNight: Boolean): Int =
        if (isNight) R.drawable.pop_gold_night else R.drawable.pop_gold

    override fun getPopBgColor(isNight: Boolean): Int =
        Color.parseColor(if (isNight) "#FF333333" else "#34000000")

    /**
     * ColorDrawable(0) is fully transparent, so the progress layout shows no background of its
     * own.
     */
    override fun getProgressLayoutBgDrawable(): Drawable = ColorDrawable(0)

    override fun getRewardPopText(): String = "已听满"
    override fun getDoubleRewardPopText(): String = "听书奖励\n翻倍中"
    override fun getNextRewardPopText(): String = "再听"
    override fun getNoneRewardPopText(): String = "听满"
    override fun getMostRewardPopText(): String = "今日听书最高\n领"
    override fun getHandGuideKey(): String = "sp_key_gold_hand_guide_listen"
    override fun getTodayCountKey(): String = "sp_key_not_award_listen"
}
