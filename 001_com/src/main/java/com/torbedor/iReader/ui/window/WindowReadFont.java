package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.OrderedItem;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.listener.StyleItemListener;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The reader's style window: font size, more fonts and the settings, the themes and the styles
 * (with the layout each pairs with), vertical text and the script where the book allows them, and
 * the orientation and page turn row.
 */
public class WindowReadFont extends WindowBase {
    /** The theme item last picked, kept while the reader is open so the list shows it again. */
    public static int gLastItemIndex;

    private static final int MIN_FONT_SIZE = 12;
    private static final int MAX_FONT_SIZE = 60;

    private final BaseBook mBook;
    private final int mLanguageMode;
    /** 0: the book keeps its layout direction; 1: horizontal now, 2: vertical now. */
    private final int mLayoutType;
    private boolean mBookVip;

    private int mFontSize;
    private ListenerFont mListenerFont;
    private StyleItemListener mListenerStyleItem;
    private String mUseTheme;
    private String mUseLayout;
    private String mUseStyle;
    private final List<OrderedItem> mThemes = new ArrayList<>();
    private final List<OrderedItem> mStyles = new ArrayList<>();
    private Map<String, OrderedItem> mLayouts;

    private TextView mSizeText;
    private LinearLayout mThemeRow;
    private LinearLayout mStyleRow;
    private WindowReadType mReadType;

    public WindowReadFont(Context context, BaseBook book, int languageMode, int layoutType) {
        super(context);
        mBook = book;
        mLanguageMode = languageMode;
        mLayoutType = layoutType;
        mReadType = new WindowReadType(context);
    }

    /** Whether the reader has the VIP privileges, which the privileged themes need. */
    public void setBookVip(boolean vip) {
        mBookVip = vip;
    }

    public void setListener(int fontSize, ListenerFont listener) {
        mFontSize = fontSize;
        mListenerFont = listener;
    }

    public void setListenerStyleItem(StyleItemListener listener) {
        mListenerStyleItem = listener;
    }

    /** The theme, layout and style in use. */
    public void setUserSet(String theme, String layout, String style) {
        mUseTheme = theme;
        mUseLayout = layout;
        mUseStyle = style;
    }

    public void setSummaryMap(Map<String, OrderedItem> themes, Map<String, OrderedItem> styles, Map<String, OrderedItem> layouts) {
        mThemes.clear();
        mThemes.addAll(themes.values());
        Collections.sort(mThemes);
        mStyles.clear();
        mStyles.addAll(styles.values());
        Collections.sort(mStyles);
        mLayouts = layouts;
    }

    public WindowReadType getWindowReadType() {
        return mReadType;
    }

    /**
     * The layout a style goes with: the layout kept in the same theme file as the style, else the
     * layout in use.
     */
    public OrderedItem getStyle2Layout(String styleName) {
        return style2Layout(mStyles, mLayouts, styleName, mUseLayout);
    }

    static OrderedItem style2Layout(List<OrderedItem> styles, Map<String, OrderedItem> layouts, String styleName, String useLayout) {
        for (OrderedItem style : styles) {
            if (TextUtils.equals(style.name, styleName) && layouts.containsKey(style.key)) {
                return layouts.get(style.key);
            }
        }
        if (layouts.containsKey(useLayout)) {
            return layouts.get(useLayout);
        }
        OrderedItem layout = new OrderedItem();
        layout.key = useLayout;
        layout.name = useLayout;
        return layout;
    }

    public void changeThemeSelected(OrderedItem theme) {
        if (theme != null) {
            mUseTheme = theme.key;
            fillItems(mThemeRow, mThemes, 1);
        }
    }

    public void changeStyleSelected(OrderedItem style) {
        if (style != null) {
            mUseStyle = style.key;
            fillItems(mStyleRow, mStyles, 2);
        }
    }

