/*
 * Callbacks fired by CenterNotifyDialog when its view is shown and when dismissal begins.
 */
package com.torbedor.iReader.ui.view.widget.dialog

interface ICenterNotifyListener {
    fun onShow()

    fun onDismiss()

}
