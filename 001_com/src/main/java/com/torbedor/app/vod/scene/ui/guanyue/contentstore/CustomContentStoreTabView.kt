/*
 * Adds the ILibraryTabLinkageItem role to the content store tab view with fixed answers. It
 * reports that it cannot scroll up, has zero scroll offset and zero pull-down progress, and does
 * not retrench the toolbar. Its pull-down, scroll-changed and tab-color setters discard their
 * listeners, so a linked host never receives those callbacks from it.
 */
package com.torbedor.app.vod.scene.ui.guanyue.contentstore

import android.content.Context
import android.util.AttributeSet
import com.torbedor.app.contentstore.view.contentview.ContentStoreTabView
import com.torbedor.iReader.ui.view.widget.ILibraryTabLinkageItem
import com.torbedor.iReader.ui.view.widget.OnPullDownListener
import com.torbedor.iReader.ui.view.widget.OnScrollChangedListener
import com.torbedor.iReader.ui.view.widget.OnTabColorChangeListener
import kotlin.jvm.JvmOverloads

/**
 * 内容商店 Tab 视图，ILibraryTabLinkageItem 的各方法均为固定值或空实现。
 */
class CustomContentStoreTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ContentStoreTabView(context, attrs, defStyleAttr),
    ILibraryTabLinkageItem {

    override fun canScrollUp(): Boolean {
        return false
    }

    override fun getCustomScrollY(): Int {
        return 0
    }

    override fun getPullDownPercent(): Float {
        return 0f
    }

    override fun setOnPullDownListener(listener: OnPullDownListener?) {
        // no-op
    }

    override fun setOnScrollChangedListener(listener: OnScrollChangedListener?) {
        // no-op
    }

    override fun isRetrenchToolBar(): Boolean {
        return false
    }

    override fun setOnTabColorChangeListener(listener: OnTabColorChangeListener?) {
        // no-op
    }

    /**
     * An ARGB color int of 0 is fully transparent, and both tab color getters return it.
     */
    override fun getSelectedTabColor(): Int {
        return 0
    }

    override fun getUnSelectedTabColor(): Int {
        return 0
    }
}
