package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.read.Search.SearchItem;
import com.torbedor.iReader.read.Search.SearchListView;
import com.torbedor.iReader.read.Search.SearchResultData;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's search window: a keyword box, the matches found so far (more are searched for when
 * the list is pulled past its ends) or, before a search, the last keywords searched.
 */
public class WindowReadSearch extends WindowBase {
    private static final String KEY_RECORD = "read_search_record";
    private static final int MAX_RECORD = 10;

    private final Searcher mSearcher;
    public BaseAdapter mSearchBaseAdapter;
    private final List<String> mRecords = new ArrayList<>();
    private AdapterView.OnItemClickListener mItemClickListener;

    private EditText mInput;
    private TextView mStatus;
    private SearchListView mResultList;
    private SearchListView mRecordList;
    private LinearLayout mContent;

    public WindowReadSearch(Context context, Searcher searcher) {
        super(context);
        mSearcher = searcher;
    }

    @Override
    public void build(int id) {
        super.build(id);
        mContent = newMenuPanel();
        int padding = Util.dipToPixel2(12);

        LinearLayout inputRow = new LinearLayout(getContext());
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        mInput = new EditText(getContext());
        mInput.setSingleLine();
        mInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mInput.setHint(R.string.read_search);
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                startSearch(v.getText().toString());
                return true;
            }
        });
        inputRow.addView(mInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        TextView searchButton = new TextView(getContext());
        searchButton.setText(R.string.window_search_quick);
        searchButton.setTextColor(ReadMenuAdapter.getMenuTextColor());
        searchButton.setPadding(padding, padding, padding, padding);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch(mInput.getText().toString());
            }
        });
        inputRow.addView(searchButton);
        mContent.addView(inputRow);

        mStatus = new TextView(getContext());
        mStatus.setTextColor(ReadMenuAdapter.getMenuTextColor());
        mContent.addView(mStatus);

        mSearchBaseAdapter = new ResultAdapter();
        mResultList = new SearchListView(getContext());
        mResultList.setAdapter(mSearchBaseAdapter);
        mResultList.setOnItemClickListener(mItemClickListener);
        mResultList.setLoadListener(new SearchListView.OnLoadListener() {
            @Override
            public void onLoadForward() {
                loadMore(true);
            }

            @Override
            public void onLoadBack() {
                loadMore(false);
            }
        });
        mContent.addView(mResultList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel2(320)));

        mRecordList = new SearchListView(getContext());
        mRecordList.setAdapter(new RecordAdapter());
        mRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String keywords = mRecords.get(position);
                mInput.setText(keywords);
                startSearch(keywords);
            }
        });
        mContent.addView(mRecordList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel2(320)));
        mResultList.setVisibility(View.GONE);
        addButtom(mContent);
    }

    /** Room kept free below the window (the navigation bar in immersive mode). */
    public void setContentPadding(int bottom) {
        if (mContent != null) {
            mContent.setPadding(mContent.getPaddingLeft(), mContent.getPaddingTop(), mContent.getPaddingRight(), mContent.getPaddingBottom() + bottom);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
        if (mResultList != null) {
            mResultList.setOnItemClickListener(listener);
        }
    }

    /** Shows the last keywords searched, newest first. */
    public void loadSearchRecord() {
        mRecords.clear();
        String saved = SPHelperTemp.getInstance().getString(KEY_RECORD, "");
        if (!TextUtils.isEmpty(saved)) {
            for (String keywords : saved.split("\n")) {
                if (!TextUtils.isEmpty(keywords)) {
                    mRecords.add(keywords);
                }
            }
        }
        if (mRecordList != null) {
            ((BaseAdapter) mRecordList.getAdapter()).notifyDataSetChanged();
        }
    }

    public void hideInput() {
        if (mInput != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
            }
        }
    }

    private void startSearch(String keywords) {
        keywords = keywords == null ? "" : keywords.trim();
        if (keywords.length() == 0 || mSearcher == null) {
            return;
        }
        saveRecord(keywords);
        hideInput();
        mSearcher.reset();
        mSearchBaseAdapter.notifyDataSetChanged();
        mSearcher.searchFromCurrentPosition(keywords, true);
    }

    private void saveRecord(String keywords) {
        mRecords.remove(keywords);
        mRecords.add(0, keywords);
        while (mRecords.size() > MAX_RECORD) {
            mRecords.remove(mRecords.size() - 1);
        }
        SPHelperTemp.getInstance().setString(KEY_RECORD, TextUtils.join("\n", mRecords));
    }

    /** Searches on past the last match (forward) or before the first one. */
    private void loadMore(boolean forward) {
        if (mSearcher == null || mSearcher.isSearching()) {
            return;
        }
        SearchResultData data = mSearcher.getSearchResultData();
        if (data.getSize() == 0 || (forward ? data.isSearchEnd() : data.isSearchFirst())) {
            return;
        }
        SearchItem edge = data.getItem(forward ? data.getSize() - 1 : 0);
        mSearcher.searchMore(forward ? edge.mSearchPositionE : edge.mSearchPositionS, forward);
    }

    public void onSearchStart() {
        if (mResultList == null) {
            return;
        }
        mRecordList.setVisibility(View.GONE);
        mResultList.setVisibility(View.VISIBLE);
        mStatus.setText(R.string.read_search_running);
    }

    /** A search found what there is; noMore: the end of the book was reached. */
    public void onSearchEnd(boolean noMore) {
        showCount();
        mSearchBaseAdapter.notifyDataSetChanged();
    }

    public void onSearchOK() {
        showCount();
        mSearchBaseAdapter.notifyDataSetChanged();
    }

    public void onSearchChange() {
        mSearchBaseAdapter.notifyDataSetChanged();
    }

    private void showCount() {
        if (mStatus != null && mSearcher != null) {
            mStatus.setText(getContext().getString(R.string.read_search_count, mSearcher.getSearchResultData().getSize()));
        }
    }

    private TextView row(View convertView, String text) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        int padding = Util.dipToPixel2(10);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(ReadMenuAdapter.getMenuTextColor());
        view.setText(text);
        return view;
    }

    private class ResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mSearcher == null ? 0 : mSearcher.getSearchResultData().getSize();
        }

        @Override
        public Object getItem(int position) {
            return mSearcher.getSearchResultData().getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchItem item = (SearchItem) getItem(position);
            return row(convertView, item == null ? "" : item.mSearchSummary);
        }
    }

    private class RecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return row(convertView, mRecords.get(position));
        }
    }
}
