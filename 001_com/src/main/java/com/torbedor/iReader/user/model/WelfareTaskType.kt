/*
 * Maps numeric welfare task types to their display names.
 */
package com.torbedor.iReader.user.model

enum class WelfareTaskType(val type: Int, val typeName: String) {

    NewGreetingGift(1000, "新人见面礼"),

    NewLoginGift(1004, "新人登录礼"),

    OldGreetingGift(261, "老用户见面礼");
}
