package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;

import db.chapter.ChapDownloadProgress;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.listener.SeekChangeListener;
import com.vellelor.iReaderFree.R;

import db.chapter.ChapDownloadProgress;

/**
 * The reader's menu: the top bar (back, add to shelf, listen, more, write a chapter comment) and, above the menu
 * row, the chapter progress (previous and next chapter, the slider, back to where the menu opened),
 * the brightness slider with the system and night switches, the listen-and-read entry with its
 * tip, the listen gold tip and the cache and pack-order buttons. Opening and closing are told to
 * the MenuOpenCloseListener.
 */
public class ReadMenu_Bar extends WindowMenu_Bar {

    /** Told when the menu has opened or closed (position: the menu's window id). */
    public interface MenuOpenCloseListener {
        void menuOpen(int position);

        void menuClose(int position);
    }

    /** The slider's range and place, handed on to the next menu (setProgress). */
    public int mMaxValue;
    public int mMinValue;
    public int mCurProgress;

    private final boolean mCanWriteIdea;
    private boolean mHasTask;
    private boolean mHasNeedDownChap;
    private boolean mIsShowListen;
    private boolean mIsShowFloatWindow;
    private boolean mHasVipOrAssets;
    private boolean mAddBkVisible;
    private boolean mHasAddBk;
    private boolean mShowWriteChapterComment;
    private boolean mIsShowListenAndRead;
    private boolean mIsInListenAndReadMode;
    private boolean mIsCanShowGuide;
    private boolean mNight;
    private int mBright;
    private boolean mAutoBright;
    private int mBarPadding;
    private boolean mMoreGoldHasShowed;

    private LayoutCore mCore;
    private boolean mShowByPage;

    private ListenerBright mListenerBright;
    private MenuOpenCloseListener mMenuOpenCloseListener;
    private SeekChangeListener mSeekChangeListener;
    private ListenerSeekBtnClick mSeekBtnClick;
    private View.OnClickListener mPreNextClickListener;

    private LinearLayout mTopView;
    private TextView mAddShelfView;
    private TextView mChapNameView;
    private SeekBar mProgressBar;
    private TextView mResetView;
    private TextView mListenReadView;
    private TextView mListenReadTips;
    private TextView mMoreGoldView;
    private TextView mCacheView;
    private TextView mPackOrderView;

    public ReadMenu_Bar(Context context, int bookId, boolean canWriteIdea, boolean unused) {
        super(context);
        mCanWriteIdea = canWriteIdea;
    }

    public void setHasTask(boolean hasTask) {
        mHasTask = hasTask;
    }

    public void setHasNeedDownChap(boolean hasNeedDownChap) {
        mHasNeedDownChap = hasNeedDownChap;
    }

    public void setIsShowListen(boolean show) {
        mIsShowListen = show;
    }

    public void setIsShowFloatWindow(boolean show) {
        mIsShowFloatWindow = show;
    }

    public void setHasVipOrAssets(boolean has) {
        mHasVipOrAssets = has;
    }

    public void setAddBkVisible(boolean visible) {
        mAddBkVisible = visible;
        refreshTopBar();
    }

    public void setHasAddBkStatus(boolean added) {
        mHasAddBk = added;
        refreshTopBar();
    }

    /** The book went on the shelf (or off it) while the menu is open. */
    public void updateAddShelfStatus(boolean added) {
        setHasAddBkStatus(added);
    }

    public void setShowWriteChapterComment(boolean show) {
        mShowWriteChapterComment = show;
    }

    public void setIsShowListenAndRead(boolean show) {
        mIsShowListenAndRead = show;
        refreshListenAndRead();
    }

    public boolean isShowListenAndRead() {
        return mIsShowListenAndRead;
    }

    public void setIsInListenAndReadMode(boolean in) {
        mIsInListenAndReadMode = in;
        refreshListenAndRead();
    }

    public void setIsCanshowGuide(boolean can) {
        mIsCanShowGuide = can;
    }

    public void setNightCheck(boolean night) {
        mNight = night;
    }

    /** The brightness slider's value (0 to 100) and whether the system brightness is followed. */
    public void initBright(int bright, boolean auto) {
        mBright = bright;
        mAutoBright = auto;
    }

    public void setListenerBright(ListenerBright listener) {
        mListenerBright = listener;
    }

    public void setMenuOpenCloseListener(MenuOpenCloseListener listener) {
        mMenuOpenCloseListener = listener;
    }

    public void setProgress(int max, int min, int cur) {
        mMaxValue = max;
        mMinValue = min;
        mCurProgress = cur;
        refreshProgressBar();
    }

