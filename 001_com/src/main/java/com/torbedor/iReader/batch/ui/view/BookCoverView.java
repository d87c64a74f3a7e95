/*
 * Draws a book cover tile as a custom view. The layers are a background drawable, a default logo,
 * the cover bitmap, a radial inner shade, a rank badge, a tag or voice icon, and thin shadow and
 * bottom-line strips, and onDraw paints them in that order. onMeasure derives the height from the
 * width by fixed ratios. onLayout calls initRect, which turns the view size and the shadow flags
 * into the rectangles that every draw step reads. A new cover is either shown at once or faded in
 * over 500 ms, during which updatePaint moves alpha from the default paint to the cover paint.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

/**
 * Overrides CoverView's image setters and resetCover so the cover and default bitmaps are kept in
 * fields and painted by onDraw.
 */
public class BookCoverView extends CoverView {

    private static final int ANIM_DURATION = 500;
    public static final int  TYPE_NORMAL   = 0;
    public static final int  TYPE_AUDIO    = 1;
    public static final int  TYPE_TING     = 2;

    /**
     * Pixel sizes shared by every instance, converted from dp once at class load through the
     * plugin app context.
     */
    private static int sRightShadowWidth = Util.dipToPixel(PluginRely.getAppContext(), 1.3f);
    private static int sBottomLineHeight = Util.dipToPixel(PluginRely.getAppContext(), 0.2f);
    private static int sTagPaddingTB     = Util.dipToPixel(PluginRely.getAppContext(), 1);
    private static int sTagPaddingLR     = Util.dipToPixel(PluginRely.getAppContext(), 3);
    private static int sTagMarginBottom  = Util.dipToPixel(PluginRely.getAppContext(), 4);
    private static int sVoiceDrawableWH  = Util.dipToPixel(PluginRely.getAppContext(), 20);

    /**
     * Shadow insets from dimension resources. initRect subtracts each one from the bounds only
     * when a background drawable is set and the matching mNeed* flag is true.
     */
    private static int sBookShadowR       = PluginRely.getAppContext().getResources().getDimensionPixelSize(R.dimen.item_book_shadow_r);
    private static int sBookShadowL       = PluginRely.getAppContext().getResources().getDimensionPixelSize(R.dimen.item_book_shadow_lr);
    private static int sBookShadowTop     = PluginRely.getAppContext().getResources().getDimensionPixelSize(R.dimen.item_book_shadow_top);
    private static int sBookShadowBottom  = PluginRely.getAppContext().getResources().getDimensionPixelSize(R.dimen.item_book_shadow_bottom);

    protected Bitmap mBpDefault;
    private Bitmap mBpCover;
    private Bitmap mBpLeftShadow;
    protected Drawable mDrawableBg;
    private Drawable mDrawableVoice;
    private Drawable mDrawableTag;
    private Drawable mDrawableRank;

    private Paint mPaintCover;    //封面画笔
    private Paint mPaintDefault;  //默认图画笔
    private Paint mPaintRightShadow;  //右侧阴影画笔
    private Paint mPaintBottomLine;  //底线画笔
    private Paint mPaintTag;

    private Rect  mRcRank, mRcBookSrc;
    private RectF mRcLogo,mRcRightShadow, mRcBottomShadow, mRcLeftShadow, mRcBottomLine;
    private RectF mRcBook;
    private Rect  mRcBounds;
    private Rect mRcTag;
    private int  mTagBaseline;
    private String mStrTag;
    private int mTagStartX;

    /**
     * Fade position from 0 to 1, written only by updatePaint. drawDefault keeps the default logo
     * painted until this is exactly 1.
     */
    private float mFadeProgress;
    /**
     * These mNeed* flags only shrink mRcBook by the resource insets in initRect. The lowercase
     * need* flags further down decide which strips are actually drawn.
     */
    private boolean mNeedLeftShadow;
    private boolean mNeedTopShadow;
    private boolean mNeedBottomShadow;
    private boolean mIsSingleBook;
    /**
     * Set and cleared by the listener that CoverAnimation installs in initialize.
     */
    private boolean  animIsRunning = false;
    private CoverAnimation mCoverAnimation;
    private RadialGradient mCoverGradient;

    private Paint mPaintShaderCover;

    /**
     * One of the TYPE_* constants. It is read by onMeasure for the square audio layout and by
     * drawTagIcon to show the voice icon.
     */
    private int mType=TYPE_NORMAL;
    private boolean needBookCover = true;
    private boolean needVoice = true;

