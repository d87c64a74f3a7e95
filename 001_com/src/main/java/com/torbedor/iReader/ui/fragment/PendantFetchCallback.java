/*
 * Receives the outcome of a pendant fetch for a BookLibraryFragment: a result is posted through
 * the application's handler as a PendantShowTask, and a failure only clears the fetch manager's
 * success flag.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.ui.fetcher.FetchManager;
import com.torbedor.iReader.ui.fetcher.FetchResult;

class PendantFetchCallback implements FetchManager.FetchCallback {
    final BookLibraryFragment fragment;

    PendantFetchCallback(BookLibraryFragment bookLibraryFragment) {
        this.fragment = bookLibraryFragment;
    }

    @Override // com.torbedor.iReader.ui.fetcher.FetchManager.FetchCallback
    public void onFetched(FetchResult result) {
        // View work is handed to PendantShowTask through the handler instead of being done inside
        // the fetch callback.
        IreaderApplication.getInstance().getHandler().post(new PendantShowTask(this, result));
    }

    @Override // com.torbedor.iReader.ui.fetcher.FetchManager.FetchCallback
    public void onFail(int errorCode, String msg) {
        FetchManager.getInstance().setFetchSuccess(false);
    }
}
