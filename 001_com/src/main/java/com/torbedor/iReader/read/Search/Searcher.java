/*
 * Runs keyword searches through LayoutCore and gathers the hits into one SearchResultData used for
 * a results list and for page turning. LayoutCore reports through the inner SearchCallback, which
 * posts numbered messages to a Handler. The handler adds each hit at the end or the front
 * depending on the current direction, marks which end of the text was reached, and notifies the
 * OnSearchListener. gotoNextPage and gotoPrevPage walk the stored hits from the selected index.
 * When no hit lies off the current page, they search on from the last hit and set continueSearch
 * so the completion message retries the turn.
 */
package com.torbedor.iReader.read.Search;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNISearchCallback;
import com.torbedor.iReader.app.APP;

import java.util.Random;

public class Searcher implements ISearcher {
    public final static int SEARCH_FORWARD = 1;
    public final static int SEARCH_BACK = 2;
    /**
     * Put in arg1 of the end and stop messages when the run reported at least one hit.
     */
    private static final int FOUND_FLAG = 1111111;
    private static final int FLAG_NONE = 0x0;
    private static final int FLAG_FIRST = 0x1;
    private static final int FLAG_SECOND = 0x2;
    private static final int FLAG_THIRD = 0x3;

    private OnSearchListener listener = null;
    private LayoutCore layoutCore = null;
    private SearchResultData resultData = new SearchResultData();
    private SearchCallback callback = new SearchCallback();
    private int direction = SEARCH_FORWARD;
    private String keywords = null;
    private boolean continueSearch = false;
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * Searcher; all result changes and listener calls happen on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
                // search started
                case 501: {
                    if(listener != null) {
                        listener.onSearchStart();
                    }
                    break;
                }

                // item found
                case 503: {
                     // Forward hits are appended and backward hits inserted at index 0, keeping
                     // document order; direction is read when the message is handled, not when the
                     // hit was found.
                     switch(direction) {
                         case SEARCH_FORWARD:
                             resultData.addItem((SearchItem) msg.obj);
                             break;
                         case SEARCH_BACK:
                             resultData.addItem(0, (SearchItem) msg.obj);
                             break;
                     }
                     if(listener != null) {
                         listener.onSearchChange();
                     }
                     break;
                 }

                // search reached the end
                case 502: {
                     // Message 502 comes from onSearchEnd(false): the end (forward) or start
                     // (backward) was reached, and the page-turn methods check these flags to show
                     // a toast instead of searching again.
                     switch(direction) {
                         case SEARCH_FORWARD:
                             resultData.setSearchEnd(true);
                             break;
                         case SEARCH_BACK:
                             resultData.setSearchFirst(true);
                             break;
                     }
                     // If a page turn started this search, retry the turn now that new hits are
                     // stored; with the end flag just set, a turn that still finds nothing shows
                     // the toast rather than searching again.
                     if(continueSearch) {
                         gotoPageByDirection(true);
                     }
                     if(listener != null) {
                         listener.onSearchComplete(true, msg.arg1 == FOUND_FLAG);
                     }
                     break;
                 }

                // search stopped
                case 504: {
                     // Message 504 comes from onSearchEnd(true). The retried turn may start
                     // another search and set continueSearch again, so turns chain until a hit off
                     // the current page is found or an end is reached.
                     if(continueSearch) {
                         gotoPageByDirection(false);
                     }
                     if(listener != null) {
                         listener.onSearchComplete(false, msg.arg1 == FOUND_FLAG);
                     }
                     }
                     break;

