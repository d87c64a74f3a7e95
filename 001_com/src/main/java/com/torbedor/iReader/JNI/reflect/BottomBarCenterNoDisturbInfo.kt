/*
 * Drives the reading page's bottom-bar centre entry, where a non-VIP user watches a rewarded video
 * to unlock ad-free minutes. enableShowNoDisturbInfo turns the offline flag, VIP status, remaining
 * ad-free time and the fetched task into a NoDisturbTip state. drawDoNotDisturbBtn renders that
 * state, and noDisturbInfoClickProxy uses it to accept or refuse a tap. An accepted tap passes a
 * login check, then plays the video; a completed view reports the ad id, and the returned minutes
 * are stored through AdUtil and the page is redrawn. The task, the offline flag and a click cached
 * while logged out sit in atomics written under one mutex, and initTaskSuccess replays that cached
 * click.
 */
package com.torbedor.iReader.JNI.reflect

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.webkit.WebView

import androidx.appcompat.content.res.AppCompatResources

import com.vellelor.iReaderFree.R
import com.google.gson.reflect.TypeToken
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.torbedor.iReader.JNI.reflect.model.ReadPageNoDisturb
import com.torbedor.iReader.JNI.ui.JNIEventCallback
import com.torbedor.iReader.JNI.ui.JNIInformation
import com.torbedor.iReader.JNI.ui.JNIInformationbarArea
import com.torbedor.iReader.account.AccountHelper
import com.torbedor.iReader.ad.video.VideoAdBridge
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.AppKt
import com.torbedor.iReader.module.idriver.Callback
import com.torbedor.iReader.module.idriver.ad.AdUtil
import com.torbedor.iReader.module.proxy.AdProxy
import com.torbedor.iReader.module.proxy.ProxyFactory
import com.torbedor.iReader.plugin.PluginRely
import com.torbedor.iReader.read.ui.BookBrowserFragment
import com.torbedor.iReader.tools.JsonUtil
import com.torbedor.iReader.tools.LOG
import com.torbedor.iReader.tools.Util
import com.torbedor.iReader.tools.WebViewJsUtil
import com.torbedor.net.NetException

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference

import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.json.JSONObject

import config.AppPrivacyConfig

/**
 * 阅读页底部信息栏中间的看视频免广告入口
 * */
object BottomBarCenterNoDisturbInfo {

    const val TAG = "BottomBarCenterInfo"
    /**
     * 5 秒
     * */
    const val noDisturbDoneTipLimit = 5000
    const val oneMinuteMillis = 60 * 1000
    const val tagForNoAdViewTrack = "tag_for_no_ad_view_export_20250324_105010"
    /**
     * Started by autoStartTimer on each successful draw, on ForbidWithTimer and after a reward;
     * stopped only through timerStop and destroy.
     */
    private val timer = NoDisturbTimer()
    private val model = Model()
    private val track = Track()
    /**
     * Serialises the coroutine writes made by safeUpdateTask, setTaskOffline and
     * setUnloginClickBookId; reads go straight to the atomics without taking it.
     */
    val mutex = Mutex()
    /**
     * Null means not fetched yet or cleared by destroy or a logged-out tap; while null and no
     * longer ad-free time is running, the entry state is Wait.
     */
    private val task = AtomicReference<ReadPageNoDisturb.Task?>()

    /**
     * 任务拉取结果为空时标记为离线
     * */
    private val taskOffline = AtomicReference(false)

    /**
     * 中途登录的点击事件，记录点击的时候 bookId 且，弹窗点击后需要回放一次点击事件。
     * 被清空的时机，请求完成之后，并且回放完这次点击事件后。
     * */
    private val unloginClickBookId = AtomicReference("")

    /**
     * 网络请求完成之后走这个
     * trackExportDelay() 设置这个回调
     * */
    private var initTaskDoneTrack: (() -> Unit)? = null