    /** Room above the top bar for the status bar shown while the menu is open. */
    public void setBarPadding(int padding) {
        mBarPadding = padding;
        if (mTopView != null) {
            mTopView.setPadding(0, padding, 0, 0);
        }
    }

    /**
     * The slider shows the current chapter's pages (showByPage) or the whole book in ten
     * thousandths; with two pages a screen the page count is halved.
     */
    public void initWindowReadProgress(LayoutCore core, boolean showByPage, int min, int totalUnit) {
        mCore = core;
        mShowByPage = showByPage;
        mMinValue = min;
        readProgress(Math.max(1, totalUnit));
        refreshProgressBar();
    }

    private void readProgress(int totalUnit) {
        if (mCore == null) {
            return;
        }
        if (mShowByPage) {
            mMaxValue = Math.max(0, (mCore.pageCount() + totalUnit - 1) / totalUnit - 1);
            mCurProgress = mCore.getPageIndexCur() / totalUnit;
        } else {
            mMaxValue = 10000;
            mCurProgress = (int) (mCore.getPositionPercent() * 10000);
        }
    }

    public void setListenerChangeSeek(SeekChangeListener listener) {
        mSeekChangeListener = listener;
    }

    public void setListenerSeekBtnClick(ListenerSeekBtnClick listener) {
        mSeekBtnClick = listener;
    }

    /** The previous, next and reset buttons (tags "Pre", "Next" and "Reset"). */
    public void setPreNextClickListener(View.OnClickListener listener) {
        mPreNextClickListener = listener;
    }

    /** The pages of the book are being counted: the slider waits until 99 (done). */
    public void onChangeDivideStatus(int progress) {
        if (mChapNameView == null || !mShowByPage) {
            return;
        }
        if (progress < 99) {
            mChapNameView.setText(getResources().getString(R.string.read_menu_divide_page, progress));
            mProgressBar.setEnabled(false);
        } else {
            mProgressBar.setEnabled(true);
            refreshChapUI();
        }
    }

    /** Shows the current chapter and place again (after a turn or a jump). */
    public void refreshChapUI() {
        if (mCore != null) {
            readProgress(mCore.isTwoPage() ? 2 : 1);
        }
        refreshProgressBar();
        if (mChapNameView != null && mCore != null) {
            mChapNameView.setText(mCore.getChapterNameCur());
        }
    }

