package com.milavex.sdk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The hint that asks the user to shake the phone.
 */
public abstract class ShakeView extends FrameLayout {
    public ShakeView(Context context) {
        super(context);
    }

    public abstract void startShake();

    public abstract void release();
}
