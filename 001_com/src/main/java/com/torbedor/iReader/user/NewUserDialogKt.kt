/*
 * Shows a dialog that lets a new user watch reward videos toward a red-packet task, and reports
 * each finished video to the welfare server. The companion entry points take a ready task, parse
 * one from JSON, or fetch the task list after a delay. They then check eligibility and show the
 * dialog on the main thread over the current FragmentActivity. Inside the fragment, the go button
 * starts a video, and a dismiss callback with a positive result sends a POST report. A successful
 * report bumps the done count, redraws the button and flags, pushes the count to the bookshelf web
 * page, and closes the dialog once done reaches total. A coroutine scope created in onViewCreated
 * carries the report work, and dismiss cancels it.
 */
package com.torbedor.iReader.user

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vellelor.iReaderFree.R
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.torbedor.analytics.SensorsDataAutoTrackHelper
import com.torbedor.app.net.api.Method
import com.torbedor.iReader.ad.video.VideoAdBridge
import com.torbedor.iReader.app.URL
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf
import com.torbedor.iReader.plugin.MineRely
import com.torbedor.iReader.plugin.PluginRely
import com.torbedor.iReader.tools.JsonUtil
import com.torbedor.iReader.tools.LOG
import com.torbedor.iReader.ui.view.widget.InsertRewardToast
import com.torbedor.iReader.user.model.Condition
import com.torbedor.iReader.user.model.WelfareTaskInfoBean
import com.torbedor.iReader.user.model.WelfareTaskPkg
import com.torbedor.net.NetException
import com.torbedor.net.fetchBase
import com.torbedor.sls.util.SlsEventUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import org.json.JSONObject
import typetoken.JsonTypeToken

class NewUserDialogKt() : DialogFragment() {

    // The task goes in the arguments, so the fragment manager can make the dialog again after a rotation or restore.
    constructor(welfareTaskInfoBean: WelfareTaskInfoBean) : this() {
        arguments = Bundle().apply { putSerializable(beanKey, welfareTaskInfoBean) }
    }

    companion object {

        // 新人红包广告进度比率的key
        val rateKey: String
            get() {
                return progressRateKey
            }

        private val progressRateKey = "new_user_red_package_ad_progress_rate"

        private val beanKey = "welfare_task_info_bean"

        /**
         * Must run on the main thread because it commits a fragment transaction, so both callers
         * switch to Main first. It returns silently when the current activity is not a
         * FragmentActivity or the bean fails its own check, and show() applies further checks
         * after that.
         */
        private fun showIfEligible(bean: WelfareTaskInfoBean) {
            val currAct = PluginRely.getCurrActivity()
            if (currAct !is FragmentActivity) {
                return
            }
            if (!bean.enableShowNewUserAdDialog()) {
                return
            }

            val dialog = NewUserDialogKt(bean)
            dialog.show(currAct.supportFragmentManager, "新人用户广告状态弹窗")
        }

        /**
         * Runs on GlobalScope with the IO dispatcher, so the wait and fetch are not tied to any
         * screen's lifecycle. The returned Job is the only handle for cancelling it.
         */
        fun showWithDelay(delay: Long, bean: WelfareTaskInfoBean? = null) = GlobalScope.launch(Dispatchers.IO) {
            delay(delay)
            if (bean == null) {
                // Only onSuccess can lead to a dialog; no-data, error and exception results are
                // dropped without any retry.
                NewUserTaskFetcher().fetchNewUserTaskList(object : NewUserTaskFetcher.TaskListCallback {
                    override fun onNoData(p0: Long, p1: Long, p2: String?) {
                    }

                    override fun onSuccess(jsonString: String?, p1: Long, p2: Long, p3: String?) {
                        // 解析接口拿到的任务数据
                        val pkg = WelfareTaskPkg.parse(jsonString ?: return)
                        if (!pkg.isInterfaceValid()) {
                            return
                        }
                        if (!pkg.isNewUser()) {
                            return // 非新人用户，不展示弹窗
                        }
                        // 拿到新人任务数据
                        val newUserTask = pkg.newUserTask() ?: return
                        // 不满足条件时不展示新人广告弹窗
                        if (!newUserTask.enableShowNewUserAdDialog()) {
                            return
                        }
                        // Switches to Main so the fragment is shown there, whatever thread
                        // delivers the callback.
                        GlobalScope.launch(Dispatchers.Main) {
                            showIfEligible(newUserTask)
                        }
                    }

                    override fun onError(p0: Int, p1: String?, p2: Long, p3: Long, p4: String?) {
                    }

                    override fun onRequest(p0: Long, p1: Long, p2: String?) {
                    }

                    override fun onException(p0: String?, p1: Long, p2: Long, p3: String?) {
                    }

                })
                // Stops here so the bean checks below never run with a null bean.
                return@launch
            }
            if (!bean.enableShowNewUserAdDialog()) {
                return@launch
            }
            withContext(Dispatchers.Main) {
                showIfEligible(bean)
            }
        }

        private class WelfareTaskInfoTypeToken : JsonTypeToken<WelfareTaskInfoBean>()

        /**
         * A parse failure only prints the stack trace and leaves bean null. That sends
         * showWithDelay down the fetch path, so malformed JSON behaves like passing no JSON at
         * all.
         */
        fun showFromJson(delay: Long, jsonString: String? = null) {
            val bean = jsonString?.let {
                var bean: WelfareTaskInfoBean? = null
                val type = WelfareTaskInfoTypeToken().type
                runCatching {
                    bean = JsonUtil.gson.fromJson(it, type)
                }.recover {
                    it.printStackTrace()
                }.getOrNull()
                bean
            }
            showWithDelay(delay, bean)
        }

        private class WelfareTaskInfoAltTypeToken : JsonTypeToken<WelfareTaskInfoBean>()
    }

