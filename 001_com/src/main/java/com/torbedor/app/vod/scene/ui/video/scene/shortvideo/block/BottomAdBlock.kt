/*
 * Supplies an empty FrameLayout and, once the view exists, listens for two Int events from the
 * block's shared data. Page selections are only logged. Each margin event is logged and then calls
 * setBottomMargin.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.torbedor.app.view.block.Block

class BottomAdBlock : Block() {


  override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View? {
    return parent?.context?.let {
      FrameLayout(it)
    }
  }

  @SuppressLint("CheckResult")
  override fun onViewCreated() {
    super.onViewCreated()
    // The block puts itself into the shared data before it subscribes.
    putData(this)
    getObservable("onPage_selected", Int::class.java).subscribe {
      onPageSelected(it)
    }
    getObservable("ad_bottom_margin", Int::class.java).subscribe {
      onAdBottomMargin(it)
    }
  }

  private fun onPageSelected(it: Int?) {
    Log.e("alexr", "ON_PAGE_SELECTED:$it")
  }

  private fun onAdBottomMargin(it: Int?) {
    Log.e("alexr", "AD_BOTTOM_MARGIN:$it")
    // The margin passed is always the fixed 190; the value received with the event is only logged.
    setBottomMargin(190)
  }

  fun setBottomMargin(bottomMargin: Int) {
  }

}
