/*
 * Posted by ChapterBuyCallback when the load fails; it only shows the reward-failure toast and
 * reads nothing from the callback.
 */
package com.torbedor.iReader.read.ui;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

class ChapterBuyFailure implements Runnable {

    final ChapterBuyCallback callback;

    ChapterBuyFailure(ChapterBuyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        APP.showToast(R.string.reward_fail);
    }
}
