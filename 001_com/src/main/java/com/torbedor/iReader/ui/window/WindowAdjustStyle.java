package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.OrderedItem;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.listener.StyleCloseListener;
import com.torbedor.iReader.ui.extension.view.listener.StyleItemListener;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The reader's spacing window: the styles (type 2 items), the one in use marked; each style goes
 * with the layout kept in its theme file. Closing it by its close button tells the close listener
 * "close_button".
 */
public class WindowAdjustStyle extends WindowBase {
    private String mUseStyle;
    private final List<OrderedItem> mStyles = new ArrayList<>();
    private Map<String, OrderedItem> mLayouts;
    private StyleItemListener mListenerStyleItem;
    private StyleCloseListener mListenerClose;
    private LinearLayout mStyleRow;

    public WindowAdjustStyle(Context context) {
        super(context);
    }

    public void initStyleInfo(boolean portrait, String useStyle, Map<String, OrderedItem> styles, Map<String, OrderedItem> layouts) {
        mIsScreenPortrait = portrait;
        mUseStyle = useStyle;
        mStyles.clear();
        mStyles.addAll(styles.values());
        Collections.sort(mStyles);
        mLayouts = layouts;
    }

    public void setListenerStyleItem(StyleItemListener listener) {
        mListenerStyleItem = listener;
    }

    public void setListenerClose(StyleCloseListener listener) {
        mListenerClose = listener;
    }

    public OrderedItem getStyle2Layout(String styleName) {
        return WindowReadFont.style2Layout(mStyles, mLayouts, styleName, ConfigMgr.getInstance().getReadConfig().mUseLayout);
    }

    @Override
    public void build(int id) {
        super.build(id);
        LinearLayout content = newMenuPanel();
        int padding = Util.dipToPixel2(12);
        mStyleRow = new LinearLayout(getContext());
        content.addView(mStyleRow);
        fillStyles();
        TextView close = new TextView(getContext());
        close.setText(R.string.read_style_close);
        close.setGravity(Gravity.CENTER);
        close.setTextColor(ReadMenuAdapter.getMenuTextColor());
        close.setPadding(padding, padding, padding, padding);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                if (mListenerClose != null) {
                    mListenerClose.onClose("close_button");
                }
            }
        });
        content.addView(close);
        addButtom(content);
    }

    private void fillStyles() {
        mStyleRow.removeAllViews();
        int padding = Util.dipToPixel2(10);
        for (final OrderedItem item : mStyles) {
            TextView view = new TextView(getContext());
            view.setText(item.name != null && item.name.startsWith("@string/") ? getContext().getString(R.string.read_style_custom) : item.name);
            view.setGravity(Gravity.CENTER);
            view.setPadding(padding, padding, padding, padding);
            boolean selected = TextUtils.equals(item.key, mUseStyle);
            view.setSelected(selected);
            view.setTextColor(selected ? ReadMenuAdapter.getReadMenuTextRedColor() : ReadMenuAdapter.getMenuTextColor());
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListenerStyleItem != null && mListenerStyleItem.onStyleItemClick(item, 2)) {
                        mUseStyle = item.key;
                        fillStyles();
                    }
                }
            });
            mStyleRow.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