    @Override
    public void build(int id) {
        super.build(id);
        LinearLayout content = newMenuPanel();
        int padding = Util.dipToPixel2(12);

        LinearLayout sizeRow = new LinearLayout(getContext());
        sizeRow.setGravity(Gravity.CENTER_VERTICAL);
        sizeRow.addView(button(getContext().getString(R.string.read_font_smaller), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFontSize(mFontSize - 1);
            }
        }));
        mSizeText = new TextView(getContext());
        mSizeText.setGravity(Gravity.CENTER);
        mSizeText.setTextColor(ReadMenuAdapter.getMenuTextColor());
        mSizeText.setText(String.valueOf(mFontSize));
        sizeRow.addView(mSizeText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        sizeRow.addView(button(getContext().getString(R.string.read_font_larger), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFontSize(mFontSize + 1);
            }
        }));
        sizeRow.addView(button(getContext().getString(R.string.read_font_more), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListenerFont != null) {
                    mListenerFont.tryLoadFont();
                }
            }
        }));
        content.addView(sizeRow);

        mThemeRow = itemRow(content);
        fillItems(mThemeRow, mThemes, 1);
        mStyleRow = itemRow(content);
        fillItems(mStyleRow, mStyles, 2);

        LinearLayout switchRow = new LinearLayout(getContext());
        if (mLayoutType != 0) {
            final boolean vertical = mLayoutType == 2;
            switchRow.addView(button(getContext().getString(vertical ? R.string.read_layout_horizontal : R.string.read_layout_vertical), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListenerFont != null) {
                        mListenerFont.changeHVLayout(!vertical);
                    }
                }
            }));
        }
        final boolean[] traditional = {mLanguageMode != 0};
        switchRow.addView(button(getContext().getString(traditional[0] ? R.string.read_language_simplified : R.string.read_language_traditional), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListenerFont != null && mListenerFont.changeLanguage(!traditional[0])) {
                    traditional[0] = !traditional[0];
                    ((TextView) v).setText(traditional[0] ? R.string.read_language_simplified : R.string.read_language_traditional);
                }
            }
        }));
        switchRow.addView(button(getContext().getString(R.string.read_font_settings), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListenerFont != null) {
                    mListenerFont.gotoSettings();
                }
            }
        }));
        content.addView(switchRow);
        content.addView(mReadType);
        addButtom(content);
    }

    private void changeFontSize(int size) {
        size = Math.max(MIN_FONT_SIZE, Math.min(MAX_FONT_SIZE, size));
        if (size == mFontSize) {
            return;
        }
        mFontSize = size;
        mSizeText.setText(String.valueOf(size));
        if (mListenerFont != null) {
            mListenerFont.onChangeFontSize(size);
        }
    }

    private LinearLayout itemRow(LinearLayout content) {
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        scroll.setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(getContext());
        scroll.addView(row);
        content.addView(scroll);
        return row;
    }

    /** Items of a row (type 1 themes, 2 styles); the one in use marked, a privileged one marked for non-VIP readers. */
    private void fillItems(LinearLayout row, List<OrderedItem> items, final int type) {
        if (row == null) {
            return;
        }
        row.removeAllViews();
        String inUse = type == 1 ? mUseTheme : mUseStyle;
        for (int i = 0; i < items.size(); i++) {
            final OrderedItem item = items.get(i);
            final int index = i;
            String label = item.name != null && item.name.startsWith("@string/") ? getContext().getString(R.string.read_style_custom) : item.name;
            if (item.privilegeStatus && !mBookVip) {
                label = getContext().getString(R.string.read_style_vip, label);
            }
            TextView view = button(label, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListenerStyleItem == null || !mListenerStyleItem.onStyleItemClick(item, type)) {
                        return;
                    }
                    if (type == 1) {
                        gLastItemIndex = index;
                        changeThemeSelected(item);
                    } else {
                        changeStyleSelected(item);
                    }
                }
            });
            boolean selected = TextUtils.equals(item.key, inUse);
            view.setSelected(selected);
            view.setTextColor(selected ? ReadMenuAdapter.getReadMenuTextRedColor() : ReadMenuAdapter.getMenuTextColor());
            row.addView(view);
        }
        if (type == 1 && gLastItemIndex < row.getChildCount()) {
            final View last = row.getChildAt(gLastItemIndex);
            row.post(new Runnable() {
                @Override
                public void run() {
                    ((HorizontalScrollView) last.getParent().getParent()).smoothScrollTo(last.getLeft(), 0);
                }
            });
        }
    }

    private TextView button(String text, View.OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(ReadMenuAdapter.getMenuTextColor());
        int padding = Util.dipToPixel2(10);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        return button;
    }
}
