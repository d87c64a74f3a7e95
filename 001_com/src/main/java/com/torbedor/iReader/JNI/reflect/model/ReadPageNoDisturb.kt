/*
 * Mutable data holders for the reading page's no-disturb feature: a reward task, a progress report
 * and ad info. Every field is nullable and starts as null. The nested classes share no behaviour,
 * and each one implements the memberless ReadPageNoDisturb interface, so all of them can be
 * treated as one type.
 */
package com.torbedor.iReader.JNI.reflect.model

//阅读页无盘扰相关模型

interface ReadPageNoDisturb {
    class Task : ReadPageNoDisturb {
        var id: String? = null
        var task_id: String? = null
        var reward_type: Int? = null
        var reward_count: Int? = null
        var reward_amount: Int? = null
        var name: String? = null
        var task_type: Int? = null
        var task_version: Int? = null
        var read_time: Int? = null
        var listen_time: Int? = null
        var play_time: Int? = null
        var watch_video_times: Int? = null
        var done_watch_video_times: Int? = null
        var done_status: Int? = null //2：已达标
        var reward_status: Int? = null
        var sub_title: String? = null
        var main_title: String? = null
        var sort: Int? = null
        var total_count: Int? = null
        var today_time_long: Int? = null //当日时长
        var last_time: Int? = null

        /**
         * True only when done_status is exactly 2; null or any other value counts as not done.
         */
        fun done(): Boolean {
            return done_status == 2
        }
    }

    class Report : ReadPageNoDisturb {
        var reward_count: Int? = null
        var watch_video_times: Int? = null
        var done_watch_video_times: Int? = null
        /**
         * Held as a Long here, while Task.last_time is an Int.
         */
        var last_time: Long? = null

        /**
         * Treats last_time as milliseconds and rounds up to whole minutes: 90000 gives 1.5 and
         * becomes 2, and 1 becomes 1. Null or non-positive values give null.
         */
        fun minute(): Int? {
            if (last_time == null) return null
            if (last_time!! <= 0) return null
            val minute = Math.ceil((last_time!!.toDouble() / 1000 / 60)).toInt()
            return if (minute < 1) 1 else minute
        }
    }

    class AdObj : ReadPageNoDisturb {
        var reward_video_ecpm: Long? = null
        var param_event_info: String? = null
        /**
         * A typed counterpart kept beside the raw param_event_info string; the two are separate
         * fields with no link between them in this class.
         */
        var paramEventInfo: AdParamEventInfo? = null
    }

    class AdParamEventInfo : ReadPageNoDisturb {
        var ad_id: String? = null
    }
}
