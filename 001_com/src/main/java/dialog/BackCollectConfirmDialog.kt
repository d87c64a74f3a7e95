/*
 * Open dialog that supplies the back_collect_confirm layout to BaseDialog.
 */
package dialog

import android.content.Context

import com.torbedor.app.vod.scene.R

open class BackCollectConfirmDialog(context: Context) : BaseDialog(context) {
    override fun getLayoutId(): Int = R.layout.back_collect_confirm
}
