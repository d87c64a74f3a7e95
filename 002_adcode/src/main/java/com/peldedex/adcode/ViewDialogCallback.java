/*
 * Relays dialog events to DialogHelper. A dismiss calls isOpen on the helper's listener, and
 * cancel and confirm go to the click callback along with the view it holds. Showing does nothing.
 */
package com.peldedex.adcode;

import android.view.View;

import java.lang.ref.WeakReference;

public class ViewDialogCallback implements CancelCallback {

    public final DialogHelper owner;
    public final DialogHelper.ViewClickCallback listener;

    public ViewDialogCallback(DialogHelper owner, DialogHelper.ViewClickCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }


    /** The ad's listener heard isClosed as the dialog came up (DialogHelper). */
    @Override
    public void onShow() {
    }

    public void onDismiss() {
        // Nothing happens when the helper has no listener.
        StateCheck ownerListener = owner.listener;
        if(ownerListener != null){
            ownerListener.isOpen();
        }
    }

    @Override
    public void onCancel() {
        DialogHelper.ViewClickCallback listener = this.listener;
        if(listener != null){
            // The view is held weakly, so a collected view or a missing reference is passed as
            // null.
            WeakReference<View> viewRef = listener.viewRef;
            listener.onConfirm(viewRef != null ? viewRef.get() : null);
        }
    }

    @Override
    public void onConfirm() {
        DialogHelper.ViewClickCallback listener = this.listener;
        if(listener != null){
            WeakReference<View> viewRef = listener.viewRef;
            listener.onCancel(viewRef != null ? viewRef.get() : null);
        }
    }
}
