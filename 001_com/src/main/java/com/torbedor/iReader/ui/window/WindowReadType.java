package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * The row of the style window that shows the screen orientation item (the orientation it switches
 * to) and which page turn effect is in use.
 */
public class WindowReadType extends LinearLayout {
    private static final int[] EFFECT_NAMES = {R.string.read_effect_none, R.string.read_effect_slide,
            R.string.read_effect_real, R.string.read_effect_scroll};

    private final TextView mScreenItem;
    private final TextView[] mEffectItems = new TextView[EFFECT_NAMES.length];

    public WindowReadType(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Util.dipToPixel2(8);
        mScreenItem = new TextView(context);
        mScreenItem.setPadding(padding, padding, padding, padding);
        mScreenItem.setTextColor(ReadMenuAdapter.getMenuTextColor());
        addView(mScreenItem);
        for (int i = 0; i < EFFECT_NAMES.length; i++) {
            TextView item = new TextView(context);
            item.setText(EFFECT_NAMES[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            mEffectItems[i] = item;
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /** The orientation item: its icon and the title of the orientation it switches to. */
    public void setAdjustScreenStatus(boolean isPortrait, int icon, String title) {
        mScreenItem.setText(title);
        mScreenItem.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        mScreenItem.setTag(isPortrait);
    }

    /** Marks the page turn effect in use (Config_Read.mBookEffectMode). */
    public void setPageItemSelector(int effectMode) {
        for (int i = 0; i < mEffectItems.length; i++) {
            mEffectItems[i].setSelected(i == effectMode);
            mEffectItems[i].setTextColor(i == effectMode ? ReadMenuAdapter.getReadMenuTextRedColor() : ReadMenuAdapter.getMenuTextColor());
        }
    }
}
