/*
 * Sets red-dot visibility for menu items as the bar shows them, using the Android constants 0 for
 * VISIBLE and 8 for GONE. Item 4 shows a dot only while the current book has a positive order
 * count. Item 9 shows a dot until the "sp_tts_click_ting_curversion" preference becomes true. Any
 * other id is left as it is.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.ui.window.WindowMenu_Bar;

class RedPointVisibilityListener implements WindowMenu_Bar.IRedPointListener {
    final  ReadMenuShowTask task;

    RedPointVisibilityListener(ReadMenuShowTask task) {

        this.task = task;
    }

    @Override
    public void onViewShow(int id, View view) {
        if (id == 4) {
            if (OrderCountHelper.getOrderCount(task.fragment.getCurrentBookId()) > 0) {
                view.setVisibility(0);
            } else {
                view.setVisibility(8);
            }
        } else if (id == 9) {
            if (SPHelperTemp.getInstance().getBoolean("sp_tts_click_ting_curversion", false)) {
                view.setVisibility(8);
            } else {
                view.setVisibility(0);
            }
        }
    }
}
