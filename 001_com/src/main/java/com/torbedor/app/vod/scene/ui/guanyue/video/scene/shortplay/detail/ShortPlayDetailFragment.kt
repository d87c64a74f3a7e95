package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.torbedor.app.base.FragmentBase
import com.torbedor.app.view.block.BlockGroup
import com.torbedor.app.view.block.BlockManager
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.block.SceneBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.ShortVideoPageView
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.BackBlock

/**
 * 短剧详情页：ShortPlayActivity 带短剧参数打开它。剧集翻页（ShortVideoPageView）上叠着 BackBlock 的返回条，
 * SceneBlock 上报剧集内容；返回键关闭页面。各块共用一个 DataBus，翻页视图也放在里面。
 */
class ShortPlayDetailFragment : FragmentBase() {

    private var pageView: ShortVideoPageView? = null

    /** The view the episodes play in. */
    fun getVideoContainer(): View? = pageView

    @SuppressLint("CheckResult")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ShortPlayDetailViewModel::class.java)
        viewModel.load(arguments)
        val root = FrameLayout(requireContext())
        val page = ShortVideoPageView(requireContext())
        pageView = page
        root.addView(page, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        page.getPageAdapter().setItems(viewModel.episodes)

        val blocks = object : BlockGroup() {
            override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View = FrameLayout(parent!!.context)
        }
        blocks.addBlock(BackBlock()).addBlock(SceneBlock(this, viewModel))
        val manager = BlockManager(requireContext(), blocks)
        root.tag = manager
        manager.dataBus.postByClass(page)
        manager.dataBus.observeKey<Any>("on_click").subscribe {
            if (it == "back_click") activity?.finish()
        }
        blocks.performCreateView(inflater, root)?.let { root.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)) }
        blocks.performViewCreated()
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        pageView = null
    }
}
