/*
 * Reads the server reply to a like request: a "msg" of OK shows a success toast and posts a
 * LikeCountUpdater to the tapped row's count view, while code "31201" or any parsing failure shows
 * the already-liked toast.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.OnHttpsEventListener;

import org.json.JSONObject;

class LikeResponseListener implements OnHttpsEventListener {

    final LikeClickListener clickListener;

    LikeResponseListener(LikeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onHttpEvent(int type, Object object) {
        // Only type 5 events with a non-null payload are handled, and that payload is cast to a
        // String; other event types do nothing.
        if (type == 5 && null != object) {
            String resp = (String) object;
            try {
                JSONObject jsonObject = new JSONObject(resp);

                String msg = jsonObject.getString("msg");
                if ("OK".equalsIgnoreCase(msg)) {
                    APP.showToast(APP.getString(R.string.booklist_detail_do_like_sucess));
                    // Posting to the view queues the count update on the UI thread that owns the
                    // row.
                    clickListener.holder.likeNumTv.post(new LikeCountUpdater(this));
                } else {
                    String code = jsonObject.getString("code");
                    if("31201".equalsIgnoreCase(code))
                        APP.showToast(APP.getString(R.string.booklist_detail_has_do_like));
                }

            } catch (Exception e) {
                APP.showToast(APP.getString(R.string.booklist_detail_has_do_like));
            }
        }
    }
}
