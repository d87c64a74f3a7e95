package com.peldedex.adcode;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchInterceptLayout extends FrameLayout {
    public ClickListener dispatchListener;

    public TouchInterceptLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        ClickListener touchListener = this.dispatchListener;
        return (touchListener != null && touchListener.onTouch(motionEvent, this)) || super.dispatchTouchEvent(motionEvent);
    }

    public void setDispatchListener(ClickListener touchListener) {
        this.dispatchListener = touchListener;
    }
}
