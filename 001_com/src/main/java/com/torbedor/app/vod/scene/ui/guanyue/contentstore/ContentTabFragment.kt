/*
 * Shows one short-drama content store tab by building a CustomContentStoreTabView and reusing it
 * each time the fragment's view is recreated. The view is wired to a ContentEventBlock and to a
 * ContentTabViewModel shared across the activity. The fragment forwards onPause and onResume to
 * the visible child page, which it finds through the activity's fragment manager, but it skips the
 * resume that comes right after view creation. Each resume also reports a page show and an
 * enter-page SLS event built from the four string arguments set by create.
 */
package com.torbedor.app.vod.scene.ui.guanyue.contentstore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.torbedor.app.base.FragmentBase
import com.torbedor.app.contentstore.view.contentview.ContentStoreTabView
import com.torbedor.app.vod.scene.ui.guanyue.contentstore.ContentConstants.DUANJU_TYPE
import com.torbedor.app.vod.scene.ui.guanyue.contentstore.ContentConstants.EVENT_ENTER_PAGE
import com.torbedor.app.vod.scene.ui.guanyue.contentstore.ContentConstants.KEY_BAR_TAB
import com.torbedor.app.vod.scene.ui.guanyue.contentstore.ContentConstants.KEY_POSITION
import com.torbedor.app.vod.scene.ui.guanyue.contentstore.ContentConstants.KEY_TOP_TAB
import com.torbedor.app.vod.scene.ui.guanyue.contentstore.ContentConstants.KEY_TOP_TAB_ID
import com.torbedor.iReader.adThird.AdEventReporter
import com.torbedor.iReader.tools.Util
import com.torbedor.sls.util.SlsEventUtil
import com.torbedor.utils.extension.getDp
import org.json.JSONObject

/**
 * 内容商店短剧Tab Fragment
 */
class ContentTabFragment : FragmentBase() {

    /**
     * Kept across onCreateView calls. It is built only while null, so a recreated fragment view
     * returns the same instance.
     */
    private var tabView: ContentStoreTabView? = null

    // 视图刚创建的标记：首次 onResume 时不同步调用子 Fragment 的 onResume
    private var viewJustCreated: Boolean = true

    /**
     * The ViewModel is scoped to the activity, so every ContentTabFragment there shares one
     * instance. Each fragment's first access overwrites its from field with that fragment's
     * navKey, so the last fragment to touch it sets the value.
     */
    private val viewModel: ContentTabViewModel by lazy {
        ViewModelProvider(requireActivity()).get(ContentTabViewModel::class.java).apply {
            from = navKey
        }
    }

    /**
     * Each argument getter reads the Bundle on every access. It returns an empty string when
     * arguments are missing or the stored value is null.
     */
    private val navKey: String
        get() = arguments?.getString(NAV_KEY_ARG) ?: ""

    private val topTab: String
        get() = arguments?.getString(TOP_TAB_ARG) ?: ""

    private val topTabId: String
        get() = arguments?.getString(TOP_TAB_ID_ARG) ?: ""

    private val barTab: String
        get() = arguments?.getString(BAR_TAB_ARG) ?: ""

    /** 获取当前选中的子 Fragment */
    private val currentChildFragment: Fragment?
        get() {
            // The lookup expects the page at index 2 to be tagged f2 in the activity's fragment
            // manager, the same manager passed to setup. If tabView is null, the tag becomes fnull
            // and nothing is found.
            val viewPager = tabView?.getViewPager()
            val currentItem = viewPager?.currentItem
            return requireActivity().supportFragmentManager.findFragmentByTag("f$currentItem")
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (tabView == null) {
            tabView = CustomContentStoreTabView(inflater.context).apply {
                tag = "bookLibraryItem"
                // The top padding is getDp(104) plus the status bar height. For example, if
                // getDp(104) gives 312 and the status bar is 72, the padding is 384.
                val paddingValue = getDp(104).toInt()
                setPadding(0, paddingValue + Util.getStatusBarHeight(), 0, 0)
                // 注册事件管理器
                setEventBlock {
                    // The event block captures the tab labels read from the arguments at the time
                    // the view is built.
                    addBlock(ContentEventBlock(viewModel, barTab, topTab, topTabId))
                }
                // 初始化 Tab 视图
                setup(
                    requireActivity(),
                    requireActivity().supportFragmentManager,
                    requireActivity().lifecycle,
                    viewModel,
                    viewModel
                )
            }
        }
        // This is set on every onCreateView, even when the cached view is returned, so the next
        // onResume does not forward to the child.
        viewJustCreated = true
        return tabView!!
    }

    override fun onPause() {
        super.onPause()
        // 同步暂停当前 Fragment
        currentChildFragment?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // This is reported on every resume, so returning to the page counts again.
        AdEventReporter.reportPageShow(DUANJU_TYPE, "短剧页")

        // The child's onResume is called directly only on resumes after the first one that follows
        // view creation.
        if (!viewJustCreated) {
            // 同步恢复当前 Fragment
            currentChildFragment?.onResume()
        }
        viewJustCreated = false

        // 页面曝光上报（进入页面）- 使用 SLS 事件
        val enterPageJson = JSONObject()
        SlsEventUtil.put(enterPageJson, KEY_POSITION, DUANJU_TYPE)
        SlsEventUtil.put(enterPageJson, KEY_TOP_TAB, topTab)
        SlsEventUtil.put(enterPageJson, KEY_TOP_TAB_ID, topTabId)
        SlsEventUtil.put(enterPageJson, KEY_BAR_TAB, barTab)
        // The payload holds position=duanju plus top_tab, top_tab_id and bar_tab, each possibly
        // empty.
        AdEventReporter.reportEvent(EVENT_ENTER_PAGE, enterPageJson)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val NAV_KEY_ARG = "ARG_NAV_KEY"
        private const val TOP_TAB_ARG = "TOP_TAB"
        private const val TOP_TAB_ID_ARG = "TOP_TAB_ID"
        private const val BAR_TAB_ARG = "BAR_TAB"

        /**
         * This is identical to create; both are JVM statics so Java callers can use either.
         */
        @JvmStatic
        fun newInstance(navKey: String?, topTab: String?, topTabId: String?, barTab: String?): ContentTabFragment {
            return create(navKey, topTab, topTabId, barTab)
        }

        @JvmStatic
        fun create(navKey: String?, topTab: String?, topTabId: String?, barTab: String?): ContentTabFragment {
            // Null arguments are stored as they are and later read back as empty strings by the
            // getters.
            return ContentTabFragment().apply {
                arguments = Bundle().apply {
                    putString(NAV_KEY_ARG, navKey)
                    putString(TOP_TAB_ARG, topTab)
                    putString(TOP_TAB_ID_ARG, topTabId)
                    putString(BAR_TAB_ARG, barTab)
                }
            }
        }
    }
}
