/*
 * Handles the server reply to a comment submitted from ViewReplenishContainer. Event type 0 closes
 * the progress dialog, tells the container's listener the submit failed and shows a failure toast.
 * Type 5 parses the JSON reply and branches on its code. A zero code posts a SubmitSuccessTask to
 * the container with the new comment id, and any other code shows the server's msg and reports
 * failure. For submissions from the first input it also sends a cmt_submit event: page tells which
 * activity hosts the container and isok marks the outcome.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.widget.EditText;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityComment;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityCommentDetail;
import com.torbedor.net.OnHttpsEventListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class SubmitResponseListener implements OnHttpsEventListener {
    /**
     * The container whose dialog, inputs, books and listener this callback reads; submittedInput
     * is the field that was sent and is compared by reference with the container's two inputs.
     */
    final ViewReplenishContainer container;
    final EditText submittedInput;

    SubmitResponseListener(ViewReplenishContainer container, EditText comment) {
        this.container = container;
        submittedInput = comment;
    }


    @Override
    public void onHttpEvent(int type, Object object) {
        switch (type) {
            case 0: {
                container.mProgressDialog.dismissDialog();
                container.handleSubmitError();
                APP.showToast(APP.getString(R.string.booklist_detail_sumbit_fail));
                break;
            }
            case 5: {
                try {
                    // Holds the calling thread for 600 ms before closing the dialog; this blocks
                    // whatever thread delivers the callback.
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                container.mProgressDialog.dismissDialog();
                // A null payload only closes the dialog: no toast is shown and handleSubmitError
                // is not called.
                if (object == null) {
                    return;
                }
                String responseData = (String) object;
                try {
                    JSONObject response = new JSONObject(responseData);
                    int code = response.getInt("code");
                    if (code == 0) {
                        // True only for submissions from commentInput, so results from the second
                        // input are never reported here.
                        if (submittedInput != container.secondCommentInput && submittedInput == container.commentInput) {
                            //自定义事件上传
                            HashMap<String, String> map = new HashMap<>();
                            // page is 0, 1 or 2 for the three known hosts; any other host sends
                            // the event without a page key.
                            if (container.getContext() instanceof ActivityOnline) {
                                map.put("page", String.valueOf(0));
                            } else if (container.getContext() instanceof ActivityComment) {
                                map.put("page", String.valueOf(1));
                            } else if (container.getContext() instanceof ActivityCommentDetail) {
                                map.put("page", String.valueOf(2));
                            }
                            map.put("isok", String.valueOf(1));
                            BEvent.event("cmt_submit", map);
                        }
                        APP.showToast(APP.getString(R.string.booklist_detail_sumbit_send));
                        // The success toast is already shown at this point, so a reply lacking
                        // body or id raises JSONException, which is caught below, and no
                        // SubmitSuccessTask runs.
                        JSONObject body = response.getJSONObject("body");
                        String id = body.getString("id");
                        // View.post moves the follow-up onto the UI thread, where the text fields
                        // and the listener can be touched.
                        container.post(new SubmitSuccessTask(this, id, response));

                    } else {
                        //自定义事件上传
                        if (submittedInput != container.secondCommentInput && submittedInput == container.commentInput) {
                            HashMap<String, String> map = new HashMap<>();
                            if (container.getContext() instanceof ActivityOnline) {
                                map.put("page", String.valueOf(0));
                            } else if (container.getContext() instanceof ActivityComment) {
                                map.put("page", String.valueOf(1));
                            } else if (container.getContext() instanceof ActivityCommentDetail) {
                                map.put("page", String.valueOf(2));
                            }
                            map.put("isok", String.valueOf(0));
                            BEvent.event("cmt_submit", map);
                        }
                        // Nonzero code: the server's msg is shown as it is, then the listener
                        // hears onSubmitFailed.
                        APP.showToast(response.getString("msg"));
                        container.handleSubmitError();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
        }
    }
}
