/*
 * Fills the inherited exit popup with a list of recommended books plus the coin tips. The adapter
 * is built once from the data's book list and bound to a vertical RecyclerView. Clicks go first to
 * the parent handler; a click on the refresh view additionally reports the click and asks the
 * adapter to refresh its rows.
 */
package com.torbedor.iReader.read.task

import android.app.Activity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.vellelor.iReaderFree.R
import com.torbedor.analytics.SensorsDataAutoTrackHelper
import com.torbedor.analytics.SensorsDataInstrumented

class ExitRecommendBookPopup(context: Activity, data: InterceptRecommendBookData) : ExitPopup(context, data) {
    val spanCount = 3
    val contentLayout: View
    val recyclerView: RecyclerView
    val coinTitle: TextView
    val adapter: InterceptRecommendBookAdapter?

    init {
        contentLayout = View.inflate(mContext, R.layout.exitread_recbook_content_layout, mContentLayoutParent)
        recyclerView = contentLayout.findViewById<RecyclerView>(R.id.Id_rv_list)!!
        coinTitle = contentLayout.findViewById<TextView>(R.id.Id_coin_title)!!
        // Stays null when bookList is null, leaving the RecyclerView with no adapter and making
        // refresh clicks do nothing.
        adapter = mData.bookList?.let { InterceptRecommendBookAdapter(spanCount, it) }
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        // With spanCount 3 the refresh view is shown only for 6 or more books, for example 6 shows
        // it and 5 leaves it as is.
        if ((mData.bookList?.size ?: 0) >= spanCount * 2) {
            mRefreshView.visibility = View.VISIBLE
        }

        coinTitle.text = mData.receiveCoinTips
        mTitleView.text = "为你推荐以下好书"
        mExitView.text = "狠心退出"
        mContinueView.text = "继续当前阅读"
    }

    override fun getTitle(): String {
        return "退出拦截金币推书弹窗"
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // The parent handles its own clicks first, so exit and continue keep working here.
        super.onClick(v)
        if (v?.id == R.id.exit_intercept_refresh) {
            reportClick("换一换")
            adapter?.refresh()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
