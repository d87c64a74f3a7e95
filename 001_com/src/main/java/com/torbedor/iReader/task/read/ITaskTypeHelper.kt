/*
 * Defines the values that change with the task type for a reward pop-up and its progress view:
 * arrow drawables and background colour picked by night mode, a progress background, prompt texts
 * and two key strings.
 */
package com.torbedor.iReader.task.read

import android.graphics.drawable.Drawable

interface ITaskTypeHelper {
    fun getLeftArrowDrawableRes(isNight: Boolean): Int
    fun getRightArrowDrawableRes(isNight: Boolean): Int
    fun getPopBgColor(isNight: Boolean): Int
    fun getProgressLayoutBgDrawable(): Drawable
    fun getRewardPopText(): String
    fun getDoubleRewardPopText(): String
    fun getNextRewardPopText(): String
    fun getNoneRewardPopText(): String
    fun getMostRewardPopText(): String
    fun getHandGuideKey(): String
    fun getTodayCountKey(): String
}
