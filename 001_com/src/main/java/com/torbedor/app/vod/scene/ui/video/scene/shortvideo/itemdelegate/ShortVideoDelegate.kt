package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.itemdelegate

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.Tttt222
import com.torbedor.utils.extension.getDp
import model.ShortVideoItem

/**
 * 短视频列表的一页：整页大小，视频标题在左下角
 */
class ShortVideoDelegate : Tttt222<ShortVideoItem, ShortVideoDelegate.Holder>() {

    class Holder(page: FrameLayout, val titleView: TextView) : RecyclerView.ViewHolder(page)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): Holder {
        val page = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(Color.BLACK)
        }
        val title = TextView(context).apply {
            setTextColor(Color.WHITE)
            textSize = 16f
        }
        page.addView(title, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START).apply {
            leftMargin = 15.getDp().toInt()
            bottomMargin = 40.getDp().toInt()
        })
        return Holder(page, title)
    }

    override fun onBindViewHolder(holder: Holder, item: ShortVideoItem) {
        holder.titleView.text = item.title
    }
}
