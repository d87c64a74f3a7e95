/*
 * Shows a recommended-book tile for a horizontal list: a square cover above a bold title of up to
 * two lines. setBean fills the tile, and exposure is reported through a
 * ListenRecommendExposeListener. The constructors build no children, so the caller must call init
 * with the tile width before setBean, which writes into mTvBookName. While attached, the view
 * checks every pre-draw pass and calls the listener once more than half of its height and width
 * are on screen, unless the bound bean is already marked exposed. The interface's play-button and
 * audio-state methods do nothing here.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.TtsNew.bean.TTSPlayPage;
import com.torbedor.iReader.read.TtsNew.listener.ITTSHorizontalRecommend;
import com.torbedor.iReader.read.TtsNew.listener.ListenRecommendExposeListener;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.torbedor.iReader.tools.Util;

public class TTSHorizontalBookLayout extends LinearLayout implements ITTSHorizontalRecommend, ViewTreeObserver.OnPreDrawListener {
    public  BookCornersView mBookView;
    public  TextView        mTvBookName;
    private ListenRecommendExposeListener                  mExposeListener;
    private TTSPlayPage.RecommendItemBean mRecommendItemBean;
    /**
     * Reused on every pre-draw to receive the visible part of the view, so no Rect is allocated
     * per frame.
     */
    private final Rect mRect = new Rect();

    public TTSHorizontalBookLayout(Context context) {
        this(context, null);
    }

    public TTSHorizontalBookLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TTSHorizontalBookLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void init(Context context , int mWidth) {
        setOrientation(VERTICAL);
        //设置封面
        mBookView = new BookCornersView(context);
        mBookView.setClipCenter(true);
        // Passes a radius of 8 (via dipToPixel) and a mask with the four low bits set (0b1111,
        // value 15).
        mBookView.setCorners(Util.dipToPixel(getResources(), 8), 0b1 << 0 | 0b1 << 1 | 0b1 << 2 | 0b1 << 3);
        // The cover is mWidth by mWidth, so the width passed to init sets both dimensions of the
        // cover.
        LayoutParams bookCover = new LayoutParams(mWidth, mWidth);
        addView(mBookView, bookCover);

        mTvBookName = new TextView(context);
        mTvBookName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mTvBookName.setTextColor(getResources().getColor(R.color.color_E6FFFFFF));
        mTvBookName.setIncludeFontPadding(false);
        mTvBookName.setMaxLines(2);
        mTvBookName.setEllipsize(TextUtils.TruncateAt.END);
        UtilTools.setTextViewBold(mTvBookName,0.5f);
        mTvBookName.setLineSpacing(Util.dipToPixel(context, 2), 1.0f);
        LayoutParams nameLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameLP.topMargin = Util.dipToPixel2(8);
        addView(mTvBookName, nameLP);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps the listener from being registered twice if the view is
        // attached again.
        getViewTreeObserver().removeOnPreDrawListener(this);
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listener on detach stops exposure checks for views that are no longer in a
        // window.
        getViewTreeObserver().removeOnPreDrawListener(this);
    }

    @Override
    public boolean onPreDraw() {
        // isExposed is only read here. Whoever handles onExpose has to set it, otherwise the
        // listener fires again on every pre-draw while the tile stays visible.
        if (null != mRecommendItemBean && mRecommendItemBean.isExposed) {
            return true;
        }
        boolean localVisibleRect = getLocalVisibleRect(mRect);
        boolean isShown = isShown();
        // getLocalVisibleRect returns false when the view is fully clipped, and isShown also
        // requires every ancestor to be visible.
        boolean visibleRect = localVisibleRect && isShown;
        if (!visibleRect) {
            return true;
        }
        // Both halves must be strictly exceeded. Example: measured 300 tall and 200 wide, with 160
        // by 100 visible. 160 > 150 passes, but 100 is not > 100, so no exposure is reported.
        if (mRect.bottom - mRect.top > getMeasuredHeight() * 0.5) {
            if (mRect.right - mRect.left > getMeasuredWidth() * 0.5) {
                tryExposure();
            }
        }
        // Always returning true lets the frame draw; this listener only observes.
        return true;
    }

    private void tryExposure() {
        if (mExposeListener != null) {
            mExposeListener.onExpose();
        }
    }

    @Override
    public void setBean(TTSPlayPage.RecommendItemBean itemBean) {
        // The bean is kept for the exposure check, the title is set at once, and the cover arrives
        // later through the asynchronous callback below.
        mRecommendItemBean = itemBean;
        mTvBookName.setText(itemBean.name);
        //加载图片
        PluginRely.loadImage(itemBean.cover, new ZyImageLoaderListener() {

            @Override
            public void onResponse(Bitmap bitmap, String imageUrl, boolean fromLocalCache) {
                // Skips null or recycled bitmaps and a missing cover view, so a late callback
                // never sets an unusable bitmap.
                if (bitmap != null && !bitmap.isRecycled() && mBookView != null) {
                    mBookView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onError(Exception error, String imageUrl, Drawable errDrawable) {

            }
        }, -1, -1, null);
    }

    @Override
    public PlayButton2 getPlayButton() {

        // This tile has no play button, so callers get null.
        return null;
    }

    @Override
    public void updateAudioState() {

    }

    @Override
    public void setExposeListener(ListenRecommendExposeListener listener) {
        mExposeListener = listener;
    }

}
