package com.galtedor.adsdk.nativ;

import android.content.Context;
import android.view.View;

import com.galtedor.adsdk.base.BaseAdData;
import com.galtedor.adsdk.bean.TouchData;

/**
 * A native (feed) ad of the SDK as the host lays it out; a shake or a wiggle of the phone over its view counts as a
 * click on it, reported with the gesture's values.
 */
public class NativeAdData extends BaseAdData {

    public NativeAdData(Context context) {
        super(context);
    }

    /** A shake ended over view with the strongest acceleration on each axis. */
    public void onShaked(View view, float x, float y, float z) {
        onClicked(view.getWidth(), view.getHeight(), TouchData.ofTimed(x, y, z, System.currentTimeMillis()), null, null);
    }

    /** A wiggle ended over view: where it started (parentY), how far it moved and for how long (ms). */
    public void onWiggle(View view, float parentY, float movementX, float movementY, long duration) {
        onClicked(view.getWidth(), view.getHeight(), TouchData.ofTimed(movementX, movementY, parentY, duration), null, null);
    }
}
