package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * The quick search bar shown over the page after a search: previous hit, back to the search
 * window and next hit (views R.id.search_prev, search_quick, search_next), each handed to the
 * search rect listener.
 */
public class WindowReadQuick extends WindowBase {

    private View.OnClickListener mSearchRectListener;

    public WindowReadQuick(Context context) {
        super(context);
    }

    public void setSearchRectListener(View.OnClickListener listener) {
        mSearchRectListener = listener;
    }

    @Override
    public void build(int id) {
        super.build(id);
        if (mButtomLayout != null) {
            return;
        }
        LinearLayout bar = new LinearLayout(getContext());
        bar.setBackgroundColor(ReadMenuAdapter.getMenuBackgroundColor());
        bar.addView(button(R.id.search_prev, R.string.window_search_prev), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(button(R.id.search_quick, R.string.window_search_quick), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(button(R.id.search_next, R.string.window_search_next), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        addButtom(bar);
    }

    private TextView button(int id, int textId) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(textId);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(ReadMenuAdapter.getMenuTextColor());
        int padding = Util.dipToPixel2(14);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchRectListener != null) {
                    mSearchRectListener.onClick(v);
                }
            }
        });
        return button;
    }
}
