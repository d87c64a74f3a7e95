package com.torbedor.iReader.task.appointcoin

/**
 * 预约i币详情
 */
data class AppointDetailsBean(
    var sub_id: String = "",
    var days: String = "",
    var appointment_time: Long = 0L,
    var reward_amount: String = "",
    var reward_type: Int = 0,
    var done_status: Int = 0,
    var reward_status: Int = 0,
    var apply_status: Int = 0,
)
