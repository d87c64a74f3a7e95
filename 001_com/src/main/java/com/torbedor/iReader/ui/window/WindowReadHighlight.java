package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.idea.ExpressionManager;
import com.torbedor.iReader.idea.bean.ParagraphEmoji;
import com.torbedor.iReader.idea.bean.ParagraphExpression;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * The menu over a text selection: underline (0, or 11 in the chosen colour), the four colours
 * (1-4), erase (5, for an existing highlight), idea (6), copy (7), error report (8), share (9) and
 * the dictionary (10). Each tap goes to the highlight listener with that number. When a word is
 * given, a second row shows it with the lookups (tags 5 dictionary or encyclopedia, 4 iciba,
 * 3 encyclopedia) for the dictionary listener. The menu stands above the selection, or below it
 * when there is no room above.
 */
public class WindowReadHighlight extends WindowBase {
    /** The dictionary plugin's state when the menu was last given a word: 1 ready, 2 to load, 0 none. */
    public static int mInstallDictStatus;

    private static final int[] COLORS = {-36352, -11093194, -12408335, -6004769};

    private final TwoPointF mGesture;
    private int mX;
    private int mY;
    private int mMenuHeight;
    private int mArrowMarginX;
    private int mScreenHeight;
    private int mArrowHeight;
    private int mMargin;
    private boolean mDictGuide;
    private boolean mShowRubber;
    private boolean mShowShare = true;
    private int mPaintColor;
    private String mDictText;
    private boolean mHasDictionary;

    private OnHighlightClickListener mListener;
    private View.OnClickListener mDictListener;
    private ShowGuideListener mShowGuideListener;
    private ExpressionManager.OnExpressionClickListener mExpressionListener;

    private LinearLayout mPanel;
    private View mShareButton;

    public WindowReadHighlight(Context context, TwoPointF gesture, int x, int y, int maxWidth, int menuHeight, int arrowMarginX) {
        super(context);
        mGesture = gesture;
        mX = x;
        mY = y;
        mMenuHeight = menuHeight;
        mArrowMarginX = arrowMarginX;
    }

    public void setListener(OnHighlightClickListener listener) {
        mListener = listener;
    }

    public void setDictListener(View.OnClickListener listener) {
        mDictListener = listener;
    }

    public void setSelfOnGlobalLayoutListener(ShowGuideListener listener) {
        mShowGuideListener = listener;
    }

    public void setOnParagraphExpressionClickListener(ExpressionManager.OnExpressionClickListener listener) {
        mExpressionListener = listener;
    }

