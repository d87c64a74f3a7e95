package com.peldedex.adcode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The own ad views' plain base (ViewWrapper): a RelativeLayout, so the rows laid into it (JumpHintRunnable) can
 * be centred in it.
 */
public class BaseCustomView extends RelativeLayout {
    public BaseCustomView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
