/*
 * Shows a compact recommendation row: a 56-square cover with a PlayButton2 overlaid at its
 * bottom-right corner, and beside it a text column. The column holds a bold title and a bottom
 * line with the tag on the left and the score on the right. As with the vertical tile, the
 * constructors build nothing, so init must run before setBean, getPlayButton or updateAudioState.
 * setBean fills the texts, starts the cover load and sets the button's state from PluginRely for
 * the bean's numeric id. updateAudioState repeats that lookup through getBookId. Exposure uses the
 * same pre-draw, more-than-half-visible rule as TTSHorizontalBookLayout.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.TtsNew.bean.TTSPlayPage;
import com.torbedor.iReader.read.TtsNew.listener.ITTSHorizontalRecommend;
import com.torbedor.iReader.read.TtsNew.listener.ListenRecommendExposeListener;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.torbedor.iReader.tools.Util;

public class TTSHorizontalBookLayout2 extends LinearLayout implements ITTSHorizontalRecommend, ViewTreeObserver.OnPreDrawListener {

    public  BookCornersView mBookView;
    public  TextView        mTvBookName;
    public  int             mCurrentBookId;
    private PlayButton2     mPlayTypeIv;
    private TextView        mTvBookTag;
    private TextView        mTvBookScore;

    private ListenRecommendExposeListener mExposeListener;
    private TTSPlayPage.RecommendItemBean mRecommendItemBean;
    private final Rect mRect = new Rect();
    /**
     * These pixel sizes are computed once per instance with the application context rather than
     * the context passed to the constructor.
     */
    int dp1 = Util.dipToPixel(PluginRely.getAppContext(), 1);
    int dp2 = Util.dipToPixel(PluginRely.getAppContext(), 2);
    int dp3 = Util.dipToPixel(PluginRely.getAppContext(), 3);
    int dp14 = Util.dipToPixel(PluginRely.getAppContext(), 14);
    int dp22 = Util.dipToPixel(PluginRely.getAppContext(), 22);
    int dp56 = Util.dipToPixel(PluginRely.getAppContext(), 56);

    public TTSHorizontalBookLayout2(Context context) {
        this(context, null);
    }

    public TTSHorizontalBookLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TTSHorizontalBookLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void init(Context context , int mWidth) {
        setOrientation(HORIZONTAL);
        //设置封面
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // A 56 by 56 container stacks the cover and the play button, so the button can be pinned
        // to the cover's corner.
        LayoutParams relativeLayoutLP = new LayoutParams(dp56,dp56);
        addView(relativeLayout,relativeLayoutLP);

        // The anonymous subclass passes each new cover bitmap on to the play button's
        // setPaletteBitmap. The null check covers any call made before mPlayTypeIv is assigned
        // below.
        mBookView = new BookCornersView(context) {
            @Override
            public void onImageBitmapChanged(Bitmap bitmap) {
                super.onImageBitmapChanged(bitmap);
                if (mPlayTypeIv != null) {
                    mPlayTypeIv.setPaletteBitmap(bitmap);
                }
            }
        };
        mBookView.setClipCenter(true);
        // Passes a radius of 8 (via dipToPixel) and a mask with the four low bits set (0b1111,
        // value 15).
        mBookView.setCorners(Util.dipToPixel(getResources(), 8), 0b1 << 0 | 0b1 << 1 | 0b1 << 2 | 0b1 << 3);
        LayoutParams bookCover = new LayoutParams(dp56, dp56);
        relativeLayout.addView(mBookView, bookCover);

        mPlayTypeIv = new PlayButton2(context);
        // A 22 by 14 button pinned to the right and bottom edges of the 56-square container, so it
        // sits over the cover's lower right.
        RelativeLayout.LayoutParams playTypeLP = new RelativeLayout.LayoutParams(dp22,dp14);
        playTypeLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        playTypeLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView(mPlayTypeIv,playTypeLP);

        //文本区域
        LinearLayout llContainer = new LinearLayout(context);
        llContainer.setOrientation(LinearLayout.VERTICAL);
        // The text column fills the rest of the row after a 12 left margin.
        LayoutParams llLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        llLp.leftMargin = Util.dipToPixel2(12);
        addView(llContainer, llLp);
        //书籍名称
        mTvBookName = new TextView(context);
        mTvBookName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mTvBookName.setTextColor(getResources().getColor(R.color.color_E6FFFFFF));
        mTvBookName.setIncludeFontPadding(false);
        mTvBookName.setMaxLines(2);
        mTvBookName.setEllipsize(TextUtils.TruncateAt.END);
        UtilTools.setTextViewBold(mTvBookName,0.5f);
        mTvBookName.setLineSpacing(Util.dipToPixel(context, 1), 0.8f);
        LayoutParams nameLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llContainer.addView(mTvBookName, nameLP);
        //标签，分数
        LinearLayout llTag = new LinearLayout(context);
        llTag.setOrientation(HORIZONTAL);
        // llTag takes the remaining height under the title and uses BOTTOM gravity. This pushes
        // the tag and score to the bottom of the column, 1 above its edge.
        LayoutParams tagLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tagLp.bottomMargin = dp1;
        llTag.setGravity(Gravity.BOTTOM);
        llContainer.addView(llTag,tagLp);

        mTvBookTag = new TextView(context);
        mTvBookTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        // ARGB white with alpha 0x80, which is about half opacity.
        mTvBookTag.setTextColor(0x80ffffff);
        mTvBookTag.setMaxLines(1);
        mTvBookTag.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams tagTvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llTag.addView(mTvBookTag,tagTvLp);

        mTvBookScore = new TextView(context);
        mTvBookScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTvBookScore.setTextColor(0x80ffffff);
        mTvBookScore.setGravity(Gravity.RIGHT);
        mTvBookScore.setMaxLines(1);
        mTvBookScore.setEllipsize(TextUtils.TruncateAt.END);
        mTvBookScore.setPadding(0, 0, dp3, 0);
        // MATCH_PARENT width with RIGHT gravity lets the score take whatever width the tag leaves
        // and right-align in it. The 3 right padding keeps it off the edge.
        LayoutParams scoreLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llTag.addView(mTvBookScore,scoreLp);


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
        // Removing the listener on detach stops exposure checks once the view has left the window.
        getViewTreeObserver().removeOnPreDrawListener(this);
    }

    @Override
    public boolean onPreDraw() {
        // isExposed is only read here, so the onExpose handler has to set it, or the listener
        // fires on every visible frame.
        if (null != mRecommendItemBean && mRecommendItemBean.isExposed) {
            return true;
        }
        boolean localVisibleRect = getLocalVisibleRect(mRect);
        boolean isShown = isShown();
        boolean visibleRect = localVisibleRect && isShown;
        if (!visibleRect) {
            return true;
        }
        // Same strict more-than-half rule on both axes. Example: measured 60 by 300 with 31 by 151
        // visible passes, because 31 > 30 and 151 > 150. With 30 by 151 visible, no exposure is
        // reported.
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
        // The bean is stored first because getBookId and the exposure check read it later.
        mRecommendItemBean = itemBean;
        mTvBookName.setText(itemBean.name);
        //加载图片
        PluginRely.loadImage(itemBean.cover, new ZyImageLoaderListener() {

            @Override
            public void onResponse(Bitmap bitmap, String imageUrl, boolean fromLocalCache) {
                // Setting a live bitmap also triggers onImageBitmapChanged, which refreshes the
                // play button from the cover.
                if (bitmap != null && !bitmap.isRecycled() && mBookView != null) {
                    mBookView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onError(Exception error, String imageUrl, Drawable errDrawable) {

            }
        }, -1, -1, null);
        //标签
        mTvBookTag.setText(itemBean.tag);
        //分数
        mTvBookScore.setText(itemBean.score);
        // An empty or null id maps to 0. Otherwise the id must be numeric text, for example "123"
        // becomes 123, because Integer.valueOf throws NumberFormatException on anything else.
        mPlayTypeIv.setPlayState(PluginRely.getPlayState(!TextUtils.isEmpty(itemBean.id) ? Integer.valueOf(itemBean.id).intValue() : 0));
    }

    @Override
    public PlayButton2 getPlayButton() {
        // Returns the overlay button created in init; it is null until init has run.
        return mPlayTypeIv;
    }

    @Override
    public void updateAudioState() {
        // Queries PluginRely again for the bound book. getBookId gives 0 when no bean is bound or
        // its id is empty.
        mPlayTypeIv.setPlayState(PluginRely.getPlayState(getBookId()));
    }

    @Override
    public void setExposeListener(ListenRecommendExposeListener listener) {
        mExposeListener = listener;
    }

    public int getBookId() {
        // Same id rule as setBean: the id is parsed with Integer.valueOf and unboxed to int, and a
        // missing bean or empty id gives 0.
        return mRecommendItemBean != null && !TextUtils.isEmpty(mRecommendItemBean.id) ? Integer.valueOf(mRecommendItemBean.id) : 0;
    }
}
