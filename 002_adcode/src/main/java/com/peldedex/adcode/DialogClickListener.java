package com.peldedex.adcode;

import android.view.View;

/**
 * A click on one of the view's click views when the ad's play config asks for a dialog (popMode 1): the jump
 * dialog asks first and its positive button makes it the ad's click; with no screen for the dialog the click goes on at once.
 */
public class DialogClickListener implements View.OnClickListener {
    public final AdContext owner;

    public DialogClickListener(AdContext adContext) {
        this.owner = adContext;
    }

    @Override
    public void onClick(View v) {
        AdClickHandler2 handler = owner.callbacks.clickCallback;
        boolean shown = handler != null && handler.clickHelper.showJumpDialog(v, new DialogHelper.ViewClickCallback(v) {
            @Override
            public void onConfirm(View view) {
            }

            /** The dialog's positive button (ViewDialogCallback hands it on as onCancel). */
            @Override
            public void onCancel(View view) {
                AdContext.handleClick(owner, view);
            }
        });
        if (!shown) {
            AdContext.handleClick(owner, v);
        }
    }
}
