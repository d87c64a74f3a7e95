/*
 * Builds a 100dp top strip with a back icon and reports its taps through the block's shared data,
 * under "on_click" as "back_click". showBackCollectDialog opens a confirm dialog whose two buttons
 * both report under "on_click_extra". Only the positive button also passes the block's current
 * VideoItem to CollectHelper.collect with false.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.torbedor.app.view.block.Block
import com.torbedor.app.vod.scene.R
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.CollectHelper
import com.torbedor.utils.extension.getDp
import dialog.BackCollectConfirmDialog
import dialog.BaseDialog
import model.VideoModel

class BackBlock : Block() {

  /**
   * Both buttons send the same event name and are told apart only by the "position" value:
   * "negative" or "positive".
   */
  fun showBackCollectDialog(context: Context) {
    val dialog = BackCollectConfirmDialog(context)
    dialog.setOnDialogClickListener(object : BaseDialog.OnDialogClickListener {
      override fun onCancelClick() {
        putData("on_click_extra", ClickExtraData("cancel_dialog_click", mutableMapOf("position" to "negative")))
      }

      override fun onSureClick() {
        putData("on_click_extra", ClickExtraData("cancel_dialog_click", mutableMapOf("position" to "positive")))
        // The collect call runs only when the block's data holds a VideoItem; with none, the tap
        // is reported and nothing else happens.
        val data = getData(VideoModel.VideoItem::class.java)
        if (data != null) {
          CollectHelper.collect(data, false)
        }
      }
    })
    dialog.show()
  }

  /**
   * The dialog returned here has no click listener, so its buttons report nothing and collect
   * nothing unless the caller sets one.
   */
  fun getBackCollectDialog(context: Context): BackCollectConfirmDialog {
    return BackCollectConfirmDialog(context)
  }

  override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View? {
    // parent must not be null, because the !! throws. Both drawables come from the block's own
    // context, so a null context leaves the strip and icon without images.
    val layout = FrameLayout(parent!!.context).apply {
      // The strip spans the width and is 100dp tall.
      layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100.getDp().toInt())
      background = this@BackBlock.context?.getDrawable(R.drawable.top_mask_layer)
    }
    val view = ImageView(parent.context).apply {
      val drawable: Drawable? = this@BackBlock.context?.getDrawable(R.drawable.back_player)
      if (drawable != null) {
        // Inset the back icon by 5dp on every side
        background = InsetDrawable(drawable, 5.getDp().toInt(), 5.getDp().toInt(), 5.getDp().toInt(), 5.getDp().toInt())
      }
      // The icon is 34dp square, placed 15dp from the left and 11dp from the top, so with the 5dp
      // inset the artwork fills 24dp.
      layoutParams = FrameLayout.LayoutParams(34.getDp().toInt(), 34.getDp().toInt()).apply {
        leftMargin = 15.getDp().toInt()
        topMargin = 11.getDp().toInt()
      }
    }
    layout.addView(view)
    view.setOnClickListener {
      putData("on_click", "back_click")
    }
    return layout
  }

  @SuppressLint("CheckResult", "SetTextI18n")
  override fun onViewCreated() {
    super.onViewCreated()
  }
}
