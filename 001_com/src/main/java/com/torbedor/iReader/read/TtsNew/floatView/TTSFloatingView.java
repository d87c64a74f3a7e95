/*
 * Floating listen-player ball that shows a book cover with a progress ring, a play-status icon, a
 * close button, a night layer and a more-gold tip, all kept in step with the FloatBookInfo pushed
 * in through updateInfo. A change of book id reloads the cover and resets the exposure report,
 * which onShow sends only once per book, and only while the view is visible and holds a positive
 * book id. A change of status swaps the status icon or starts a rotating loading animation. Clicks
 * are throttled; status and cover clicks go first to an optional OnFloatClickListener that may
 * consume them, then to ListenStateChecker.
 */
package com.torbedor.iReader.read.TtsNew.floatView;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vellelor.iReaderFree.R;
import com.vellelor.iReaderFree.R.ResourceIds;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.manager.BookshelfManager;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.guideListenAndRead.MoreGoldFloatTipsView;

import listen.ListenStateChecker;

import org.json.JSONObject;

/**
 * 听书悬浮窗
 */
@SuppressLint("ViewConstructor")
public class TTSFloatingView extends FloatingLayout implements View.OnClickListener {
    /**
     * Starts at 4, which updatePlayStatus sends to its last branch (not 3, not 5, 1 or 2), so a
     * fresh view shows the pause icon.
     */
    protected int curStatus = 4;
    /**
     * Stays 0 until updateInfo supplies an id; any value of 0 or below means no book, so the
     * default cover is shown and no exposure is reported.
     */
    private int curBookId;
    /**
     * Passed with the book id to build the cover URL, and compared with 26 to pick the exposure
     * position label.
     */
    private int curBookType;
    private String curPageEvent;
    /**
     * Makes the exposure report fire once per book; cleared when the book changes and when the
     * close button hides the view.
     */
    private boolean hasExposed;

    /**
     * Optional; a true return from the status or cover callback stops the default
     * ListenStateChecker handling.
     */
    private OnFloatClickListener onFloatClickListener;
    protected ConstraintLayout mPlayerLayout; // 播放器背景重绘，判断是否夜间

    private PlayRotateView mCover;

    private ImageView mPlayStatusIv;
    /**
     * Built lazily on the first loading state and reused, so repeated loading states keep one
     * animator.
     */
    private ObjectAnimator mAnimator;

    protected View mNightLayer;

    /** 更多金币浮窗提示 */
    private final MoreGoldFloatTipsView moreGoldView;

    public TTSFloatingView(@NonNull Context context) {
        super(context, null);
        // Inflating with this as root attaches the layout directly to the view.
        mCustomerView = FrameLayout.inflate(context, R.layout.voice_float_layout, this);
        setLayoutParams(getDefaultLayoutParams());
        mPlayerLayout = findViewById(ResourceIds.id_player_root);
        mCover = findViewById(ResourceIds.iv_player_cover);
        mPlayStatusIv = findViewById(ResourceIds.iv_player_status);
        mNightLayer = findViewById(ResourceIds.iv_layer_night);
        moreGoldView = findViewById(ResourceIds.more_gold);

        mCover.setOnClickListener(this);
        mPlayStatusIv.setOnClickListener(this);
        findViewById(ResourceIds.iv_player_close).setOnClickListener(this);
        // At this point curBookId is 0 and curStatus is 4, so these calls set the default cover
        // and the pause icon.
        updateCover();
        updatePlayStatus();
        onNightChange();
        // Starts hidden, and onShow reports nothing until the view is made visible.
        setVisibility(INVISIBLE);
    }

    private String getEventPosition() {
        // Book type 26 picks the first label and any other type picks the second; the label is
        // used only as the position field of the exposure event.
        return curBookType == 26 ?
                "\u771f\u4eba\u542c\u4e66" : "TTS\u542c\u4e66AI\u6717\u8bfb";
    }