    private val logTag = "NewUserDialogKt"

    /**
     * The task is read back from arguments on first access. A dialog built with the no-arg
     * constructor and no arguments throws here, and the first such access is in show().
     */
    private val welfareTaskInfoBean: WelfareTaskInfoBean by lazy {
        requireArguments().getSerializable(beanKey) as WelfareTaskInfoBean
    }

    private val condition: Condition? get() = welfareTaskInfoBean.condition

    /**
     * When condition is null, both done and total are 0, so isAllDone is true (0 >= 0) and show()
     * declines to display anything.
     */
    private val doneCount: Int
        get() {
            return condition?.countDone() ?: 0
        }

    private val totalCount: Int
        get() {
            return condition?.countTotal() ?: 0
        }

    /**
     * Example: total 3 and done 2 gives false; one more success makes done 3 and flips this to
     * true.
     */
    private val isAllDone: Boolean get() = doneCount >= totalCount

    private lateinit var flagAdapter: NewUserRedPackageAdapter

    private lateinit var globalScope: CoroutineScope

    private fun onDialogShown(di: DialogInterface) {
        LOG.E(logTag, "弹窗展示事件")
        // The view is created before the dialog's show listener fires, so this normally reads the
        // text set by bindGoButton; it falls back to an empty string when there is no view.
        val text = view?.findViewById<TextView>(R.id.tv_go_ad)?.text?.toString() ?: ""
        trackWindowEvent("pop_window", text)
    }