    /** The paragraph's emojis show as a row; a tap on one goes to the expression listener. */
    public void bindParagraphExpressions(final ParagraphExpression data) {
        if (mPanel == null || data == null || data.emojis.isEmpty()) {
            return;
        }
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        for (final ParagraphEmoji emoji : data.emojis) {
            TextView item = text(String.valueOf(emoji.num));
            Bitmap icon = emoji.getBitmap();
            if (icon != null) {
                item.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), icon), null, null, null);
            }
            item.setSelected(emoji.selected);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mExpressionListener != null) {
                        mExpressionListener.onExpressionClick(v, data, emoji);
                    }
                }
            });
            row.addView(item);
        }
        mPanel.addView(row, 0);
    }

    public void setDictGuide(boolean guide) {
        mDictGuide = guide;
    }

    public void setShowRubber(boolean show) {
        mShowRubber = show;
    }

    public void setPaintColor(int color) {
        mPaintColor = color;
    }

    public void hideShare() {
        mShowShare = false;
        if (mShareButton != null) {
            mShareButton.setVisibility(GONE);
        }
    }

    /** The selected word for the lookups; a loaded dictionary makes the dictionary entry open it. */
    public void setDictText(String text, Object dictionary) {
        mDictText = text;
        mHasDictionary = dictionary != null;
        mInstallDictStatus = mHasDictionary ? 1 : 2;
    }

    /** Where the menu goes: above the selection's first point, or below its last one when there is no room above. */
    public void setParams(int x, int y, int maxWidth, int menuHeight, TwoPointF gesture, int screenWidth, int screenHeight,
                          int arrowMarginX, int arrowHeight, int margin) {
        mX = x;
        mY = y;
        mMenuHeight = menuHeight;
        mScreenHeight = screenHeight;
        mArrowHeight = arrowHeight;
        mMargin = margin;
        if (arrowMarginX != 0) {
            mArrowMarginX = arrowMarginX;
        }
        if (mPanel != null) {
            placePanel();
        }
    }

    @Override
    public void build(int id) {
        super.build(id);
        mPanel = new LinearLayout(getContext());
        mPanel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ReadMenuAdapter.getMenuBackgroundColor());
        bg.setCornerRadius(Util.dipToPixel2(6));
        mPanel.setBackground(bg);

        LinearLayout actions = new LinearLayout(getContext());
        actions.setGravity(Gravity.CENTER_VERTICAL);
        actions.addView(button(R.string.highlight_menu_line, mPaintColor != 0 ? 11 : 0));
        for (int i = 0; i < COLORS.length; i++) {
            actions.addView(colorButton(COLORS[i], i + 1));
        }
        if (mShowRubber) {
            actions.addView(button(R.string.highlight_menu_erase, 5));
        }
        actions.addView(button(R.string.highlight_menu_idea, 6));
        actions.addView(button(R.string.highlight_menu_copy, 7));
        actions.addView(button(R.string.highlight_menu_error, 8));
        mShareButton = button(R.string.highlight_menu_share, 9);
        mShareButton.setVisibility(mShowShare ? VISIBLE : GONE);
        actions.addView(mShareButton);
        if (mDictGuide || mDictText != null) {
            actions.addView(button(R.string.highlight_menu_dict, 10));
        }
        mPanel.addView(actions, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mMenuHeight));

        if (mDictText != null) {
            LinearLayout dictRow = new LinearLayout(getContext());
            dictRow.setGravity(Gravity.CENTER_VERTICAL);
            TextView word = text(mDictText);
            dictRow.addView(word, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            dictRow.addView(lookup(mHasDictionary ? R.string.highlight_menu_youdao : R.string.highlight_menu_baike, 5));
            dictRow.addView(lookup(R.string.highlight_menu_iciba, 4));
            dictRow.addView(lookup(R.string.highlight_menu_baike, 3));
            mPanel.addView(dictRow);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mPanel, lp);
        placePanel();
        mPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mShowGuideListener != null) {
                    mShowGuideListener.onGlobalLayoutCompleted(isAbove(), mPanel);
                }
            }
        });
    }

    /** The menu is above the selection when it fits between the top and the selection's first line. */
    private boolean isAbove() {
        return mGesture != null && mGesture.mPoint1.y - mMenuHeight - mArrowHeight >= mMargin;
    }

    private void placePanel() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPanel.getLayoutParams();
        int top;
        if (mGesture == null) {
            top = mY;
        } else if (isAbove()) {
            top = (int) mGesture.mPoint1.y - mMenuHeight - mArrowHeight;
        } else {
            top = (int) Math.max(mGesture.mPoint1.y, mGesture.mPoint2.y) + mArrowHeight;
        }
        if (mScreenHeight > 0) {
            top = Math.max(0, Math.min(top, mScreenHeight - mMenuHeight - mMargin));
        }
        lp.leftMargin = mX + mArrowMarginX;
        lp.topMargin = top;
        mPanel.setLayoutParams(lp);
    }

    private TextView text(String s) {
        TextView view = new TextView(getContext());
        view.setText(s);
        view.setTextColor(ReadMenuAdapter.getMenuTextColor());
        view.setSingleLine(true);
        int padding = Util.dipToPixel2(8);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private TextView button(int textId, final int type) {
        TextView view = text(getContext().getString(textId));
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(type);
                }
                close();
            }
        });
        return view;
    }

    private View colorButton(int color, final int type) {
        TextView view = button(R.string.highlight_menu_color, type);
        view.setTextColor(color);
        if (color == mPaintColor) {
            view.setSelected(true);
        }
        return view;
    }

    private TextView lookup(int textId, int tag) {
        TextView view = text(getContext().getString(textId));
        view.setTag(tag);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDictListener != null) {
                    mDictListener.onClick(v);
                }
            }
        });
        return view;
    }

    @Override
    protected boolean contains(float x, float y) {
        return mPanel != null && x >= mPanel.getLeft() && x < mPanel.getRight() && y >= mPanel.getTop() && y < mPanel.getBottom();
    }

    @Override
    public void onEnterAnimation() {
    }

    @Override
    public void onCloseAnimation() {
        closeWithoutAnimation();
    }

    public interface OnHighlightClickListener {
        void onClick(int type);
    }

    /** Told once the menu is laid out: whether it stands above the selection, and the menu view. */
    public interface ShowGuideListener {
        void onGlobalLayoutCompleted(boolean isAbove, View anchor);
    }
}