    private void resolveLoadingAnim() {
        // Cancelling the animator and resetting rotation to 0 keeps the static icon that follows
        // from being left tilted partway through a turn.
        if (null != mAnimator && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        if (null != mPlayStatusIv) {
            mPlayStatusIv.clearAnimation();
            mPlayStatusIv.setRotation(0);
        }
    }

    private void startLoadingAnim() {
        if (null == mAnimator) {
            // One 500 ms linear turn from 0 to 360 degrees, restarted endlessly.
            mAnimator = ObjectAnimator.ofFloat(mPlayStatusIv, "rotation", 0.0f, 360f);
            mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            mAnimator.setRepeatMode(ObjectAnimator.RESTART);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.setDuration(500);
        }
        mPlayStatusIv.setImageResource(R.drawable.ic_float_loading);
        // The running check means a second loading status only resets the icon and does not
        // restart the spin.
        if (!mAnimator.isRunning()) {
            mAnimator.start();
        }
    }

    private void updateCover() {
        // Every failure path clears the tag and shows the default cover: no book, a load error, or
        // an invalid bitmap.
        if (curBookId > 0) {
            PluginRely.loadImage(BookshelfManager.getCoverUrl(curBookType, curBookId),
                    new ZyImageLoaderListener() {
                        @Override
                        public void onError(Exception e, String s, Drawable drawable) {
                            mCover.setTag("");
                            mCover.setCoverDefault();
                        }

                        @Override
                        public void onResponse(Bitmap bitmap, String s, boolean b) {
                            if (!BitmapUtil.isInvalid(bitmap)) {
                                mCover.setImageBitmap(bitmap);
                            } else {
                                mCover.setTag("");
                                mCover.setCoverDefault();
                            }
                        }
                    }, 0, 0, Bitmap.Config.RGB_565);
        } else {
            mCover.setTag("");
            mCover.setCoverDefault();
        }
    }

    @Override
    public boolean hasValidBook() {
        return curBookId > 0;
    }

    public void hideMoreGold() {
        moreGoldView.setVisibility(View.GONE);
    }

    public boolean isMoreGoldShowing() {
        return moreGoldView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // A click that falls within the quick-click window is dropped.
        if (Util.inQuickClick()) {
            return;
        }
        int id = v.getId();
        if (id == ResourceIds.iv_player_status) {
            // 加载浮窗出现之后再次点击无效
            if (curStatus == 5) {
                return;
            }
            if (onFloatClickListener != null && onFloatClickListener.onFloatStatusClick()) {
                return;
            }
            ListenStateChecker.handleStatusClick(true, curBookId);
        } else if (id == ResourceIds.iv_player_close) {
            // The close path always reports and hides the view; the listener is only told
            // afterwards and cannot cancel it.
            APP.sendEmptyMessage(920054);
            ListenStateChecker.handleCloseClick(true, curBookId);
            // Clearing the flag lets the same book be reported again after it next becomes
            // visible.
            hasExposed = false;
            setVisibility(View.INVISIBLE);
            if (onFloatClickListener != null) {
                onFloatClickListener.onFloatCloseClick();
            }
        } else if (id == ResourceIds.iv_player_cover) {
            if (onFloatClickListener != null && onFloatClickListener.onFloatCoverClick()) {
                return;
            }
            ListenStateChecker.handleCoverClick(true, curBookId);
        }
    }

    @Override
    public void onNightChange() {
        boolean isNight = PluginRely.getEnableNight();
        // One night check drives both the overlay and the background drawable.
        mNightLayer.setVisibility(isNight ? VISIBLE : INVISIBLE);
        mPlayerLayout.setBackgroundResource(isNight ? R.drawable.float_round_player_bg_night : R.drawable.float_round_player_bg);
    }

    @Override
    public void onProgressChange(float percent) {
        if (null != mCover) {
            mCover.setProgress(percent);
        }
    }

    @Override
    public void onRelease() {
        if (null != mCover) {
            mCover.release();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Example: when updateInfo switches books while the view is hidden, the flag is reset but
        // nothing is sent; the report waits for a later onShow while visible.
        if (getVisibility() == VISIBLE && hasValidBook() && !hasExposed) {
            // The flag is set before the JSON is built, so an exception is logged and the report
            // is not retried for this book.
            hasExposed = true;
            try {
                JSONObject ext = new JSONObject();
                ext.put("block", "\u60ac\u6d6e\u7403");
                ext.put("position", getEventPosition());
                ext.put("content", "\u542c\u4e66\u4e1a\u52a1");
                ext.put("item_id", curBookId);
                AdEventReporter.reportEvent("get_Ball", ext);
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    public void refreshMoreGoldDayNight() {
        // The tip is re-themed only when both it and the floating view are visible.
        if (isMoreGoldShowing() && getVisibility() == View.VISIBLE) {
            moreGoldView.applyNightTheme();
        }
    }

    public void setOnFloatClickListener(OnFloatClickListener onFloatClickListener) {
        this.onFloatClickListener = onFloatClickListener;
    }

    public void showMoreGold() {
        moreGoldView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateEventParam(String page) {
        this.curPageEvent = page;
    }

    @Override
    public void updateInfo(FloatBookInfo info) {
        if (info == null) {
            return;
        }
        // On a new book, hasExposed is cleared before onShow so that a view which is already
        // visible reports the new book at once.
        if (curBookId != info.bookId) {
            curBookId = info.bookId;
            curBookType = info.bookType;
            updateCover();
            hasExposed = false;
            onShow();
        }
        // The icon and animation are redrawn only when the status actually changes; the page event
        // is always overwritten.
        if (curStatus != info.playStatus) {
            curStatus = info.playStatus;
            updatePlayStatus();
        }
        curPageEvent = info.page;
    }

    protected void updatePlayStatus() {
        if (mPlayStatusIv == null || mCover == null) {
            return;
        }
        // A negative status leaves the current icon and animation as they are.
        if (curStatus >= 0) {
            if (curStatus == 3) {//播放中
                resolveLoadingAnim();
                // Only status 3 passes false to the cover; every other non-negative status passes
                // true.
                mCover.bindPlayState(false);
                mPlayStatusIv.setImageResource(R.drawable.ic_float_playing_status);
            } else if (curStatus == 5
                    || curStatus == 1
                    || curStatus == 2) {
                //这几个状态显示loading动画
                startLoadingAnim();
                // The loading branch sets no icon here because startLoadingAnim already sets the
                // loading image.
                mCover.bindPlayState(true);
            } else {
                resolveLoadingAnim();
                mCover.bindPlayState(true);
                mPlayStatusIv.setImageResource(R.drawable.ic_float_pause_status);
            }
        }
    }

    /**
     * The status and cover callbacks return true to consume the click; the close callback returns
     * nothing because closing always goes ahead.
     */
    public interface OnFloatClickListener {
        boolean onFloatStatusClick();
        boolean onFloatCoverClick();
        void onFloatCloseClick();
    }
}
