/*
 * Fills the inherited exit popup with a text-only body: it inflates a layout into the parent's
 * content container, shows the data's coin tips in it, and sets the title and both button labels.
 */
package com.torbedor.iReader.read.task

import android.app.Activity
import android.view.View
import android.widget.TextView

import com.vellelor.iReaderFree.R

class ExitReadOnlyPopup(context: Activity, data: InterceptRecommendBookData) : ExitPopup(context, data) {
    private val contentTextView: TextView
    var contentLayout: View

    init {
        // When mContentLayoutParent is non-null, View.inflate attaches the layout to it and
        // returns that parent, so the lookup below searches the whole container.
        contentLayout = View.inflate(mContext, R.layout.exitread_only_content_layout, mContentLayoutParent)
        contentTextView = contentLayout.findViewById<TextView>(R.id.Id_content_tv)!!

        contentTextView.text = mData.receiveCoinTips

        mTitleView.text = "确定要退出阅读吗？"
        mExitView.text = "狠心退出"
        mContinueView.text = "继续当前阅读"
    }

    override fun getTitle(): String {
        return "退出拦截金币弹窗"
    }
}