    public void setResetButtonStatus(boolean enabled) {
        if (mResetView != null) {
            mResetView.setEnabled(enabled);
            mResetView.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    public void refreshWhenNightChanged() {
        int bg = ReadMenuAdapter.getMenuBackgroundColor();
        int text = ReadMenuAdapter.getMenuTextColor();
        for (View v : new View[]{mTopView, mButtomLayout}) {
            if (v != null) {
                v.setBackgroundColor(bg);
            }
        }
        for (TextView v : new TextView[]{mAddShelfView, mChapNameView, mResetView, mListenReadView, mCacheView, mPackOrderView}) {
            if (v != null) {
                v.setTextColor(text);
            }
        }
    }

    public View getTopView() {
        return mTopView;
    }

    /** The listen-and-read entry; null while the menu has none. */
    public View getReanAndListenView() {
        return mListenReadView != null && mListenReadView.getVisibility() == VISIBLE ? mListenReadView : null;
    }

    public void hideListenAndRead() {
        mIsShowListenAndRead = false;
        refreshListenAndRead();
    }

    public void showListenAndReadTips() {
        if (mListenReadTips != null && mIsShowListenAndRead) {
            mListenReadTips.setVisibility(VISIBLE);
        }
    }

    public void removeListenAndReadTips() {
        if (mListenReadTips != null) {
            mListenReadTips.setVisibility(GONE);
        }
    }

    public boolean isShowListenAndReadShow() {
        return mListenReadView != null && mListenReadView.getVisibility() == VISIBLE;
    }

    /** Whether the menu offers the floating player (reading aloud or listening goes on). */
    public boolean isTTSFloatShowing() {
        return mIsShowFloatWindow;
    }

    public void showMoreGold() {
        if (mMoreGoldView != null) {
            mMoreGoldView.setVisibility(VISIBLE);
            mMoreGoldHasShowed = true;
        }
    }

    public void hideMoreGold() {
        if (mMoreGoldView != null) {
            mMoreGoldView.setVisibility(GONE);
        }
    }

    public boolean isMoreGoldShowing() {
        return mMoreGoldView != null && mMoreGoldView.getVisibility() == VISIBLE;
    }

    public boolean isMoreGoldHasShowed() {
        return mMoreGoldHasShowed;
    }

    /** The book can be bought in packs: the pack-order button shows. */
    public void VISIBLEPackOrder() {
        if (mPackOrderView != null) {
            mPackOrderView.setVisibility(VISIBLE);
        }
    }

    public void setCacheGone() {
        if (mCacheView != null) {
            mCacheView.setVisibility(GONE);
        }
    }

    @Override
    public void build(int id) {
        if (mTopView == null) {
            mTopView = buildTopBar();
            addTitleBar(mTopView, null);
            addButtom(buildPanel());
            refreshTopBar();
            refreshListenAndRead();
            refreshProgressBar();
            refreshWhenNightChanged();
            addFloatView();
        }
        super.build(id);
    }

    @Override
    public void onOpen() {
        super.onOpen();
        if (mMenuOpenCloseListener != null) {
            mMenuOpenCloseListener.menuOpen(getId());
        }
    }

    @Override
    public void close() {
        super.close();
        if (mMenuOpenCloseListener != null) {
            mMenuOpenCloseListener.menuClose(getId());
        }
    }

    @Override
    public void closeWithoutAnimation() {
        super.closeWithoutAnimation();
        if (mMenuOpenCloseListener != null) {
            mMenuOpenCloseListener.menuClose(getId());
        }
    }

    private LinearLayout buildTopBar() {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(0, mBarPadding, 0, 0);
        bar.addView(menuButton(R.string.read_menu_back, ListenerMenuBar.MENU_BAR_BACK), weight(1f));
        mAddShelfView = menuButton(R.string.read_menu_add_shelf, ListenerMenuBar.MENU_BAR_ADD_BOOKSHELF);
        bar.addView(mAddShelfView, weight(0f));
        if (mIsShowListen) {
            bar.addView(menuButton(R.string.read_menu_listen, ListenerMenuBar.MENU_BAR_TTS), weight(0f));
        }
        bar.addView(menuButton(R.string.read_menu_more, ListenerMenuBar.MENU_BAR_MORE), weight(0f));
        if (mShowWriteChapterComment && mCanWriteIdea) {
            bar.addView(menuButton(R.string.read_menu_chapter_comment, ListenerMenuBar.MENU_BAR_WRITE_CHAPTER_COMMENT), weight(0f));
        }
        return bar;
    }

    private LinearLayout buildPanel() {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);

        LinearLayout tips = new LinearLayout(getContext());
        tips.setGravity(Gravity.END);
        mListenReadTips = text(R.string.read_menu_listen_read_tip);
        mListenReadTips.setVisibility(GONE);
        tips.addView(mListenReadTips);
        mMoreGoldView = text(R.string.read_menu_more_gold);
        mMoreGoldView.setVisibility(GONE);
        tips.addView(mMoreGoldView);
        mListenReadView = menuButton(R.string.read_menu_listen_read, ListenerMenuBar.MENU_BAR_LISTEN_READ);
        tips.addView(mListenReadView);
        panel.addView(tips);

        mChapNameView = text(0);
        mChapNameView.setGravity(Gravity.CENTER);
        panel.addView(mChapNameView);

        LinearLayout progress = new LinearLayout(getContext());
        progress.setGravity(Gravity.CENTER_VERTICAL);
        progress.addView(stepButton(R.string.read_menu_pre_chap, "Pre"));
        mProgressBar = new SeekBar(getContext());
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                if (fromUser) {
                    mCurProgress = mMinValue + value;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mSeekChangeListener != null) {
                    mSeekChangeListener.onSeekChange(seekBar, mCurProgress);
                }
            }
        });
        progress.addView(mProgressBar, weight(1f));
        progress.addView(stepButton(R.string.read_menu_next_chap, "Next"));
        mResetView = stepButton(R.string.read_menu_reset, "Reset");
        progress.addView(mResetView);
        panel.addView(progress);

        LinearLayout bright = new LinearLayout(getContext());
        bright.setGravity(Gravity.CENTER_VERTICAL);
        SeekBar brightBar = new SeekBar(getContext());
        brightBar.setMax(100);
        brightBar.setProgress(mBright);
        brightBar.setEnabled(!mAutoBright);
        brightBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                if (fromUser && mListenerBright != null) {
                    mListenerBright.onChangeBright(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListenerBright != null) {
                    mListenerBright.onSeekBright(seekBar.getProgress());
                }
            }
        });
        bright.addView(brightBar, weight(1f));
        bright.addView(switchBox(R.string.read_menu_sys_bright, mAutoBright, brightBar, false));
        bright.addView(switchBox(R.string.read_menu_night, mNight, null, true));
        panel.addView(bright);

        LinearLayout actions = new LinearLayout(getContext());
        actions.setGravity(Gravity.END);
        mCacheView = menuButton(R.string.read_menu_cache, ListenerMenuBar.MENU_BAR_CACHE);
        mCacheView.setVisibility(mHasNeedDownChap ? VISIBLE : GONE);
        actions.addView(mCacheView);
        mPackOrderView = menuButton(R.string.read_menu_pack_order, ListenerMenuBar.MENU_BAR_PACKAGE);
        mPackOrderView.setVisibility(GONE);
        actions.addView(mPackOrderView);
        panel.addView(actions);
        return panel;
    }

    private CheckBox switchBox(int textId, boolean checked, final View disabledWhenOn, final boolean night) {
        CheckBox box = new CheckBox(getContext());
        box.setText(textId);
        box.setTextColor(ReadMenuAdapter.getMenuTextColor());
        box.setChecked(checked);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (disabledWhenOn != null) {
                    disabledWhenOn.setEnabled(!isChecked);
                }
                if (mListenerBright == null) {
                    return;
                }
                if (night) {
                    mNight = isChecked;
                    mListenerBright.onSwitchNight(isChecked);
                } else {
                    mAutoBright = isChecked;
                    mListenerBright.onSwitchSys(isChecked);
                }
            }
        });
        return box;
    }

    private TextView stepButton(int textId, String tag) {
        TextView v = text(textId);
        v.setTag(tag);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPreNextClickListener != null) {
                    mPreNextClickListener.onClick(v);
                }
            }
        });
        return v;
    }

    private TextView menuButton(int textId, final int menuType) {
        TextView v = text(textId);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListenerMenuBar != null) {
                    mListenerMenuBar.onMenuBar(getId(), menuType, 0, mTopView.getBottom());
                }
            }
        });
        return v;
    }

    private TextView text(int textId) {
        TextView v = new TextView(getContext());
        if (textId != 0) {
            v.setText(textId);
        }
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = Util.dipToPixel2(10);
        v.setPadding(padding, padding, padding, padding);
        return v;
    }

    private static LinearLayout.LayoutParams weight(float weight) {
        return new LinearLayout.LayoutParams(weight > 0 ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, weight);
    }

    private void refreshTopBar() {
        if (mAddShelfView != null) {
            mAddShelfView.setVisibility(mAddBkVisible || mHasAddBk ? VISIBLE : GONE);
            mAddShelfView.setText(mHasAddBk ? R.string.read_menu_in_shelf : R.string.read_menu_add_shelf);
            mAddShelfView.setEnabled(!mHasAddBk);
        }
    }

    private void refreshListenAndRead() {
        if (mListenReadView != null) {
            mListenReadView.setVisibility(mIsShowListenAndRead ? VISIBLE : GONE);
            mListenReadView.setSelected(mIsInListenAndReadMode);
            if (!mIsShowListenAndRead) {
                removeListenAndReadTips();
            } else if (mIsCanShowGuide) {
                showListenAndReadTips();
            }
        }
    }

    private void refreshProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setMax(Math.max(0, mMaxValue - mMinValue));
            mProgressBar.setProgress(Math.max(0, mCurProgress - mMinValue));
        }
    }

    /** Shows how far keeping the book's chapters got on the cache button (done/total), its name again at the end. */
    public void invalidateChapDownloadProgress(ChapDownloadProgress progress, boolean ok) {
        if (mCacheView == null) {
            return;
        }
        if (ok && progress != null && progress.done < progress.total) {
            mCacheView.setText(getContext().getString(R.string.read_menu_cache_progress, progress.done, progress.total));
        } else {
            mCacheView.setText(R.string.read_menu_cache);
        }
    }

    private com.torbedor.iReader.read.TtsNew.floatView.TTSFloatingView.OnFloatClickListener mOnFloatClickListener;

    /** What the floating player in the menu does when tapped (shown while setIsShowFloatWindow is on). */
    public void setOnFloatClickListener(com.torbedor.iReader.read.TtsNew.floatView.TTSFloatingView.OnFloatClickListener listener) {
        mOnFloatClickListener = listener;
    }

    private void addFloatView() {
        if (mIsShowFloatWindow && mOnFloatClickListener != null) {
            com.torbedor.iReader.read.TtsNew.floatView.TTSFloatingView floatView =
                    new com.torbedor.iReader.read.TtsNew.floatView.TTSFloatingView(getContext());
            floatView.setOnFloatClickListener(mOnFloatClickListener);
            mTopView.addView(floatView, weight(0f));
        }
    }
}
