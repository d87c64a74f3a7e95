/*
 * Declares a state-view component bound to a ViewGroup that can show an empty, error, loading or
 * caller-supplied view, hide it, and report whether it is hidden. It also holds the tip texts, the
 * error button text, a retry callback registered through onErrorClick, and the layout params used
 * for the shown view. Instances come from the nested Factory, which takes the host ViewGroup and
 * one of the STYLE_ constants.
 */
package com.dj.api.component.ui

import android.view.View
import android.view.ViewGroup
import com.dj.api.api.IApi

/**
 * 通用组件
 * ● 空视图
 * ● 错误视图（含重试按钮）
 * ● 加载中视图
 * ● 业务自定义视图
 */
interface EmptyUI : IApi {

    /**
     * The style constants are consecutive offsets from STYLE_DEFAULT, giving 0, 1 and 2.
     * emptyTagId can be read from anywhere but assigned only inside this companion, and it starts
     * as R.id.empty_ui.
     */
    companion object {
        /**
         * 默认样式
         */
        const val STYLE_DEFAULT: Int = 0

        /**
         * 视频频道样式
         */
        const val STYLE_VIDEO_CHANNEL: Int = STYLE_DEFAULT + 1

        /**
         * 对话图片页面
         */
        const val STYLE_DIALOGUE_IMG: Int = STYLE_DEFAULT + 2

        /**
         * 标记了这个ID的View会被认为是Empty Layout；
         * 通常，该ID用于标记一些业务Layout为Empty Layout；
         */
        var emptyTagId: Int = R.id.empty_ui
            private set
    }

    /**
     * 触发空展示
     */
    fun onNone()

    /**
     * 触发错误展示
     */
    fun onError()

    /**
     * 触发加载中展示
     */
    fun onLoading()

    /**
     * 业务自定义视图
     */
    fun onCustom(view: View)

    /**
     * 隐藏
     */
    fun hide()

    /**
     * 是否正在隐藏
     */
    fun isHide(): Boolean

    /**
     * 空提示文字
     */
    fun getNoneTipText(): CharSequence?

    /**
     * 空提示文字设置
     */
    fun setNoneTipText(text: CharSequence?)

    /**
     * 错误提示文字获取
     */
    fun getErrorTipText(): CharSequence?

    /**
     * 错误提示文字设置
     */
    fun setErrorTipText(text: CharSequence?)

    /**
     * 加载提示文字获取
     */
    fun getLoadingTipText(): CharSequence?

    /**
     * 加载提示文字设置
     */
    fun setLoadingTipText(text: CharSequence?)

    /**
     * 按钮提示文字获取
     */
    fun getErrorBtnText(): CharSequence

    /**
     * 按钮提示文字设置
     */
    fun setErrorBtnText(text: CharSequence)

    /**
     * 暂停播放空view
     */
    fun pauseLoading()

    /**
     * 播放空view
     */
    fun playLoading()

    /**
     * 错误界面点击事件(点击重试)
     */
    fun onErrorClick(call: (empty: EmptyUI) -> Unit)

    /**
     * 获取正在显示的 view
     */
    fun getShowingView(): View?

    /**
     * 获取需要显示 view的 param
     */
    fun getLayoutParams(): ViewGroup.LayoutParams?

    fun setLayoutParams(param:ViewGroup.LayoutParams?)

    /**
     * Kotlin prefers the overload that needs no default arguments, so create(vg) resolves to the
     * one-parameter version and create(vg, style) resolves to the two-parameter version. The
     * three-parameter version is picked only when init is passed.
     */
    interface Factory : IApi {

        /**
         * 创建
         */
        fun create(viewGroup: ViewGroup): EmptyUI

        fun create(
            viewGroup: ViewGroup,
            style:Int = STYLE_DEFAULT
        ): EmptyUI

        fun create(
            viewGroup: ViewGroup,
            style:Int = STYLE_DEFAULT,
            init: (EmptyUI) -> Unit = {}
        ): EmptyUI
    }
}