                 default: {
                     }
                     break;
             }
            return true;
        }
    });

    public Searcher(LayoutCore layoutCore) {
        this.layoutCore = layoutCore;
        this.layoutCore.setSearchCallback(callback);
    }

    /**
     * Clears continueSearch before turning, so only the turn's own follow-up search, if any, can
     * set it again.
     */
    private void gotoPageByDirection(boolean reachEnd) {
        continueSearch = false;
        switch(direction) {
            case SEARCH_FORWARD: {
                gotoNextPage();
                break;
            }
            case SEARCH_BACK: {
                gotoPrevPage();
                break;
            }
        }
    }

    @Override
    public void exit() {
        layoutCore.exitSearch();
    }

    @Override
    public int getSearchFlag() {
        return direction;
    }

    public String getSearchKeywords() {
        return keywords;
    }

    @Override
    public SearchResultData getSearchResultData() {
        return resultData;
    }

    /**
     * Returns true only when it can jump straight to a stored hit; false means either a new search
     * was started or the last hit was already reached and a toast is shown.
     */
    @Override
    public boolean gotoNextPage() {
        SearchItem item = null;
        String position = "";
        synchronized (resultData.getLock()) {
            // Scans from the selected index for the first hit whose start lies outside the current
            // page, so hits on the page already shown are skipped.
            for(int i = resultData.getPosition(); i < resultData.getSize(); i++) {
                item = resultData.getItem(i);
                if(item != null && !TextUtils.isEmpty(item.mSearchPositionS) && !layoutCore.isPositionInCurPage(item.mSearchPositionS)) {
                    resultData.setPosition(i);
                    layoutCore.onGotoPosition(item.mSearchPositionS);
                    return true;
                }
                // Tracks the end of the last stored hit scanned so a new search resumes after it;
                // e.g. with selected 2, size 5 and hits 2 to 4 all on this page, position ends at
                // hit 4's end, and with no usable items it stays empty.
                position = ((item == null) ? (position) : (item.mSearchPositionE));
            }
        }
        // search() clears continueSearch, so the flag is set afterwards; the completion message
        // then retries the turn.
        if(!resultData.isSearchEnd()) {
            search(keywords, position, true);
            continueSearch = true;
        } else {
            APP.showToast(R.string.search_already_last);
        }
        return false;
    }

    @Override
    public boolean gotoPrevPage() {
        SearchItem item = null;
        String position = "";
        synchronized (resultData.getLock()) {
            // Same walk, backwards from the selected index down to 0.
            for(int i = resultData.getPosition(); i >= 0; i--) {
                item = resultData.getItem(i);
                if(item != null && !TextUtils.isEmpty(item.mSearchPositionS) && !layoutCore.isPositionInCurPage(item.mSearchPositionS)) {
                    resultData.setPosition(i);
                    layoutCore.onGotoPosition(item.mSearchPositionS);
                    return true;
                }
                // Keeps the start of the earliest hit scanned, so a backward search resumes before
                // it.
                position = ((item == null) ? (position) : (item.mSearchPositionS));
            }
        }
        if(!resultData.isSearchFirst()) {
            search(keywords, position, false);
            continueSearch = true;
        } else {
            APP.showToast(R.string.search_already_first);
        }
        return false;
    }

    @Override
    public boolean isSearching() {
        // Running spans from onSearchStart until onSearchEnd or cancel.
        return callback.isRunning();
    }

    @Override
    public void reset() {
        // Cancels first so hits still queued for the old run are dropped before the results are
        // cleared.
        callback.cancel();
        resultData.reset();
        keywords = "";
    }

    public void search(String keywords, String position, boolean isForward) {
        continueSearch = false;
        // Direction must be set before the engine reports, because the handler reads it to place
        // each hit and to mark which end was reached.
        direction = isForward ? SEARCH_FORWARD : SEARCH_BACK;
        this.keywords = keywords;
        resultData.setKeyWords(keywords);
        // Cleared so arg1 of the completion message reflects only this run's hits.
        callback.setFound(false);
        layoutCore.searchText(keywords, position, isForward ? 2 : 1);
    }

    @Override
    public void searchFromCurrentPosition(String keywords, boolean isForward) {
        search(keywords, layoutCore.getPosition(), isForward);
    }

    @Override
    public void searchMore(String position, boolean isForward) {
        // Unlike search, this keeps the keywords, stored results and found flag, continuing the
        // current query from the given position.
        continueSearch = false;
        direction = isForward ? SEARCH_FORWARD : SEARCH_BACK;
        layoutCore.searchText(this.keywords, position, isForward ? 0 : 1);
    }

    @Override
    public void setListener(OnSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelectPosition(int pos) {
        resultData.setPosition(pos);
    }

    public interface OnSearchListener {
        void onSearchChange();
        void onSearchComplete(boolean gotoPage, boolean isFound);
        void onSearchStart();
    }

    class SearchCallback implements JNISearchCallback {
        /**
         * count is the number of hits in this run; limit is the cap for the run, drawn again at
         * each start.
         */
        private int count = 0;
        private int limit = 0;
        private boolean running = false;
        private boolean found = false;
        private Random random = null;

        public SearchCallback() {
        }

        /**
         * Clearing running makes later onFind hits be dropped; queued hit and completion messages
         * are removed, while a queued 501 start message is not.
         */
        public synchronized void cancel() {
            running = false;
            handler.removeMessages(503);
            handler.removeMessages(502);
            handler.removeMessages(504);
        }

        public synchronized boolean isRunning() {
            return running;
        }

        public synchronized void setFound(boolean found) {
            this.found = found;
        }

        @Override
        public synchronized void onFind(String startPos, String endPos, String text) {
            count++;
            SearchItem item = new SearchItem();
            item.mSearchPositionS = startPos;
            item.mSearchPositionE = endPos;
            item.mSearchSummary = text;
            Message message = new Message();
            message.what = 503;
            message.obj = item;

            found = true;
            // After cancel, hits are not posted and any 503 still queued is removed, though found
            // is still set.
            if(running) {
                handler.sendMessage(message);
            } else {
                handler.removeMessages(503);
            }

            // Reaching the per-run cap asks LayoutCore to exit the search through Searcher.exit().
            if(count >= limit) {
                exit();
            }
        }

        @Override
        public synchronized void onSearchEnd(boolean succ) {
            running = false;
            Message message = handler.obtainMessage();
            // found covers the whole run since search() reset it, including hits dropped after
            // cancel.
            message.arg1 = found ? FOUND_FLAG : 0;
            if(!succ) {
                message.what = 502;
            } else {
                message.what = 504;
            }
            handler.sendMessage(message);
        }

        @Override
        public synchronized void onSearchStart() {
            count = 0;
            running = true;
            if(random == null) {
                random = new Random();
            }
            // nextInt(49) returns 0 to 48, so Math.abs changes nothing and limit falls between 50
            // and 98 hits; a draw of 10 gives 60.
            limit = (Math.abs(random.nextInt(49)) + 50);
            handler.sendEmptyMessage(501);
        }

    };
}
