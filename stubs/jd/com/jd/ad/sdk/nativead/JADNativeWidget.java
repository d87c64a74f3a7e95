/* Stand-in for the JD ad SDK (com.jd.ad): only the members the project calls. */
package com.jd.ad.sdk.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

public class JADNativeWidget {
    /** The ad mark; the stand-in draws a small blank one. */
    public static Bitmap getLogo(Context context) {
        return Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
    }

    /** The shake hint shown over a native video: a text view with the given hint. */
    public static View getShakeAnimationView(Context context, String hint) {
        TextView view = new TextView(context);
        view.setText(hint);
        return view;
    }
}
