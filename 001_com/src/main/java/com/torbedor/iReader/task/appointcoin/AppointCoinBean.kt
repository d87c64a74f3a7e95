/*
 * Holds one appointment-coin task: titles, day, type, sort order, completion status and optional
 * details.
 */
package com.torbedor.iReader.task.appointcoin

/**
 * Every field has a default, so a no-argument instance is possible; detail_list starts null.
 */
data class AppointCoinBean(
    var task_id: Int = 0,
    var main_title: String = "",
    var sub_title: String = "",
    var curr_day: Int = 0,
    var task_type: Int = 0,
    var detail_list: AppointDetailsBean? = null,
    var sort: Int = 0,
    var done_status: Int = 0
)
