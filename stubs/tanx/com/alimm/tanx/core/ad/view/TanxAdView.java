/* Stand-in for the Tanx ad SDK (com.alimm.tanx): only the members the project calls. */
package com.alimm.tanx.core.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TanxAdView extends FrameLayout {

    public TanxAdView(Context context) {
        super(context);
    }

    public TanxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the SDK may size this view itself. */
    protected boolean allowSettingViewSize() {
        return true;
    }
}
