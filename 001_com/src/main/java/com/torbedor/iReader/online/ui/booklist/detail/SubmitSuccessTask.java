/*
 * Finishes a successful submit on the UI thread. If a listener is set, it stamps the returned
 * comment id and the current nickname onto every selected book, turns the books into a JSON array
 * and passes that on with the response and the submit state. It then empties whichever input was
 * submitted, and also drops the book selection when that was the second input.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import org.json.JSONArray;
import org.json.JSONObject;

class SubmitSuccessTask implements Runnable {
    final SubmitResponseListener responseListener;
    final String commentId;
    final JSONObject result;

    SubmitSuccessTask(SubmitResponseListener listener, String commentId, final JSONObject response) {
        this.responseListener = listener;
        this.commentId = commentId;
        result = response;
    }

    @Override
    public void run() {
        if (responseListener.container.mListener != null) {
            responseListener.container.assignCommentToBooks(commentId);
            JSONArray bookArrays = responseListener.container.buildBooksArray(responseListener.container.mBooks);
            responseListener.container.mListener.onSubmitSuccess(result, responseListener.container.mSubmitState, bookArrays);
        }
        if (responseListener.submittedInput == responseListener.container.secondCommentInput) {
            responseListener.submittedInput.setText("");
            responseListener.container.resetBookSelection();
        } else if (responseListener.submittedInput == responseListener.container.commentInput) {
            responseListener.submittedInput.setText("");
        }
    }
}
