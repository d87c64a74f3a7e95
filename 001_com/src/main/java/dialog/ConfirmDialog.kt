/*
 * Dialog that supplies the dialog_confirm layout to BaseDialog.
 */
package dialog

import android.content.Context

import com.torbedor.app.vod.scene.R

class ConfirmDialog(context: Context) : BaseDialog(context) {
    override fun getLayoutId(): Int = R.layout.dialog_confirm
}
