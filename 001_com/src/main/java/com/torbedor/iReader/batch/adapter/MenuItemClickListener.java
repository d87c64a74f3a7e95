/*
 * Handles the delete entry of the album popup: it dismisses the popup, then passes the album to
 * the binder's moreListener if one is set.
 */
package com.torbedor.iReader.batch.adapter;

import android.view.View;
import android.widget.PopupWindow;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

class MenuItemClickListener implements View.OnClickListener {

    final PopupWindow window;

    final AlbumMoreClickListener parent;

    MenuItemClickListener(AlbumMoreClickListener parent, PopupWindow window) {
        this.parent = parent;
        this.window = window;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Dismiss first so the popup is gone whatever onDeleteClick does.
        window.dismiss();
        if (parent.binder.moreListener != null) {
            parent.binder.moreListener.onDeleteClick(parent.album);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
