/*
 * Forwards Android view clicks to a ClickHandler's handleClick, and ignores clicks when it was
 * built with a null handler.
 */
package com.peldedex.adcode;

import android.view.View;

public class ClickListenerAdapter implements View.OnClickListener {
    public final ClickHandler target;

    public ClickListenerAdapter(ClickHandler handler) {
        this.target = handler;
    }

    @Override
    public void onClick(View v) {
        if (target != null) {
            target.handleClick();
        }
    }
}