    /**
     * Set together by setShadow. needBottomShadow also shrinks the measured height in onMeasure.
     */
    private boolean needLeftShadow, needRightShadow, needBottomShadow, needBottomLine;
    private Resources mResources;
    private int mRankRightMargin;

    private boolean isClipCenter = false;
    private int mRankWidth;
    private int mRankHeight;
    private boolean mNeedRightShadow =true ;

    /**
     * Inner-shade colours come from resources in init, while centre and radius are recomputed by
     * initRect on each layout.
     */
    int centerColor,edgeColor ;
    float centerX,centerY;

    float radius;

    public BookCoverView(Context context) {
        this(context,null);
    }

    public BookCoverView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BookCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setIsSingleBook(boolean isSingleBook){
        this.mIsSingleBook=isSingleBook;
        requestLayout();
    }
    public void setNeedShadow(boolean isNeedShadow){
        mNeedLeftShadow=isNeedShadow;
        mNeedRightShadow=isNeedShadow;
        mNeedTopShadow=isNeedShadow;
        mNeedBottomShadow=isNeedShadow;
        requestLayout();
    }
    /**
     * Creates paints, rectangles and resource drawables once per view, so the draw methods reuse
     * them instead of allocating inside onDraw.
     */
    private void init(){
        mResources = getResources();
        mPaintCover = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintDefault = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintShaderCover = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintRightShadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBottomLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintTag = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintTag.setTextSize(Util.dipToPixel(getContext(), 10));
        mPaintTag.setColor(mResources.getColor(R.color.item_book_tv_tag_operation_color));

        // Tag badge background: a rounded rectangle filled from an ARGB hex string, with a
        // zero-width stroke so no outline shows.
        mDrawableTag = getShapeRoundBg(0, mResources.getColor(R.color.transparent), mResources.getDimensionPixelSize(R.dimen.round_corner_radius_2), Color.parseColor("#CCE8554D"));

        // The cast throws ClassCastException if this resource is not a bitmap drawable.
        BitmapDrawable dDefault = (BitmapDrawable) getResources().getDrawable(R.drawable.cover_default);
        if (dDefault != null){
            mBpDefault = dDefault.getBitmap();
        }

        BitmapDrawable leftBp = (BitmapDrawable) getResources().getDrawable(R.drawable.book_left_shadow);
        if (leftBp != null){
            mBpLeftShadow = leftBp.getBitmap();
        }
        mDrawableBg = getResources().getDrawable(R.drawable.base_shadow_bg);
        mDrawableVoice=getResources().getDrawable(R.drawable.cover_voice);

        mPaintBottomLine.setColor(mResources.getColor(R.color.color_book_bottom_line));
        mPaintRightShadow.setColor(mResources.getColor(R.color.color_book_bottom_shadow));
        mRcBounds = new Rect();
        mRcBook = new RectF();
        mRcLogo = new RectF();
        mRcRightShadow = new RectF();
        mRcLeftShadow = new RectF();
        mRcBottomShadow = new RectF();
        mRcBottomLine = new RectF();
        mRcTag = new Rect();
        mRcRank = new Rect();
        mRcBookSrc = new Rect();

        centerColor=mResources.getColor(R.color.item_book_cover_gradient_start_color);
        edgeColor=mResources.getColor(R.color.item_book_cover_gradient_end_color);

        mRankWidth = getResources().getDimensionPixelSize(R.dimen.item_book_horizontal_iv_rank_width);
        mRankHeight = getResources().getDimensionPixelSize(R.dimen.item_book_horizontal_iv_rank_height);
        mRankRightMargin = getResources().getDimensionPixelSize(R.dimen.item_book_horizontal_iv_rank_right_margin);
    }

