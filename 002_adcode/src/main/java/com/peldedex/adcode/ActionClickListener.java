package com.peldedex.adcode;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final VideoAdController target;

    public ActionClickListener(VideoAdController t) {
        target = t;
    }

    @Override
    public void onClick(View v) {
        target.onActionTriggered();
    }
}
