package com.torbedor.iReader.JNI.reflect

import android.os.Handler
import android.os.Looper

import com.torbedor.iReader.module.idriver.ad.AdUtil

/**
 * Redraws the reading page once a minute while the reader has ad-free time, so the info bar's entry follows the time
 * left; it stops by itself when the time is out (one last redraw shows the offer again).
 */
internal class NoDisturbTimer {
    private val handler = Handler(Looper.getMainLooper())
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            BottomBarCenterNoDisturbInfo.mainThreadReloadPage()
            synchronized(this@NoDisturbTimer) {
                if (running && AdUtil.lastNoAdTime() > 0) {
                    handler.postDelayed(this, BottomBarCenterNoDisturbInfo.oneMinuteMillis.toLong())
                } else {
                    running = false
                }
            }
        }
    }

    @Synchronized
    fun lockAutoStart() {
        if (running || AdUtil.lastNoAdTime() <= 0) {
            return
        }
        running = true
        handler.postDelayed(tick, BottomBarCenterNoDisturbInfo.oneMinuteMillis.toLong())
    }

    @Synchronized
    fun lockStop() {
        running = false
        handler.removeCallbacks(tick)
    }
}
