/*
 * A circular avatar view that shrinks its image inward by an inset and paints a frame bitmap over
 * the whole view on top of it. The inset is computed from the view width, either at layout or the
 * first time a rect is generated, and then sizes both the border rect and the image rect. onDraw
 * lets the superclass paint the image first, then draws the frame. The frame begins as a default
 * drawable; setFrame swaps in a remote bitmap only if its cache key still matches the view's tag,
 * so older responses are dropped.
 */
package com.torbedor.iReader.uploadicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.vellelor.iReaderFree.R;
import com.vellelor.iReaderFree.R.ResourceIds;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.ui.extension.view.CircleImageView;

public class AvatartFrameView extends CircleImageView
{
    protected Paint  mPaint;
    protected Bitmap mFrameBitmap;

    private Rect     frameRect;

    /**
     * When true, setSelfFrame runs on every draw; it can be set by the two-argument constructor or
     * by the isSelfFrame XML attribute, which defaults to true.
     */
    private boolean  selfFrame = true;
    
    private boolean borderInitialized;
    private float frameInset;
    
    private static final float defaultSize = 106;
    private static final float defaultPadding = 16; 
    
    public AvatartFrameView(Context context)
    {
        super(context);
    }
    
    public AvatartFrameView(Context context, boolean self)
    {
        super(context);
        this.selfFrame = self;
    }

    public AvatartFrameView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AvatartFrameView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AvatartFrameView, 0, 0);
        selfFrame = a.getBoolean(R.styleable.AvatartFrameView_isSelfFrame, true);
        a.recycle();
    }
    
    /**
     * ensure frameInset is initialized
     */
    private void ensureFrameInset() {
    	// Zero means the inset has not been computed yet; callers check hasWidth first, so a zero
    	// width never reaches this point.
    	if (frameInset == 0) {
			//initBorder calculates the border width and the inset
			initBorder(true);
    	}
    }
    
    /**
     * inset padding is 16/106 of half the view width,
     * border width is a quarter of the inset
     */
    private void initBorder(boolean force) {
    	// Example: width 212 gives half-width 106 × 16/106 = 16 inset and a border width of 4.
    	if ((!borderInitialized && hasWidth()) || force) {
        	float paddingRate = defaultPadding/defaultSize;
        	frameInset = (getWidth()/2f) * paddingRate;
        	mBorderWidth = frameInset / 4f;
        	mBorderColor = Color.WHITE;
    		setBorderPaint();
    		borderInitialized = true;
    	}
    }
    
    private boolean hasWidth() {
    	return getWidth() != 0;
    }
    
    protected void drawFrame(Canvas canvas) {
        if (mFrameBitmap != null) {
            canvas.drawBitmap(mFrameBitmap, null, frameRect, mPaint);
        }
    }

    @Override
    protected boolean shouldDrawBorder() {
        // A border width is still computed, but the superclass is told never to draw the border.
        return false;
    }
    
    @Override
    protected void generateBorderRect() {
    	if (!hasWidth()) {
    		return;
    	}
    	ensureFrameInset();
    	float inset2 = 2*frameInset;
    	// With width 212 and inset 16, this rect is 180 × 180, smaller by the inset on each side.
    	mBorderRect.set(0, 0, getWidth() - inset2, getHeight() - inset2);
        // The border width is subtracted so the stroke fits inside the rect: (180 − 4) / 2 = 88.
        mBorderRadius = Math.min((mBorderRect.height() - mBorderWidth) / 2.0f, (mBorderRect.width() - mBorderWidth) / 2.0f);

        mDrawableRect.set(0, 0, getWidth() - inset2, getHeight() - inset2);
        mDrawableRadius = Math.min(mDrawableRect.height() / 2.0f, mDrawableRect.width() / 2.0f);
    }

    @Override
    protected void generateImageRect() {
    	if (!hasWidth()) {
    		return;
    	}
    	ensureFrameInset();
        // The image area is inset on all four sides, e.g. 16 to 196 for a 212-wide view.
        mRect.set(frameInset, frameInset, getWidth() - frameInset, getHeight() - frameInset);
    }

    @Override
    protected void init() {
        super.init();
        loadDefaultFrame();
        frameRect = new Rect();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The frame rect is refreshed on every draw so it follows size changes, and it is drawn
        // after super.onDraw so the frame sits over the image.
        updateFrameRect();
        drawFrame(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	super.onLayout(changed, left, top, right, bottom);
    	// Passing false means the border is set up only once, on the first layout that has a
    	// nonzero width.
    	initBorder(false);
    }

    @Override
    protected void setup(Bitmap bitmap) {
        
        super.setup(bitmap);
    }
    
    private void loadDefaultFrame() {
    	mFrameBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.avatar_frame_default);
    	postInvalidate();
    }
    
    private void updateFrameRect() {
    	if (!hasWidth()) {
    		return;
    	}
    	frameRect.set(0, 0, getWidth(), getHeight());
    	if (selfFrame) {
            setSelfFrame();
        }
    }

    /**
     * 会被重写。。。
     */
    public void setSelfFrame() {

    }

    /**
     * Set frame round image
     * 
     * @param url
     */
    public void setFrame(String url) {
    	// The default frame is shown while the remote one loads.
    	loadDefaultFrame();
        String key = PATH.getCacheDir() + MD5.getMD5(url + APP.getPackageName().hashCode());
        // The tag holds the key of the most recent request, so a response for an earlier URL can
        // be told apart.
        setTag(ResourceIds.bitmap_str_key, key);
        VolleyLoader.getInstance().get(url, key, new ImageListener() {

            @Override
            public void onErrorResponse(ErrorVolley error) {
            	loadDefaultFrame();
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // Only a valid bitmap whose key still matches the current tag replaces the frame.
                if (!BitmapUtil.isInvalid(response.mBitmap) && response.mCacheKey.equals(AvatartFrameView.this.getTag(ResourceIds.bitmap_str_key))) {
                    mFrameBitmap = response.mBitmap;
                    postInvalidate();
                }
            }
        });
    }
}