    private fun onDialogHidden(di: DialogInterface) {
        LOG.E(logTag, "弹窗隐藏事件")
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun playRewardAd() {
        // The ad bridge may invoke the callback more than once, and onRewardAdResult filters for
        // the dismiss event.
        VideoAdBridge.showVideoWithBook(
            VideoAdBridge.getVideoFreeTag(),
            "VIDEO_NEWUSER_GIFT",
            null
        ) { param, args ->
            onRewardAdResult(param, args)
        }
    }

    /**
     * Only a dismiss-type callback whose bundle has reward_video_result set to true leads to a
     * server report. Every other callback is just logged.
     */
    private fun onRewardAdResult(param: Bundle?, args: Array<Any>?) {
        val keys = param?.keySet()

        // collect the key-value pairs for later log
        val param2str = if (param == null) null else if (keys == null) null else {
            buildMap<String, Any> {
                // Null values are replaced with "NULL" because the map's value type is non-null
                // Any.
                keys.forEach { key -> this[key] = param.get(key) ?: "NULL" }
            }
        }

        Log.e(logTag, "playAd: ${Gson().toJson(param2str)}")

        // 播放广告，在DIALOG消失时，获取广告播放奖励
        val isDismiss = VideoAdBridge.isCallbackType(param, "param_video_callback_dismiss")

        if (!isDismiss) return

        val playOk = param?.getBoolean("reward_video_result")

        Log.e(logTag, "playAd: $playOk")

        // Comparing against true rejects both false and a missing value (null) in one test.
        if (true != playOk) return
        // 上报服务器，奖励到账，并更新view状态
        reportRewardAd()

    }

    /**
     * Called when the view is created and again after each successful report. Example: total 5 and
     * done 2 sets "看3个红包到账". It does nothing when the view is already gone.
     */
    private fun bindGoButton() {
        view?.findViewById<TextView>(R.id.tv_go_ad)?.also { btn ->
            val count = totalCount - doneCount
            btn.text = "看${count}个红包到账"
            btn.setOnClickListener {
                playRewardAd()
                // The tracked text is read at click time, before any report can change it.
                trackWindowEvent("click_window", btn.text.toString())
            }
        }
    }

    /**
     * The flow emits the response body once. A failed response is thrown as NetException and then
     * only logged by catch, so no counts change and nothing is retried. Because it runs in
     * globalScope, dismissing through dismiss() cancels a report that is still in flight.
     */
    private fun reportRewardAd() {
        globalScope.launch(Dispatchers.IO) {
            flow {
                val url = "${URL.URL_BASE_WELFARE}/welfare_api/client/task/report"
                val resp = url.fetchBase<String> {
                    setPostBody(
                        mutableMapOf(
                            "task_type" to "${welfareTaskInfoBean.task_type}",
                            "usr" to PluginRely.getUserName(),
                        )
                    )
                    setMethod(Method.POST)
                }

                if (resp.isFailed()) {
                    LOG.E(logTag, "广告播放完成上报 报错 ${resp.msg()}")
                    throw NetException(
                        code = resp.code,
                        msg = resp.msg,
                        body = resp.body
                    )
                }
                emit(resp.body)
            }.catch {
                LOG.E(logTag, "广告播放完成上报 报错 -> ", it)
            }.collectLatest {
                LOG.E(logTag, "广告播放完成上报 成功 -> $it")
                // 成功回调
                launchReportSuccess()
            }
        }
    }

    /**
     * The steps run in order: increment the count, rebuild the button and flag data from the new
     * counts, push the count to the web page, and only then dismiss. Dismiss cancels globalScope,
     * which includes this coroutine, so it must come last. Example: total 3 and done 2 becomes
     * done 3, and the dialog closes.
     */
    private fun launchReportSuccess() = globalScope.launch(Dispatchers.Main) {// 服务端返回成功，更新状态
        LOG.E(logTag, "1>>condition_total = $totalCount, condition_done = $doneCount")
        // When condition is null nothing is incremented, and the counts stay at 0.
        condition?.countDonePlusOne()
        LOG.E(logTag, "2>>condition_total = $totalCount, condition_done = $doneCount")
        bindGoButton()
        flagAdapter.data = NewUserRedPackageAdapter.createData(totalCount, doneCount)
        flagAdapter.notifyDataSetChanged()
        updateProgressRate(doneCount)
        // 是否已完成全部任务
        if (isAllDone) {
            dismiss()
        }
    }

    /**
     * 金额到账 Toast
     */
    @Deprecated("这个提示动作看起来应该前端做呀")
    private fun showCashToast() {
        if (!isAllDone) return

        val input = welfareTaskInfoBean.new_gift_pop_window?.getAmountStr() ?: return

        if (input.isEmpty()) return

        InsertRewardToast(requireContext(), "已发放至现金账户", input, 0, "元").show()
    }

    /**
     * Acts only while the current activity is ActivityBookShelf and has a webView. The argument is
     * the done count, so done 2 produces "...({ process: 2 })".
     */
    private fun updateProgressRate(rate: Int) {
        val currActivity = PluginRely.getCurrActivity()
        val js = "javascript:updateNewUserRedPackageAdProgressRate({ process: $rate })"
        if (currActivity !is ActivityBookShelf) return
        val webView = currActivity.webView ?: return
        // 调用js更新书架上新人红包广告进度
        webView.loadUrl(js)
        SensorsDataAutoTrackHelper.loadUrl2(webView, js)
    }

    private fun trackWindowEvent(eventName: String, button: String?) {
        JSONObject().also { data ->
            SlsEventUtil.put(data, "window_name", "新人见面礼广告弹窗")
            SlsEventUtil.put(data, "task_name", welfareTaskInfoBean.name)
            SlsEventUtil.put(
                data, "task_status", when (val state = welfareTaskInfoBean.done_status) {
                    1 -> {
                        "未完成"
                    }
                    2 -> {
                        "已完成"
                    }
                    3 -> {
                        "已过期"
                    }
                    else -> "未知$state"
                }
            )
            SlsEventUtil.put(data, "button", button)
            MineRely.sensorsTrack(eventName, data)
        }
    }

    /**
     * globalScope is lateinit and unset if dismiss runs before onViewCreated, so cancel is wrapped
     * and that failure is only logged. Cancellation happens only on this path, not on every way
     * the dialog can close.
     */
    override fun dismiss() {
        super.dismiss()
        runCatching { globalScope.cancel() }.onFailure {
            LOG.E(logTag, it.stackTraceToString())
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // A transparent window background lets the layout's own background show, and the window is
        // fixed at 290 by 399 dp.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialog.window?.setLayout(
            SmartUtil.dp2px(290F),
            SmartUtil.dp2px(399F)
        )

        // Taps outside do not close the dialog, which leaves the close button and the system
        // cancel action.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnShowListener {
            onDialogShown(it)
        }
        dialog.setOnDismissListener {
            onDialogHidden(it)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.new_user_red_package_dialog_for_ad_status,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // flagAdapter is lateinit; it must be set here before any report success touches it, and
        // it starts from the current counts.
        flagAdapter = NewUserRedPackageAdapter(totalCount, doneCount)

        // The SupervisorJob keeps one failing child from cancelling its siblings; dismiss()
        // cancels the whole scope.
        globalScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

        val amountTv = view.findViewById<TextView>(R.id.tv_amount)!!
        val sb = SpannableStringBuilder()
        sb.append(
            if (NewUserLogger.getInstance().state.retentionDone) {
                welfareTaskInfoBean.new_gift_pop_window?.getAmountStr()
            } else {
                welfareTaskInfoBean.new_gift_pop_window?.getPopAmountStr()
            }
        )
        sb.setSpan(
            AbsoluteSizeSpan(72, true),
            0, sb.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // start is captured after the amount, so the 32dp span covers only the unit. Example:
        // "8.8" gets 72dp over 0..3 and 32dp over 3..4.
        val start = sb.length
        sb.append("元")
        sb.setSpan(
            AbsoluteSizeSpan(32, true),
            start, sb.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        amountTv.text = sb

        bindGoButton()

        view.findViewById<RecyclerView>(R.id.rv_times_flag)!!.also { rv ->

            val lp = rv.layoutParams
            // With three or more steps the flag row is shown at 74dp. Otherwise it is hidden but
            // keeps a 56dp slot, because INVISIBLE still takes up layout space.
            if (totalCount >= 3) {
                rv.visibility = View.VISIBLE
                lp.height = SmartUtil.dp2px(74F)
                rv.layoutParams = lp
            } else {
                rv.visibility = View.INVISIBLE
                lp.height = SmartUtil.dp2px(56F)
                rv.layoutParams = lp
            }

            rv.layoutManager = LinearLayoutManager(
                requireContext(),
                RecyclerView.HORIZONTAL,
                false
            )

            rv.adapter = flagAdapter
        }

        view.findViewById<View>(R.id.iv_close)!!.setOnClickListener {
            onCloseClicked(it)
        }

    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Reading welfareTaskInfoBean here needs the arguments set by the bean constructor. An
        // empty or missing amount, or a task with nothing left to do, means no dialog is added at
        // all.
        if (welfareTaskInfoBean.new_gift_pop_window?.getAmountStr().isNullOrEmpty()) {
            return // 没有金额时不显示弹窗
        }
        if (isAllDone) {
            return
        }
        super.show(manager, tag)
    }

}