    /**
     * Returns true when the tap is consumed because the user is logged out; with no current
     * activity the tap is swallowed silently, otherwise the login check's callback caches the book
     * id and clears the task so a later successful fetch can replay the tap.
     */
    private fun clickOnUnLoginStatus(bookId: String): Boolean {
        if (PluginRely.isLoginSuccess()) {
            return false
        }
        val activity = APP.getCurrActivity() ?: return true
        AccountHelper.checkLogin(activity) {
            LOG.I(TAG, "isVip -> ${isVip()}")
            setUnloginClickBookId(bookId)
            // 清空 task
            safeUpdateTask(null)
            LOG.W(TAG, "清空 task , unloginClickBookId置为[${unloginClickBookId.get()}] | ${Thread.currentThread().name}")
        }
        return true
    }

    /**
     * Fits the drawable inside the box keeping its aspect ratio and centres it; e.g. a 20x10 box
     * at left 0 with a 5x10 icon gives scale min(4, 1) = 1, centre x 10, bounds 8..13.
     */
    private fun drawDrawable(
        canvas: Canvas,
        drawableID: Int,
        left: Int,
        right: Int,
        top: Int,
        bottom: Int
    ) {
        // An empty or inverted box draws nothing.
        if (top >= bottom || left >= right) {
            return
        }
        val width = right - left
        val height = bottom - top
        val drawable =
            AppCompatResources.getDrawable(APP.getAppContext(), drawableID) ?: return
        val intrinsicWidth = drawable.intrinsicWidth
        val intrinsicHeight = drawable.intrinsicHeight
        // Drawables without an intrinsic size report -1, which would give a negative or undefined
        // scale, so they are skipped.
        if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
            return
        }
        val scaleW = width.toFloat() / intrinsicWidth
        val scaleH = height.toFloat() / intrinsicHeight
        val scale = min(scaleW, scaleH)
        val drawW = floor(intrinsicWidth * scale).toInt()
        val drawH = floor(intrinsicHeight * scale).toInt()
        val cr = (left + right) / 2
        val cb = (top + bottom) / 2
        val l = cr - drawW / 2
        val t = cb - drawH / 2
        val r = l + drawW
        val b = t + drawH
        drawable.setBounds(l, t, r, b)
        drawable.draw(canvas)
    }

    /**
     * With ignoreEnableShow any positive remaining time hides the entry and only zero or less
     * gives Force; otherwise over 5000 ms hides it, 1 to 5000 ms gives Limit and zero or less
     * gives Normal, e.g. 3000 ms yields Limit and its renewal text.
     */
    private fun justTimeCheck(adFreeRemainingTime: Long, ignoreEnableShow: Boolean): NoDisturbTip {
        return if (ignoreEnableShow) {
            when {
                adFreeRemainingTime > 0 -> {
                    NoDisturbTip.ForbidWithTimer()
                }

                else -> {
                    NoDisturbTip.Force()
                }
            }
        } else {
            when {
                adFreeRemainingTime > noDisturbDoneTipLimit -> {
                    NoDisturbTip.ForbidWithTimer()
                }

                adFreeRemainingTime <= 0 -> {
                    NoDisturbTip.Normal()
                }

                else -> {
                    NoDisturbTip.Limit()
                }
            }
        }
    }

    /**
     * Non-positive minutes do nothing; otherwise the user is told, the time is stored and the page
     * redrawn so the entry state is recomputed.
     */
    private fun getNoDisturbSuccess(minute: Int) {
        if (minute <= 0) {
            return
        }
        toast("您已成功解锁${minute}分钟无广告时长")
        setNoAdTime(minute)
        mainThreadReloadPage()
    }

    private fun isVip(): Boolean {
        return AppPrivacyConfig.getInstance().isVip(true)
    }

    /**
     * Returns whether the tap is consumed; only Normal, Limit and Force states go on, and the
     * login check runs before the task is read.
     */
    private fun noDisturbInfoClick(bookId: String): Boolean {
        val rb = enableShowNoDisturbInfo()
        if (rb is NoDisturbTip.Offline || !(rb is NoDisturbTip.Normal || rb is NoDisturbTip.Limit || rb is NoDisturbTip.Force)) {
            LOG.W(TAG, "noDisturbInfoClick-1->${rb.javaClass.name} ; return false")
            return false
        }
        // 未登录优先拦截
        if (clickOnUnLoginStatus(bookId)) {
            LOG.W(TAG, "未登录的点击事件 : noDisturbInfoClick-2->${rb.javaClass.name} ; return true")
            return true
        }
        // 数据未初始化就放弃
        val w = task.get()?.watch_video_times ?: 0
        if (w <= 0) {
            LOG.W(TAG, """
                noDisturbInfoClick-3->异常数据拦截 , 需要看广告次数异常 ${task.get()?.watch_video_times}
                ${rb.javaClass.name} ; return true
            """.trimIndent())
            initTask()
            return true
        }
        playAdAndReport(bookId, w)
        return true
    }

    private fun reportVideoSuccess(adId: String?) {
        // adId 丢了就不能继续请求了
        if (adId.isNullOrEmpty()) {
            toast("获取广告标识失败，免广告时长领取失败")
            return
        }
        val netErrToastMsg = "网络错误, 领奖失败"
        // On failure one specific NetException code gets its own fixed message, other
        // NetExceptions show their msg and anything else a generic network text; the task is
        // refetched in every failure case.
        model.reportOneAdPlayDone(adId, { e ->
            val msg = if (e is NetException) {
                if (e.code == 30019) {
                    "今日看视频免广告已达上限，请明日再来"
                } else {
                    e.msg
                }
            } else {
                netErrToastMsg
            }
            toast(msg)
            initTask()
        }, { report ->
            report.minute()?.let {
                getNoDisturbSuccess(it.toInt())
                // 领取成功后，开启计时器
                autoStartTimer()
            } ?: run {
                // 没拿到可用的时长数据
                LOG.E(TAG, "我们没获取到有效免广告时长 [${report.last_time}]")
                toast(netErrToastMsg)
                initTask()
            }
        })
    }

    /**
     * Runs asynchronously, so the task is not yet updated when this returns; action runs after the
     * set while still holding the mutex, which means any setTaskOffline or setUnloginClickBookId
     * it calls applies only after this block releases the lock.
     */
    private fun safeUpdateTask(t: ReadPageNoDisturb.Task?, action: (() -> Unit)? = null) {
        AppKt.appScope().launch(Dispatchers.IO) {
            mutex.withLock {
                task.set(t)
                LOG.D(TAG, "safeUpdateTask 动做结束")
                action?.invoke()
            }
        }
    }

    /**
     * Same asynchronous, mutex-guarded write pattern as safeUpdateTask.
     */
    private fun setTaskOffline(isOffline: Boolean) {
        AppKt.appScope().launch(Dispatchers.IO) {
            mutex.withLock {
                taskOffline.set(isOffline)
            }
        }
    }

    private fun setUnloginClickBookId(id: String) {
        AppKt.appScope().launch(Dispatchers.IO) {
            mutex.withLock {
                unloginClickBookId.set(id)
            }
        }
    }

    /**
     * Null or empty messages are dropped rather than shown as an empty toast.
     */
    private fun toast(msg: CharSequence?) {
        if (msg.isNullOrEmpty()) {
            return
        }
        APP.showToast(msg)
    }

    private fun trackClick() {
        track.readPageNoAdBtnClick()
    }

    /**
     * A null task marks the entry Offline and redraws; a non-null one clears the offline flag and
     * runs the deferred export track once.
     */
    private val initTaskSuccess: (ReadPageNoDisturb.Task?) -> Unit = { per ->
        safeUpdateTask(per) {
            if (per == null) {
                setTaskOffline(true)
                mainThreadReloadPage()
            } else {
                taskOffline.set(false)
                initTaskDoneTrack?.invoke()
                initTaskDoneTrack = null
                // 处理中途被缓存的点击事件
                val l = unloginClickBookId.get()
                if (l.isNotEmpty()) {
                    val bookId = unloginClickBookId.get()
                    // The clear is queued behind the currently held mutex, so it lands after this
                    // block ends.
                    setUnloginClickBookId("")
                    if (PluginRely.isLoginSuccess()) {
                        if (isVip()) {
                            LOG.I(TAG, "加载成功后发现是 vip 不再触发登录前的看广告预期")
                            mainThreadReloadPage()
                        } else {
                            LOG.I(TAG, "加载成功后发现是非 vip 继续触发登录前的看广告预期")
                            AppKt.appScope().launch(Dispatchers.Main) {
                                noDisturbInfoClick(bookId)
                            }
                        }
                    }
                } else {
                    mainThreadReloadPage()
                }
            }
        }
    }

    /**
     * Only network errors are shown; the task and offline flag stay as they were.
     */
    private val initTaskFailed: (Throwable?) -> Unit = { e ->
        if (e is NetException) {
            toast(e.msg)
        }
    }

    fun autoStartTimer() {
        timer.lockAutoStart()
    }

    /**
     * Stops the timer and clears the task, so the entry shows Wait until the next initTask
     * completes.
     */
    fun destroy() {
        timerStop()
        safeUpdateTask(null)
        LOG.I(TAG, "阅读页关闭 , 清空计时器 , 清空 task")
    }

    /** 绘制提示：文字区域为 [minX + leftSpace , maxX - rightSpace - 8.26dp] */
    fun drawDoNotDisturbBtn(
        info: JNIInformation,
        canvas: Canvas,
        area: JNIInformationbarArea,
        clear: Boolean,
        mStringInfoDrawable: JNIPaintInfobar.StringInfoDrawable,
        mTextPaint: Paint,
        minX: Float,
        maxX: Float,
        leftSpace: Int,
        rightSpace: Int
    ): Bool {
        // Returns False when the entry must not be drawn (Offline, VIP, ad-free time running or
        // too little room), Null for Wait or empty text, and True after drawing the text, the icon
        // and registering the tap rectangle.
        val rb = enableShowNoDisturbInfo()
        val strMsg = "drawDoNotDisturbBtn -> drawDoNotDisturbBtn(${rb.javaClass.name})"
        LOG.W(
            TAG, """
            thread = ${Thread.currentThread().name}
            $strMsg
            area -> ${JsonUtil.gson.toJson(area)}
            """.trimIndent()
        )
        return when (rb) {
            is NoDisturbTip.Offline -> {
                Bool.False()
            }
            is NoDisturbTip.Wait -> {
                Bool.Null()
            }
            is NoDisturbTip.ForbidWithoutTimer -> {
                Bool.False()
            }
            is NoDisturbTip.ForbidWithTimer -> {
                // The timer is still started while the entry is hidden, so the remaining time
                // keeps being tracked.
                autoStartTimer()
                Bool.False()
            }
            else -> {
                val invoke = getBottomTipStr(rb)
                if (invoke.isEmpty()) {
                    Bool.Null()
                } else {
                    // Space for the trailing icon is reserved on the right: rightSpace plus
                    // 8.26dp.
                    val elRight = rightSpace + SmartUtil.dp2px(8.26f)
                    // When the text span has no positive width nothing is drawn.
                    if ((minX + leftSpace) >= (maxX + -elRight)) {
                        //   画布都不够大
                        return Bool.False()
                    }
                    // A copy of the paint is sized to 10dp so the caller's paint stays unchanged;
                    // the size difference is passed negated as the y argument.
                    val font = TextPaint(mTextPaint).apply {
                        textSize = Util.dipToPixel4(10f)
                    }
                    val textSizeDIff = font.textSize - mTextPaint.textSize
                    val newLeft = minX + leftSpace
                    val newRight = maxX + -elRight
                    // Centre x is the ceiling of the span midpoint and width its floor; e.g. minX
                    // 0, leftSpace 10, maxX 200, elRight 30 give span 10..170, centre 90, width
                    // 160.
                    mStringInfoDrawable.drawInfo(
                        canvas,
                        font,
                        ceil((newLeft + newRight) / 2f).toInt(),
                        -textSizeDIff,
                        floor(newRight - newLeft).toInt(),
                        area.mBarHeightB,
                        invoke,
                        Paint.Align.CENTER,
                        Paint.Align.LEFT,
                        false
                    )
                    // 追加一个 icon
                    val drawGap = SmartUtil.dp2px(3.75f)
                    val correctionIconWidth = SmartUtil.dp2px(4.48f)
                    // The icon sits 3.75dp right of the text just drawn, 4.48dp wide and as tall
                    // as the text bounds; drawDrawable then fits it inside that box.
                    val lastDrawTxtBounds = mStringInfoDrawable.lastDrawTxtBounds
                    val l = lastDrawTxtBounds.right + drawGap
                    val r = l + correctionIconWidth
                    drawDrawable(
                        canvas,
                        R.drawable.ic_more_w5_h10,
                        ceil(l).toInt(),
                        floor(r).toInt(),
                        floor(lastDrawTxtBounds.top).toInt(),
                        ceil(lastDrawTxtBounds.bottom).toInt(),
                    )
                    //无广告入口
                    val btX = area.mBarHeightB.toFloat()
                    val btY = area.mBottom.toFloat()
                    // The tap rectangle spans minX..maxX from mBottom minus half the bar height
                    // (clamped at 0) to mBottom plus the bar height; e.g. height 40, bottom 100
                    // gives 80..140.
                    val newRectTop = (btY - btX / 2).let {
                        if (it < 0) 0f else it
                    }
                    BookBrowserFragment.setNoAdEntryRect(
                        RectF(
                            minX,
                            newRectTop,
                            maxX,
                            btY + btX
                        )
                    )
                    autoStartTimer()
                    Bool.True()
                }
            }
        }
    }

    fun enableShowBottomInfoBar(): Boolean {
        // Wait counts as showable too, so the bar is enabled before the task arrives.
        val rb = enableShowNoDisturbInfo()
        return rb is NoDisturbTip.Normal || rb is NoDisturbTip.Limit || rb is NoDisturbTip.Wait || rb is NoDisturbTip.Force
    }

    /**
     * 是否显示阅读页免广告入口
     * */
    fun enableShowNoDisturbInfo(): NoDisturbTip {
        // Check order matters: offline, then VIP, then over 5000 ms remaining, then a missing
        // task, so remaining time hides the entry even before the task loads; a finished task
        // hides it when replacement text exists and otherwise uses justTimeCheck with
        // ignoreEnableShow set.
        if (taskOffline.get()) {
            return NoDisturbTip.Offline()
        }
        if (isVip()) {
            // 因为是 VIP 所以禁止展示阅读页免广告入口
            LOG.I(
                TAG, "因为是 VIP 所以禁止展示阅读页免广告入口"
            )
            return NoDisturbTip.ForbidWithoutTimer()
        }
        val abNoAdTime = AdUtil.lastNoAdTime()
        val t = task.get()
        if (abNoAdTime > noDisturbDoneTipLimit) {
            return NoDisturbTip.ForbidWithTimer()
        }
        if (t == null) {
            return NoDisturbTip.Wait()
        }
        val done = t.done()
        return if (done) {
            val idea = JNIPaintInfobar.getReplaceIdeaTextToDraw()
            if (idea.isNullOrEmpty()) {
                justTimeCheck(abNoAdTime, true)
            } else {
                // 有 ideaText 时不显示入口
                NoDisturbTip.ForbidWithoutTimer()
            }
        } else {
            justTimeCheck(abNoAdTime, false)
        }
    }

    /**
     * Force and Normal share the same prompt; every other state maps to an empty string, which the
     * drawer treats as nothing to draw.
     */
    fun getBottomTipStr(noDisturbTip: NoDisturbTip): String {
        return when (noDisturbTip) {
            is NoDisturbTip.Limit -> "免广告即将到期，看视频续时长"
            is NoDisturbTip.Force,
            is NoDisturbTip.Normal -> "看视频免广告，立即观看"
            else -> ""
        }
    }

    /**
     * Redraws on the main thread; callers on IO coroutines go through this.
     */
    fun mainThreadReloadPage(): Job {
        return AppKt.appScope().launch(Dispatchers.Main) {
            BookBrowserFragment.resumeReading()
            BookBrowserFragment.refreshPageDrawInfo()
        }
    }

    /**
     * Non-positive minutes are ignored before any proxy is created.
     */
    fun setNoAdTime(minute: Int) {
        if (minute <= 0) {
            return
        }
        val adProxy = ProxyFactory.createProxy(AdProxy::class.java)
        LOG.W(TAG, "免广告时长获取成功 : minute = $minute")
        AdUtil.setNoAdTime(adProxy, minute)
    }

    fun timerStop() {
        timer.lockStop()
    }

    fun trackExport() {
        track.readPageNoAdBtnExport()
    }

    /**
     * The stored action runs once on the next non-null fetch and is then cleared; a null fetch
     * leaves it pending.
     */
    fun trackExportDelay() {
        initTaskDoneTrack = this@BottomBarCenterNoDisturbInfo::trackExport
        LOG.D(TAG, "设置了延迟上报动作 , 预计网络请求结束后执行上报")
    }

    /**
     * Results flow to initTaskSuccess and initTaskFailed.
     */
    fun initTask(): Job {
        return model.fetchTask(
            "",
            initTaskFailed,
            initTaskSuccess
        )
    }

    /**
     * 点击免广告入口代理
     * @return 是否拦截点击事件
     * */
    fun noDisturbInfoClickProxy(): Boolean {
        // Without a current book id the tap is not consumed.
        val bookId = BookBrowserFragment.getCurrentBookId()
        if (TextUtils.isEmpty(bookId)) {
            return false
        }
        val handled: Boolean = noDisturbInfoClick(bookId)
        // The click is tracked only when the tap was consumed.
        if (handled) {
            LOG.E(TAG, "底部 bar 点击事件 -> bottom bar center play ad for no ad time")
            trackClick()
        }
        return handled
    }

    fun onPageChange(
        eventTypeOrdinal: Int,
        chapterIndex: Int,
        catalogIndex: Int,
        pageIndex: Int,
        pageCount: Int
    ) {
        // Only page-show events matter; the debug log only describes the event.
        if (eventTypeOrdinal != JNIEventCallback.EventType.EventTypeShow.value) {
            return
        }
        if (PluginRely.isDebuggable()) {
            LOG.E(TAG, """
                ${
                StringBuilder().apply {
                    if (eventTypeOrdinal == JNIEventCallback.EventType.EventTypeShow.value) {
                        append("页面展示事件")
                    } else if (eventTypeOrdinal == JNIEventCallback.EventType.EventTypeHide.value) {
                        append("页面隐藏事件")
                    } else {
                        append("未知事件[${eventTypeOrdinal}]")
                    }
                }
            }
                当前页章节(书籍的章节 0开始，书籍第一页是0章，第一章是7)[$chapterIndex]
                当前页章节（同目录一致）[${catalogIndex}]
                当前页在当前章页数(-1 插页广告)[$pageIndex]
            """.trimIndent())
        }
        // The existing comment marks -1 as an interstitial ad page, which has its own export
        // track.
        if (pageIndex == -1) {
            // -1 为插页广告页
            track.patchNoAdBtnExport()
        } else {
            // Before the task is loaded the export is deferred until the fetch ends; once it is
            // loaded nothing is tracked here, and onResume tracks directly.
            if (task.get() == null) {
                // task 还没加载完，等网络请求结束后再上报
                trackExportDelay()
            }
        }
    }

    fun onResume() {
        trackExport()
    }

    /**
     * 播放激励视频，结束后把结果回调给 wrWebView 中的页面
     * wr - weak reference
     * */
    fun playAdAndCallback(wrWebView: WeakReference<WebView>, count: Int) {
        VideoAdBridge.showVideoWithBook(
            "VIDEOFREE",
            "VIDEO_READER_PAGE_AD_FREE",
            null,
            object : Callback {
                override fun onReply(reply: Bundle?, vararg obj: Any?) {
                    // The reply is turned into a map only for logging, with null values shown as
                    // the text NULL.
                    val replyMap = reply?.let { map ->
                        buildMap {
                            map.keySet().forEachIndexed { index, key ->
                                put(key, map.get(key) ?: "NULL")
                            }
                        }
                    }
                    LOG.I(TAG, "playAd: ${replyMap.takeIf { it != null }?.let {
                        JsonUtil.gson.toJson(it)
                    }}")
                    // Only the dismiss callback carries the final result; earlier replies are just
                    // logged.
                    if (!VideoAdBridge.isCallbackType(reply, "param_video_callback_dismiss")) {
                        return
                    }
                    val videoResult = reply?.getBoolean("reward_video_result")
                    LOG.I(TAG, "playAd: $videoResult")
                    // success_count is 1 only for a completed view and total_count echoes the
                    // caller's count, e.g. count 3 and a full view give
                    // {"total_count":3,"success_count":1}.
                    val success = videoResult == true
                    val adCount = if (success) 1 else 0
                    // If the WebView has been collected the result is dropped silently.
                    val webView = wrWebView.get() ?: return
                    val json = JSONObject().apply {
                        put("total_count", count)
                        put("success_count", adCount)
                    }
                    val jsCall =
                        "javascript:bottomBarCenterNoDisturbPlayNativeAdBack($json)"

                    WebViewJsUtil.loadJavascript(webView, jsCall)
                    LOG.I(TAG, "激励播放完成后回调:$jsCall")
                }
            }
        )
    }

    fun playAdAndReport(bookId: String?, adCount: Int = 1) {
        val rewardCallback = object : Callback {
            // Holds the last non-empty ad id seen across replies, so a later dismiss reply without
            // one can still report.
            var adId: String? = null

            override fun onReply(reply: Bundle?, vararg obj: Any?) {
                val replyMap = reply?.let { map ->
                    buildMap {
                        map.keySet().forEachIndexed { index, key ->
                            put(key, map.get(key) ?: "NULL")
                        }
                    }
                }
                val result = replyMap.takeIf { it != null }
                    ?.let { JsonUtil.gson.toJson(it) }
                LOG.I(TAG, "playAd: $result")
                // The ad id is read in two steps: the reply's JSON is parsed as AdObj, its
                // param_event_info text is parsed again as AdParamEventInfo and ad_id taken; any
                // parse error gives null.
                val adId = if (result == null) {
                    null
                } else {
                    object :
                        TypeToken<ReadPageNoDisturb.AdObj>() {}.type.let { type ->
                        try {
                            JsonUtil.gson.fromJson<ReadPageNoDisturb.AdObj>(
                                result,
                                type
                            )
                        } catch (t: Throwable) {
                            t.printStackTrace()
                            null
                        }
                    }?.param_event_info?.let { info ->
                        object :
                            TypeToken<ReadPageNoDisturb.AdParamEventInfo>() {}.type.let { type ->
                            try {
                                JsonUtil.gson.fromJson<ReadPageNoDisturb.AdParamEventInfo>(info, type)
                            } catch (t: Throwable) {
                                t.printStackTrace()
                                null
                            }
                        }
                    }?.ad_id
                }
                // An empty id never overwrites one found in an earlier reply.
                if (adId.isNullOrEmpty()) {
                } else {
                    this.adId = adId
                }
                if (!VideoAdBridge.isCallbackType(reply, "param_video_callback_dismiss")) {
                    return
                }
                val videoResult = reply?.getBoolean("reward_video_result")
                LOG.I(TAG, "playAd: $videoResult")
                // Anything but a completed view ends with a toast and no report.
                if (videoResult != true) {
                    toast("视频未观看完成，免广告时长领取失败")
                    return
                }
                reportVideoSuccess(this.adId)
            }
        }
        LOG.W(TAG, "开始播放广告 $bookId")
        VideoAdBridge.showVideoWithBook(
            "VIDEOFREE",
            "VIDEO_READER_PAGE_AD_FREE",
            bookId,
            rewardCallback
        )
    }
}
