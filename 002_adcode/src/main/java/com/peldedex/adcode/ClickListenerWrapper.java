/*
 * Click listener that hands each click, with the clicked view, to the static AdContext.handleClick
 * for its owner.
 */
package com.peldedex.adcode;

import android.view.View;

public class ClickListenerWrapper implements View.OnClickListener {
   public final AdContext owner;

    public ClickListenerWrapper(AdContext adContext) {
        this.owner = adContext;
    }

    @Override
    public void onClick(View v) {
        AdContext.handleClick(owner, v);
    }
}
