/*
 * Forwards each click to the holder's current clickListener, read at click time so a replacement
 * takes effect; a null listener ignores clicks.
 */
package com.peldedex.adcode;

import android.view.View;

public class ClickListenerWrapper2 implements View.OnClickListener {
    public final ClickTargetHolder target;

    public ClickListenerWrapper2(ClickTargetHolder holder) {
        this.target = holder;
    }

    @Override
    public void onClick(View view) {
        if (this.target.clickListener != null) {
            this.target.clickListener.onClick(view);
        }

    }
}