    /**
     * Overridden with an empty body, so requestLayout calls on this view schedule no new layout.
     * Geometry set by the setters shows up only when the parent measures and lays the view out
     * again.
     */
    @Override
    public void requestLayout() {

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rectangles are rebuilt from the size actually assigned, so every draw step works in
        // view-local coordinates.
        initRect(getWidth(),getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        if (hMode != MeasureSpec.EXACTLY||mType== TYPE_AUDIO){//计算高度
            if (mIsSingleBook){
                // Single-book ratio: for width 230, 1240*230/970 gives 294 in integer arithmetic.
                hSize=1240*wSize/970;
            }else {
                // Integer maths runs left to right. For width 230 with a bottom shadow and a right
                // shadow, 230*4/5 = 184, then 184*1240/920 = 248. Without a bottom shadow the
                // result is 230*1240/920 = 310. Without a right shadow the divisor becomes 860.
                hSize = needBottomShadow ? wSize * 4 / 5 * 1240 / (!mNeedRightShadow ? 860 : 920) : wSize * 1240 / (!mNeedRightShadow ? 860 : 920);
                if (mType==TYPE_AUDIO){
                    // In the non-single-book branch, audio covers are square whatever the shadow
                    // flags are.
                    hSize=wSize;
                }
            }

        }
        setMeasuredDimension(wSize,hSize);
    }

    public void bindTag(boolean isBind,String tag){
        // A false flag, null or empty text all clear the tag, which makes drawTagIcon skip the
        // badge.
        if (!isBind||TextUtils.isEmpty(tag)){
            mStrTag = null;
        }else {
            mStrTag = tag;
        }
        invalidate();
    }

    public void bindRank(boolean visible,int rank){
        if (visible){
            // The drawable is placed and drawn by drawRank on the next frame.
            mDrawableRank=getRankDrawable(rank);
        }else {
            mDrawableRank=null;
        }
        invalidate();
    }

    /**
     * Derives every drawing rectangle from the view size. mRcBook is the cover area, and the logo,
     * shadows, line, tag and rank are positioned relative to it.
     */
    private void initRect(int width, int height) {
        mRcBounds.set(0, 0, width, height);
        if (mDrawableBg != null) {
            mRcBook.set(mRcBounds.left + (mNeedLeftShadow ? sBookShadowL: 0), mRcBounds.top + (mNeedTopShadow ? sBookShadowTop : 0), mRcBounds.right -
                    (mNeedRightShadow ? sBookShadowR : 0),mRcBounds.bottom-(mNeedBottomShadow?sBookShadowBottom:0));
        } else {
            mRcBook.set(mRcBounds);
        }

        // The lowercase needBottomShadow set by setShadow is read here, not mNeedBottomShadow.
        boolean bottomShadow = needBottomShadow;

        if (needRightShadow) {//右侧阴影宽度做特殊处理，书籍尺寸缩小
            // The book is narrowed first so that the right shadow strip built below sits inside
            // the original book edge.
            mRcBook.right -= sRightShadowWidth;
        }

        if (bottomShadow) {
            // The bottom shadow covers the lowest 3/19 of the bottom coordinate. For example,
            // bottom 300 gives a top of 300*16/19 ≈ 252.6.
            mRcBottomShadow.set(mRcBook.left, mRcBook.bottom * 16 / 19,
                    mRcBook.right, mRcBook.bottom);
        }

        if (needLeftShadow){ //从每一个图书的左边开始画
            // The left shadow bitmap is stretched over the leftmost tenth of the book width.
            mRcLeftShadow.set(mRcBook.left,mRcBook.top,mRcBook.left+mRcBook.width()/10,mRcBook.bottom);
        }

        if (needRightShadow){
            mRcRightShadow.set(mRcBook.right - sRightShadowWidth,mRcBook.top,mRcBook.right,mRcBook.bottom);
        }

        if (needBottomLine){
            mRcBottomLine.set(mRcBook.left, mRcBook.bottom -sBottomLineHeight, mRcBook.right, mRcBook.bottom);
        }

        // For a 200x300 book, wLogo = 130 and hLogo = 193. Both halves use integer division (65
        // and 96), so the logo is centred to within a pixel.
        int wLogo = (int) (mRcBook.width() * 15f / 23);
        int hLogo = (int) (mRcBook.height() * 20f / 31);

        mRcLogo.set(mRcBook.centerX() - wLogo / 2, mRcBook.centerY() - hLogo / 2,
                mRcBook.centerX() + wLogo / 2, mRcBook.centerY() + hLogo / 2);

        //内阴影渐变参数

        centerX=mRcBook.width()*0.3f;
        // Both coordinates scale with the book width and are measured from the view origin, not
        // from mRcBook.left. A 200-wide book gives a centre at (60, 55).
        centerY=mRcBook.width()*0.275f;

        // The radius reaches the book's far corner. For 200x300 it is sqrt(140² + 245²) ≈ 282.2,
        // so the edge colour lands at that corner.
        radius = (float) Math.sqrt((mRcBook.width() - centerX) * (mRcBook.width() - centerX) + (mRcBook.height() - centerY) * (mRcBook.height() - centerY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Later calls paint over earlier ones, so the badges, icon and strips always sit above the
        // cover and its inner shade.
        drawBg(canvas);
        drawDefault(canvas);
        drawCover(canvas);
        drawCoverShadow(canvas);
        drawRank(canvas);
        drawTagIcon(canvas);
        drawBottomShadow(canvas);
        drawRightShadow(canvas);
        drawBottomLine(canvas);
    }

    private void drawBg(Canvas canvas) {
        if (mDrawableBg != null) {
            // The background covers the full bounds, including the shadow margins that initRect
            // left outside mRcBook.
            mDrawableBg.setBounds(mRcBounds);
            mDrawableBg.draw(canvas);
        }
    }

    private void drawDefault(Canvas canvas) {
        // The default logo is drawn when no cover exists, or while the cover fade has not finished
        // (mFadeProgress below 1) and needBookCover is set, so the two cross-fade.
        if (mBpCover == null || (mBpDefault != null && mFadeProgress != 1 && needBookCover)) {
            // With no cover, alpha is forced back to opaque, because an earlier updatePaint may
            // have faded this paint down.
            if (mBpCover == null) {
                mPaintDefault.setAlpha(255);
            }

            if (mBpDefault != null) {
                canvas.drawBitmap(mBpDefault, null, mRcLogo, mPaintDefault);
            }
        }

    }

    private void drawCover(Canvas canvas){
        if (mBpCover!=null){
            canvas.drawBitmap(mBpCover, null, mRcBook, mPaintCover);
            drawLeftShadow(canvas);
        }
        if (mBpCover!=null){
            // Takes a square from the vertical middle of the bitmap, with a side equal to its
            // width. A 300x500 bitmap uses source rows 100 to 400.
            if (isClipCenter){
                int height = mBpCover.getHeight();
                int width =  mBpCover.getWidth();
                int widthTarget = (int) getMeasuredWidth();

                int scaleY = width / widthTarget;

                mRcBookSrc.set(0, height/2 - width / 2,width,height/2 + width / 2);
                canvas.drawBitmap(mBpCover, mRcBookSrc, mRcBook, mPaintCover);
            }else {
                canvas.drawBitmap(mBpCover, null, mRcBook, mPaintCover);
            }
            drawLeftShadow(canvas);
        }
    }

    private void drawCoverShadow(Canvas canvas) {//内阴影
        // A radius above zero means initRect has already run with a non-empty book.
        if (needBookCover&&radius>0){
            // The gradient is built lazily on the first draw with the centre and radius current at
            // that time. Later layouts reuse the cached shader.
            if (mCoverGradient==null){
                mCoverGradient=new RadialGradient(centerX,centerY, radius, centerColor, edgeColor, Shader.TileMode.CLAMP);
                mPaintShaderCover.setShader(mCoverGradient);
            }
            canvas.drawRect(mRcBook,mPaintShaderCover);

        }
    }

    private void drawBottomShadow(Canvas canvas) {
    }

    private void drawRightShadow(Canvas canvas) {
        // The strip is drawn with a solid colour over the rightmost sRightShadowWidth of the
        // already narrowed book.
        if (needRightShadow){
            canvas.drawRect(mRcRightShadow,mPaintRightShadow);
        }
    }

    private void drawLeftShadow(Canvas canvas) {
        // A null paint draws the shadow bitmap with default paint settings, unaffected by the
        // press tint or fade alpha.
        if (needLeftShadow){
            if (mBpLeftShadow!=null){
                canvas.drawBitmap(mBpLeftShadow,null,mRcLeftShadow,null);
            }
        }
    }
    private void drawBottomLine(Canvas canvas) {
        // A sBottomLineHeight-tall bar along the bottom edge of the book.
        if (needBottomLine){
            canvas.drawRect(mRcBottomLine,mPaintBottomLine);
        }
    }

    private void drawTagIcon(Canvas canvas) {
        // For audio and listening types with needVoice set, the voice icon takes the corner and
        // any bound tag text is not drawn.
        if ((mType== TYPE_TING||mType== TYPE_AUDIO )&&needVoice){
          // A sVoiceDrawableWH square inset by sTagMarginBottom from the book's bottom-left
          // corner.
          mDrawableVoice.setBounds((int) (mRcBook.left+sTagMarginBottom), (int) (mRcBook.bottom-sTagMarginBottom-sVoiceDrawableWH),
                  (int) (mRcBook.left+sTagMarginBottom+sVoiceDrawableWH), (int) (mRcBook.bottom-sTagMarginBottom));

          mDrawableVoice.draw(canvas);
        }else if (!TextUtils.isEmpty(mStrTag)){
            // Badge height is the font's ascent-to-descent span plus top and bottom padding. Width
            // is the text width plus left and right padding.
            int height = (int) (mPaintTag.getFontMetrics().descent - mPaintTag.getFontMetrics().ascent) + sTagPaddingTB*2;
            int width = (int) mPaintTag.measureText(mStrTag)+sTagPaddingLR*2;
            mRcTag.set((int) (mRcBook.left+sTagMarginBottom), (int) (mRcBook.bottom-sTagMarginBottom-height),
                    (int) (mRcBook.left+sTagMarginBottom+width),(int) (mRcBook.bottom-sTagMarginBottom));

            // Subtracting the midpoint of the font's top and bottom from the badge centre puts the
            // text visually centred vertically.
            mTagBaseline = (int) (mRcTag.centerY() - ((mPaintTag.getFontMetrics().top+mPaintTag.getFontMetrics().bottom)/2));

            // Centres the text horizontally inside the padded badge.
            mTagStartX = mRcTag.centerX()-(int)(mPaintTag.measureText(mStrTag))/2;


            mDrawableTag.setBounds(mRcTag);
            mDrawableTag.draw(canvas);
            canvas.drawText(mStrTag,mTagStartX,mTagBaseline,mPaintTag);
        }
    }

    private void drawRank(Canvas canvas){
        if (mDrawableRank!=null){
            // The badge is pinned to the book's top edge, mRankRightMargin in from its right edge,
            // with a size taken from dimension resources.
            mRcRank.set((int) (mRcBook.right-mRankRightMargin-mRankWidth),
                    (int) (mRcBook.top),
                    (int) (mRcBook.right-mRankRightMargin),
                    (int) (mRcBook.top+mRankHeight));

            mDrawableRank.setBounds(mRcRank);
            mDrawableRank.draw(canvas);
        }
    }

    /**
     * Drives the cover fade. Each frame passes the interpolated time to updatePaint, and a cancel
     * jumps straight to the end state.
     */
    protected class CoverAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            updatePaint(interpolatedTime);
        }

        @Override
        public void cancel() {
            super.cancel();
            // Forcing progress to 1 leaves the cover fully opaque and the default logo hidden, so
            // a cancelled fade never leaves both half-visible.
            updatePaint(1f);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The listener is installed when the framework initializes the animation, and it
            // tracks whether the fade is running for onDetachedFromWindow.
            setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animIsRunning = true;
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    animIsRunning = false;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * 生成一个圆角矩形drawable
     */
    public Drawable getShapeRoundBg(int strokeWidth,int strokeColor,float radius, int fillColor){
        // Builds a filled rectangle with rounded corners of the given radius and a stroke of the
        // given width and colour.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth,strokeColor);
        return drawable;
    }

    /**
     * Cross-fades the two paints. For example, t = 0.5 gives default alpha (int)(0.5*255) = 127
     * and cover alpha 127, and t = 1 hides the default logo.
     */
    private void updatePaint(float t) {
        mFadeProgress = t;

        mPaintDefault.setAlpha((int)((1-t)*255));

        mPaintCover.setAlpha((int)(255*t));

        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Without animation the cover appears at full opacity right away.
        setImageBitmap(bm,false);
    }
    @Override
    public void setImageDefault(BitmapDrawable drawable){
        // A null drawable clears the default bitmap, so drawDefault paints nothing when no cover
        // is set.
        if (drawable!=null){
            mBpDefault=drawable.getBitmap();
        }else {
            mBpDefault=null;
        }
        invalidate();
    }
    @Override
    public void setImageBitmap(Bitmap bm, boolean needAnim){
        // The bitmap is stored before the fade starts, because drawCover reads it on every frame
        // the animation triggers.
        mBpCover = bm;
        if (needAnim) {
            startCoverAnimation();
        } else {
            // Full progress makes the cover opaque. This matters after resetCover, which left the
            // cover paint at alpha 0.
            updatePaint(1);
            invalidate();
        }
        onImageBitmapChanged(bm);
    }

    /**
     * Called after every setImageBitmap with the new bitmap. The body is empty in this class.
     */
    public void onImageBitmapChanged(Bitmap bm){

    }
    @Override
    public void setImageDefault(Bitmap bm) {
        mBpDefault = bm;
        invalidate();
    }

    public void startCoverAnimation(){
        // Cancelling the previous fade snaps it to progress 1 before the new one starts from 0.
        resetAnimation();
        mCoverAnimation = new CoverAnimation();
        mCoverAnimation.setDuration(ANIM_DURATION);
        mCoverAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        startAnimation(mCoverAnimation);
    }

    public void resetAnimation(){
        if (mCoverAnimation != null){
            mCoverAnimation.cancel();
            mCoverAnimation = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancel runs only while the fade is active, so the paints end at full progress when the
        // view leaves the window mid-fade.
        if (animIsRunning&&mCoverAnimation!=null){
            mCoverAnimation.cancel();
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed){
            // SRC_ATOP tints only the pixels the bitmaps already cover, darkening or colouring the
            // artwork without filling transparent areas.
            mPaintCover.setColorFilter(new PorterDuffColorFilter(mResources.getColor(R.color.item_pressed_color),PorterDuff.Mode.SRC_ATOP));
            mPaintDefault.setColorFilter(new PorterDuffColorFilter(mResources.getColor(R.color.item_pressed_color),PorterDuff.Mode.SRC_ATOP));
        }else {
            mPaintCover.setColorFilter(null);
            mPaintDefault.setColorFilter(null);
        }
        invalidate();
    }

    @Override
    public void resetCover() {
        // Clears the cover, rank and tag. updatePaint(0) makes the default logo opaque and the
        // cover paint transparent until the next setImageBitmap.
        mBpCover = null;
        mDrawableRank=null;

        mStrTag=null;
        clearAnimation();
        updatePaint(0f);
    }

    public void bindType(int type){
        mType=type;
        // forceLayout only marks this view for layout. onMeasure picks up the new type when the
        // parent next measures it.
        forceLayout();
    }

    @Override
    public void setBackground(Drawable background) {
        // Keeps the drawable in mDrawableBg, which drawBg paints, without handing it to the
        // superclass. initRect reads it for the shadow insets at the next layout.
        mDrawableBg = background;
        invalidate();
    }

    public void changeNeedRightShadow(boolean isNeed) {
        // Changes only the flag. The measured height and mRcBook insets follow on the next measure
        // and layout.
        mNeedRightShadow = isNeed;
    }

    /**
     * Only invalidates, so the rectangles these flags control are rebuilt by initRect at the next
     * layout, not on this redraw.
     */
    public void setShadow(boolean needLeftShadow, boolean needRightShadow, boolean needBottomShadow, boolean needBottomLine,boolean needBookCover){
        this.needLeftShadow=needLeftShadow;
        this.needRightShadow=needRightShadow;
        this.needBottomShadow=needBottomShadow;
        this.needBottomLine=needBottomLine;
        this.needBookCover=needBookCover;
        invalidate();
    }
    public void setShadow(boolean needLeftShadow, boolean needRightShadow, boolean needBottomShadow, boolean needBottomLine){
        // The four-flag form always keeps the inner cover shade enabled.
        setShadow(needLeftShadow,needRightShadow,needBottomShadow,needBottomLine,true);
    }
    public void needRightShadow(boolean isNeed){
        mNeedRightShadow=isNeed;
        requestLayout();
    }

    public Bitmap getCover() {
        return mBpCover;
    }

    public void setNeedVoice(boolean isNeedVoice){
        needVoice=isNeedVoice;
        invalidate();
    }


    /**
     * Ranks 1 to 3 map to their own icons, and any other value, including 0 or negatives, falls
     * back to the first-rank icon.
     */
    public Drawable getRankDrawable(int rank){
        switch (rank){
            case 1:
                return  PluginRely.getAppContext().getResources().getDrawable(R.drawable.icon_rank_1);
            case 2:
                return  PluginRely.getAppContext().getResources().getDrawable(R.drawable.icon_rank_2);
            case 3:
                return  PluginRely.getAppContext().getResources().getDrawable(R.drawable.icon_rank_3);
            default:
                return  PluginRely.getAppContext().getResources().getDrawable(R.drawable.icon_rank_1);
        }
    }

    public void setClipCenter(boolean clipCenter) {
        // No invalidate here, so the clipping mode shows on the next redraw.
        isClipCenter = clipCenter;
    }
}
