/*
 * Builds analytics payloads for the reading page's watch-video-to-remove-ads buttons and sends
 * them through AdEventReporter. patchNoAdBtnExport searches the current BookBrowserFragment view
 * tree for a view carrying a marker tag and reports an exposure event with the task name read from
 * that tag. The other two methods report a click or an exposure from
 * BottomBarCenterNoDisturbInfo's bottom tip text. Each method is independent and keeps no state
 * between calls.
 */
package com.torbedor.iReader.JNI.reflect

import android.view.View
import android.view.ViewGroup
import com.torbedor.iReader.adThird.AdEventReporter
import com.torbedor.iReader.read.ui.BookBrowserFragment
import com.torbedor.iReader.tools.LOG
import org.json.JSONObject

internal class Track {
    /**
     * True only when the tag's string form starts with the fixed prefix; a null view or null tag
     * gives false.
     */
    private fun tagMatch(view: View?): Boolean {
        return view?.tag?.toString()?.startsWith("tag_for_no_ad_view_export_20250324_105010") == true
    }

    /**
     * Breadth-first search, so a matching view nearer the root wins over a deeper one; returns
     * null when nothing in the tree matches.
     */
    fun findViewByTagContains(vg: View?): View? {
        if (vg == null) return null
        val queue = ArrayDeque<View>()
        queue.add(vg)
        while (queue.isNotEmpty()) {
            val cur = queue.removeFirst()
            if (tagMatch(cur)) return cur
            if (cur is ViewGroup) {
                for (i in 0 until cur.childCount) {
                    queue.add(cur.getChildAt(i))
                }
            }
        }
        return null
    }

    fun patchNoAdBtnExport() {
        // Returns quietly when the fragment has no view reference or the reference was cleared.
        val root = BookBrowserFragment.getInstanceView()?.get() ?: return
        val target = findViewByTagContains(root) ?: return
        val tag = target.tag.toString()
        // the task name follows the first '|' in the tag
        val index = tag.indexOf('|')
        // For example, "prefix|daily" gives "daily", and with no '|' taskName stays null, which
        // makes JSONObject.put drop the task_name key.
        val taskName = if (index != -1) tag.substring(index + 1) else null
        try {
            val json = JSONObject()
            json.put("position", "阅读页插页看视频免广告")
            json.put("task_name", taskName)
            AdEventReporter.report("get_read_content", json)
        } catch (e: Exception) {
            LOG.E("BottomBarCenterInfo", e.stackTraceToString())
        }
    }

    fun readPageNoAdBtnClick() {
        val info = BottomBarCenterNoDisturbInfo
        val bottomTipStr = info.getBottomTipStr(info.enableShowNoDisturbInfo())
        // Sends no click event when the tip text is null or empty.
        if (bottomTipStr.isNullOrEmpty()) return
        val json = JSONObject()
        json.put("position", "阅读页底部看视频免广告")
        // The click event stores the tip under "button", while the exposure event below stores it
        // under "content".
        json.put("button", bottomTipStr)
        AdEventReporter.report("click_read_content", json)
    }

    fun readPageNoAdBtnExport() {
        val info = BottomBarCenterNoDisturbInfo
        val bottomTipStr = info.getBottomTipStr(info.enableShowNoDisturbInfo())
        if (bottomTipStr.isNullOrEmpty()) {
            LOG.I("BottomBarCenterInfo", "结束上报动作 , 理由是底部文案内容为空")
            return
        }
        val json = JSONObject()
        json.put("position", "阅读页底部看视频免广告")
        json.put("content", bottomTipStr)
        AdEventReporter.report("get_read_content", json)
    }
}
