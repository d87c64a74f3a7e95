/*
 * Welfare task package built by parse, which copies the status, user type, withdraw count and task
 * list from JSON and never sets renew_day. calculate finds the new-user greeting gift and adds up
 * cash and gold over the unfinished tasks. When the gift itself is unfinished, calculate stores
 * the rounded amount on it and returns it. newUserTask looks up the same task by the raw type
 * 1000.
 */
package com.torbedor.iReader.user.model

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.torbedor.iReader.tools.LOG
import java.math.BigDecimal
import java.math.RoundingMode

class WelfareTaskPkg {
    var interface_status: Int? = null
    var user_type: String? = null
    var renew_day: Int? = null
    var today_withdraw_uv: Long? = null

    var task_info: MutableList<WelfareTaskInfoBean>? = null

    fun isInterfaceValid(): Boolean {
        // Only status 1 counts as valid; null or any other value does not.
        return interface_status != null && interface_status == 1
    }

    fun isNewUser(): Boolean {
        // With the literal on the left, a null user_type gives false.
        return "new" == user_type
    }

    /**
     * 计算未完成的新人见面礼任务的展示金额
     */
    fun calculate(): WelfareTaskInfoBean? {
        val size = task_info
        if (size.isNullOrEmpty()) {
            log("任务列表为空")
            return null
        }

        // 金额 = 现金 + 金币 / 33000，上限为 100

        val newUserGreetGift = task_info?.findListElement { it.task_type == WelfareTaskType.NewGreetingGift.type }?.also {
            it.todayWithdrawUv = today_withdraw_uv
        }

        var tasksRewardMountCrash = 0.0
        var tasksRewardMountGold = 0.0
        for (bean in size) {
            // setRewardMount runs on each unfinished task before its cash and gold totals are
            // read; finished tasks add nothing.
            if (bean.isUnDone()) {
                bean.setRewardMount()

                tasksRewardMountCrash += bean.getRewardMountCrash()
                tasksRewardMountGold += bean.getRewardMountGold()
            }
        }

        if (newUserGreetGift != null && newUserGreetGift.isUnDone()) {
            // Cash 5.0 with gold 66000 gives 5 + 2 = 7.0, and anything above 100 is capped at 100.
            var amount = tasksRewardMountCrash + tasksRewardMountGold / 33000
            amount = Math.min(amount, 100.0)
            log("【校验】 计算后 金额 $amount")
            val bd = BigDecimal(amount).setScale(2, RoundingMode.HALF_UP)
            log("【校验】保留两位小数 后 $bd")
            // 7.00 becomes "7" and 7.50 becomes "7.5". 100.00 strips to 1E+2, and toPlainString
            // turns that back into "100".
            val score = bd.stripTrailingZeros().toPlainString()
            log("【校验】 计算后 去掉0后的数值 $score")
            log("【校验】 new_greeting_gift  不为null")
            newUserGreetGift.showAmount = score
            return newUserGreetGift
        }

        // Both branches end by returning null and differ only in the log message.
        if (newUserGreetGift != null) {
            log("【校验】 是新人 , 但是新人任务状态为 DONE")
        } else {
            log("【校验】 是新人 , 没有有效的新人任务")
            return null
        }

        return null
    }

    /**
     * 查询新人任务
     */
    fun newUserTask(): WelfareTaskInfoBean? {
        return task_info?.find {
            it.task_type == 1000
        }
    }

    companion object {
        fun parse(json: String): WelfareTaskPkg {
            val any = JSON.parseObject(json)

            val pkg = WelfareTaskPkg()
            pkg.interface_status = any.getInteger("interface_status")
            pkg.user_type = any.getString("user_type")
            pkg.today_withdraw_uv = any.getLong("today_withdraw_uv")


            // task_info is turned back into text and parsed into beans; the list is assigned only
            // when that parse gives non-null, so task_info can stay null.
            val array = JSON.parseArray(any.getJSONArray("task_info")?.toString(), WelfareTaskInfoBean::class.java)
            if (array != null) {
                pkg.task_info = mutableListOf()
                pkg.task_info?.addAll(array)
            }

            return pkg
        }
    }

    private fun log(msg: String) {
        // Every message is logged at warn level under the tag "WelfareTaskPkg".
        LOG.W("WelfareTaskPkg", msg)
    }
}
