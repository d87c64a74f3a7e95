/*
 * Handles HTTP events of a chapter fee request and holds the fragment, chapter index and tip flag
 * that AutoBuyStateUpdater and LoginPrompt read back from it. Event 0 hides the progress dialog;
 * event 5 parses the body as JSON and branches on its "code"; other events are ignored.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONObject;

class ChapterFeeHttpListener implements OnHttpEventListener {

    final BookBrowserFragment fragment;
    final boolean showTip;
    final int chapterIndex;

    ChapterFeeHttpListener(BookBrowserFragment fragment, boolean showTip, int chapterIndex) {
        this.fragment = fragment;
        this.showTip = showTip;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public void onHttpEvent(AbsHttpChannel channel, int event, Object obj) {
        if (event == 0) {
            APP.hideProgressDialog();
        } else if (event == 5) {
            if (obj != null && obj instanceof String) {
                try {
                    JSONObject json = new JSONObject((String) obj);
                    int code = json.optInt("code");
                    // Code 0 does not hide the progress dialog here; the order status is refreshed
                    // only when showTip is set, and the auto-buy sync and chapter reload are
                    // posted to the main handler.
                    if (code == 0) {
                        if (showTip) {
                            fragment.refreshOrderStatus(true);
                        }
                        IreaderApplication.getInstance().getHandler().post(new AutoBuyStateUpdater(this));
                    } else if (code == 50000) {
                        fragment.getActivity().runOnUiThread(new LoginPrompt(this));
                        APP.hideProgressDialog();
                    } else {
                        APP.hideProgressDialog();
                    }
                } catch (Exception e) {
                    APP.hideProgressDialog();
                }
            } else {
                APP.hideProgressDialog();
            }
        }
    }
}
