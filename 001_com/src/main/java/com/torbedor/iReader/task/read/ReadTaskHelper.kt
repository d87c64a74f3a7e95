/*
 * Supplies the reading task's ITaskTypeHelper values with the same arrow resources as the
 * listening helper. The pop-up colour switches on night mode, the progress background is
 * transparent, and the prompt texts use reading wording.
 */
package com.torbedor.iReader.task.read

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import com.vellelor.iReaderFree.R

class ReadTaskHelper : ITaskTypeHelper {
    override fun getLeftArrowDrawableRes(isNight: Boolean): Int =
        if (isNight) R.drawable.pop_gold_left else R.drawable.pop_gold_left_night

    override fun getRightArrowDrawableRes(isNight: Boolean): Int =
        if (isNight) R.drawable.pop_gold_night else R.drawable.pop_gold

    override fun getPopBgColor(isNight: Boolean): Int =
        Color.parseColor(if (isNight) "#FF333333" else "#66000000")

    override fun getProgressLayoutBgDrawable(): Drawable = ColorDrawable(0)

    override fun getRewardPopText(): String = "已读满"
    override fun getDoubleRewardPopText(): String = "阅读奖励\n翻倍中"
    override fun getNextRewardPopText(): String = "再读"
    override fun getNoneRewardPopText(): String = "读满"
    override fun getMostRewardPopText(): String = "今日阅读最高\n领"
    /**
     * These keys carry no suffix, while the listen and short-play keys add one.
     */
    override fun getHandGuideKey(): String = "sp_key_gold_hand_guide"
    override fun getTodayCountKey(): String = "sp_key_not_award"
}
