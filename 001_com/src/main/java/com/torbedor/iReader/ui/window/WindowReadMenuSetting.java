package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.OrderedItem;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.listener.StyleItemListener;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The reader's settings menu: font size and font, background themes, page turn effects (the
 * effect index is each item's tag) and the buttons below (tags AUTO_PAGE, ADJUST_SCREEN,
 * PROTECT_EYES, ADJUST_STYLE, MORE_SETTING).
 */
public class WindowReadMenuSetting extends WindowBase {
    private static final int MIN_FONT_SIZE = 12;
    private static final int MAX_FONT_SIZE = 60;
    private static final int[] EFFECT_NAMES = {R.string.read_effect_none, R.string.read_effect_slide,
            R.string.read_effect_real, R.string.read_effect_scroll};

    private final BaseBook mBook;
    private boolean mBookVip;
    private boolean mPortrait = true;

    private int mFontSize;
    private String mFontName;
    private ListenerFont mListenerFont;
    private String mUseTheme;
    private final List<OrderedItem> mThemes = new ArrayList<>();
    private StyleItemListener mListenerStyleItem;
    private int mEffectMode;
    private OnClickListener mEffectListener;
    private OnClickListener mButtomListener;

    private TextView mSizeText;
    private LinearLayout mThemeRow;
    private final List<TextView> mEffectItems = new ArrayList<>();
    private TextView mEyeButton;

    public WindowReadMenuSetting(Context context, BaseBook book) {
        super(context);
        mBook = book;
    }

    /** Whether the reader has the VIP privileges, and whether the screen stands upright. */
    public void setParams(boolean vip, boolean portrait) {
        mBookVip = vip;
        mPortrait = portrait;
    }

    public void initFontInfo(int fontSize, String fontName, ListenerFont listener) {
        mFontSize = fontSize;
        mFontName = fontName;
        mListenerFont = listener;
    }

    public void initThemeInfo(String useTheme, Map<String, OrderedItem> themes) {
        mUseTheme = useTheme;
        mThemes.clear();
        mThemes.addAll(themes.values());
        Collections.sort(mThemes);
    }

    public void setListenerStyleItem(StyleItemListener listener) {
        mListenerStyleItem = listener;
    }

    public void initPageEffectInfo(int effectMode, OnClickListener listener) {
        mEffectMode = effectMode;
        mEffectListener = listener;
    }

    public void setButtomClickListener(OnClickListener listener) {
        mButtomListener = listener;
    }

    /** Marks the page effect item clicked (the view handed to the effect listener). */
    public void setPageItemSelector(View selected) {
        for (TextView item : mEffectItems) {
            boolean on = item == selected;
            item.setSelected(on);
            item.setTextColor(on ? ReadMenuAdapter.getReadMenuTextRedColor() : ReadMenuAdapter.getMenuTextColor());
        }
    }

    /** Shows whether eye protection is on (after the holder switched it). */
    public void updateEyeStatus() {
        if (mEyeButton != null) {
            boolean on = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
            mEyeButton.setSelected(on);
            mEyeButton.setTextColor(on ? ReadMenuAdapter.getReadMenuTextRedColor() : ReadMenuAdapter.getMenuTextColor());
        }
    }

    @Override
    public void build(int id) {
        super.build(id);
        LinearLayout content = newMenuPanel();
        int padding = Util.dipToPixel2(12);

        LinearLayout fontRow = new LinearLayout(getContext());
        fontRow.setGravity(Gravity.CENTER_VERTICAL);
        fontRow.addView(button(getContext().getString(R.string.read_font_smaller), null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFontSize(mFontSize - 1);
            }
        }));
        mSizeText = button(String.valueOf(mFontSize), null, null);
        fontRow.addView(mSizeText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        fontRow.addView(button(getContext().getString(R.string.read_font_larger), null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFontSize(mFontSize + 1);
            }
        }));
        fontRow.addView(button(TextUtils.isEmpty(mFontName) ? getContext().getString(R.string.read_font_more) : mFontName, null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListenerFont != null) {
                    mListenerFont.tryLoadFont();
                }
            }
        }));
        content.addView(fontRow);

        HorizontalScrollView themeScroll = new HorizontalScrollView(getContext());
        themeScroll.setHorizontalScrollBarEnabled(false);
        mThemeRow = new LinearLayout(getContext());
        themeScroll.addView(mThemeRow);
        content.addView(themeScroll);
        fillThemes();

        LinearLayout effectRow = new LinearLayout(getContext());
        for (int i = 0; i < EFFECT_NAMES.length; i++) {
            TextView item = button(getContext().getString(EFFECT_NAMES[i]), i, mEffectListener);
            mEffectItems.add(item);
            effectRow.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (mEffectMode >= 0 && mEffectMode < mEffectItems.size()) {
            setPageItemSelector(mEffectItems.get(mEffectMode));
        }
        content.addView(effectRow);

        LinearLayout buttomRow = new LinearLayout(getContext());
        OnClickListener forward = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButtomListener != null) {
                    mButtomListener.onClick(v);
                }
            }
        };
        String autoPage = getContext().getString(R.string.read_setting_auto_page);
        buttomRow.addView(button(mBookVip ? autoPage : getContext().getString(R.string.read_style_vip, autoPage), "AUTO_PAGE", forward), weight());
        buttomRow.addView(button(getContext().getString(mPortrait ? R.string.read_setting_landscape : R.string.read_setting_portrait), "ADJUST_SCREEN", forward), weight());
        mEyeButton = button(getContext().getString(R.string.read_bright_protect_eyes), "PROTECT_EYES", forward);
        buttomRow.addView(mEyeButton, weight());
        buttomRow.addView(button(getContext().getString(R.string.read_setting_style), "ADJUST_STYLE", forward), weight());
        buttomRow.addView(button(getContext().getString(R.string.read_font_settings), "MORE_SETTING", forward), weight());
        content.addView(buttomRow);
        updateEyeStatus();
        addButtom(content);
    }

    private void fillThemes() {
        mThemeRow.removeAllViews();
        for (final OrderedItem item : mThemes) {
            String label = item.name != null && item.name.startsWith("@string/") ? getContext().getString(R.string.read_style_custom) : item.name;
            if (item.privilegeStatus && !mBookVip) {
                label = getContext().getString(R.string.read_style_vip, label);
            }
            TextView view = button(label, null, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListenerStyleItem != null && mListenerStyleItem.onStyleItemClick(item, 1)) {
                        mUseTheme = item.key;
                        fillThemes();
                    }
                }
            });
            boolean selected = TextUtils.equals(item.key, mUseTheme);
            view.setSelected(selected);
            view.setTextColor(selected ? ReadMenuAdapter.getReadMenuTextRedColor() : ReadMenuAdapter.getMenuTextColor());
            mThemeRow.addView(view);
        }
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

    private LinearLayout.LayoutParams weight() {
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
    }

    private TextView button(String text, Object tag, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTag(tag);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(ReadMenuAdapter.getMenuTextColor());
        int padding = Util.dipToPixel2(10);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        return button;
    }
}
