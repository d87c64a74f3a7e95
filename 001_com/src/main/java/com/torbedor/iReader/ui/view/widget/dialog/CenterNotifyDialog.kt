/*
 * Shows a content view as an overlay inside the activity's decor view instead of in a separate
 * window. setContentView must come before show, otherwise show does nothing. show attaches the
 * view and fades it in. It also posts an auto-dismiss after duration on the application handler,
 * registers the view for night-mode changes if it observes them, and swallows its touches. dismiss
 * cancels the pending timer and starts a fade-out. The view is detached only when that fade ends
 * while the dialog is still hidden. The listener hears each show and each dismissal start.
 */
package com.torbedor.iReader.ui.view.widget.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout

import com.torbedor.iReader.app.GlobalObserver
import com.torbedor.iReader.app.IreaderApplication
import com.torbedor.iReader.tools.LOG
import com.torbedor.iReader.tools.Util

/**
 *@description: 居中显示的通知类，如领取金币等
 */
class CenterNotifyDialog(activity: Activity) {

	private var listener: ICenterNotifyListener? = null

	private var contentView: View? = null
	private val decorView: ViewGroup
	private var layoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT
	)

	private var alphaAnimator: ValueAnimator? = null
	val isShowing: Boolean
		get() = showing

	// 默认展示时长3000ms 可外部设置
	private var duration: Long = 3000

	/**
	 * A single Runnable instance is kept so removeCallbacks in dismiss can cancel exactly the
	 * delayed call that show posted.
	 */
	private val dismissRunnable = Runnable { autoDismiss() }

	fun getListener(): ICenterNotifyListener? = listener

	fun setListener(listener: ICenterNotifyListener?) {
		this.listener = listener
	}

	fun setContentView(value: View) {
		contentView = value
	}

	fun setDuration(value: Long) {
		duration = value
	}

	fun setLayoutParams(params: FrameLayout.LayoutParams) {
		layoutParams = params
	}

	/**
	 * This writes the same flag that show and dismiss check: true makes show return early, and
	 * false makes dismiss return early.
	 */
	fun setShowing(value: Boolean) {
		showing = value
	}

	private var showing = false

	init {
		val activityWindow: Window = activity.window
		decorView = activityWindow.decorView as ViewGroup
	}

	fun show() {
		if (showing) {
			return
		}
		val content = contentView ?: return
		showing = true
		// Detaching happens before addView because addView throws IllegalStateException for a
		// child that still has a parent.
		Util.removeView(contentView)
		content.layoutParams = layoutParams
		decorView.addView(contentView)
		// 添加渐变动画
		animateAlpha(true)
		// 设置自动隐藏
		if (duration >= 0) {
			IreaderApplication.getInstance().getHandler().postDelayed(dismissRunnable, duration)
		}
		// 检查是否能注册AND实现夜间模式观察者
		if (content is GlobalObserver.NightChangeObserver) {
			GlobalObserver.getInstance().registerNightChangeObserver(content)
			LOG.D("lyy_add_night", "registerNightChangeObserver: $content")
		}
		// 拦截消费当前window以下的view点击事件，仅show状态
		setTouchInterceptor(content)
		listener?.onShow()
	}

	fun dismiss() {
		if (!showing) return

		// Removing the pending timer keeps a stale auto-dismiss from cutting short a later show.
		IreaderApplication.getInstance().getHandler().removeCallbacks(dismissRunnable)

		// 添加渐变消失动画
		if (contentView != null) {
			animateAlpha(false)
		}
		showing = false
		listener?.onDismiss()

		// 判断是否能注销AND曾注册夜间模式观察者
		if (contentView is GlobalObserver.NightChangeObserver) {
			GlobalObserver.getInstance().unRegisterNightChangeObserver(
				contentView as GlobalObserver.NightChangeObserver
			)
			LOG.D("lyy_add_night", "unRegisterNightChangeObserver: $contentView")
		}
	}


	private fun autoDismiss() {
		dismiss()
	}

	// 拦截点击事件，消耗点击事件不往下分发
	@SuppressLint("ClickableViewAccessibility")
	private fun setTouchInterceptor(view: View) {
		// Returning true consumes every touch on the content view, so views beneath it in the
		// decor view never receive them.
		view.setOnTouchListener { _, _ -> true }
	}

	private fun animateAlpha(isShow: Boolean) {
		// 如果动画正在执行，先取消
		if (alphaAnimator != null && alphaAnimator!!.isRunning) {
			alphaAnimator!!.cancel()
			alphaAnimator = null
		}
		alphaAnimator = if (isShow) {
			ValueAnimator.ofFloat(0f, 1f)
		} else {
			ValueAnimator.ofFloat(1f, 0f)
		}
		alphaAnimator!!.addUpdateListener { animation ->
			updateAlpha(
				animation
			)
		}
		if (!isShow) {
			alphaAnimator!!.addListener(object : AnimatorListenerAdapter() {
				override fun onAnimationEnd(animation: Animator) {
					// showing is cleared before the fade starts, so a show call during the 300 ms
					// fade keeps the view in place.
					if (!isShowing) {
						Util.removeView(contentView)
					}
				}
			})
		}
		alphaAnimator!!.duration = 300
		alphaAnimator!!.start()
	}

	private fun updateAlpha(animation: ValueAnimator) {
		val v = contentView
		// If the content view is gone, the animation stops instead of updating nothing.
		if (v == null) {
			animation.cancel()
			return
		}
		val value = animation.animatedValue as Float
		v.alpha = value
	}
}
