package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.OrderedItem;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * The custom background window of the reader's own theme (theme_user): font colours (what 1) and
 * background colours (what 2), each swatch's colour its tag; the album button (what 3) and the
 * confirm button (what 4) go to the holder's onViewClick.
 */
public class WindowCustomBackgroundTheme extends WindowBase {
    private static final String USER_THEME = "theme_user";
    private static final int[] FONT_COLORS = {0xFF333333, 0xFF000000, 0xFF5B4A36, 0xFF2E4A2E, 0xFFB0B0B0};
    private static final int[] BG_COLORS = {0xFFF6F1E7, 0xFFFFFFFF, 0xFFE3EDCD, 0xFFDCE2F1, 0xFF1E1E1E};

    /** Told of the window's items and buttons; onItemClick answers false when the pick is refused. */
    public interface OnViewClickListener {
        boolean onItemClick(View v, int what, OrderedItem item, boolean isPrivilege);

        void onViewClick(View v, int what, OrderedItem item, boolean isPrivilege);
    }

    private OnViewClickListener mListener;
    private boolean mAssetBook;
    private OrderedItem mCustomSummary;

    public WindowCustomBackgroundTheme(Context context) {
        super(context);
        OrderedItem custom = ConfigMgr.getInstance().getThemes().get(USER_THEME);
        if (custom == null) {
            custom = new OrderedItem();
            custom.key = USER_THEME;
            custom.name = USER_THEME;
        }
        mCustomSummary = custom;
    }

    /** Whether the reader has the VIP privileges. */
    public void setIsAssetBook(boolean assetBook) {
        mAssetBook = assetBook;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        mListener = listener;
    }

    /** The screen's orientation and whether it is immersive; the page's size (-1: not known yet) is not needed by the swatches. */
    public void setWindowInfo(boolean portrait, boolean immersive, int viewWidth, int viewHeight) {
        mIsScreenPortrait = portrait;
        isImmersive = immersive;
    }

    /** The reader's own theme, which every pick here goes to. */
    public OrderedItem getCustomSummary() {
        return mCustomSummary;
    }

    @Override
    public void build(int id) {
        super.build(id);
        LinearLayout content = newMenuPanel();
        int padding = Util.dipToPixel2(12);
        content.addView(label(R.string.read_custom_font_color));
        content.addView(swatches(FONT_COLORS, 1));
        content.addView(label(R.string.read_custom_bg_color));
        content.addView(swatches(BG_COLORS, 2));

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.addView(button(R.string.read_custom_album, 3), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(button(R.string.read_custom_confirm, 4), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(buttons);
        addButtom(content);
    }

    private LinearLayout swatches(int[] colors, final int what) {
        LinearLayout row = new LinearLayout(getContext());
        int size = Util.dipToPixel2(36);
        int margin = Util.dipToPixel2(6);
        for (int color : colors) {
            View swatch = new View(getContext());
            swatch.setBackgroundColor(color);
            swatch.setTag(color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, what, mCustomSummary, false);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            row.addView(swatch, params);
        }
        return row;
    }

    private TextView label(int textId) {
        TextView label = new TextView(getContext());
        label.setText(textId);
        label.setTextColor(ReadMenuAdapter.getMenuTextColor());
        return label;
    }

    private TextView button(int textId, final int what) {
        TextView button = label(textId);
        button.setGravity(Gravity.CENTER);
        int padding = Util.dipToPixel2(10);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onViewClick(v, what, mCustomSummary, false);
                }
            }
        });
        return button;
    }

    /** The reader's theme was changed elsewhere (a picture taken from the album): the window takes it again. */
    public void resetCurrentTheme() {
        OrderedItem custom = ConfigMgr.getInstance().getThemes().get(USER_THEME);
        if (custom != null) {
            mCustomSummary = custom;
        }
    }
}
