/*
 * Hosts one page of a page-turn display and has native code paint it through a shared AndroidVDC
 * whenever the inherited mHandler is non-zero. Each instance holds a slot (current, previous or
 * next) in its PageTurnView, and PositionComparator uses that slot to order the children for
 * drawing. The invalidate helpers cancel any pending posted invalidate before scheduling a new
 * one, and each also drops the cached drawing-cache screenshot so it is rebuilt from fresh
 * content. prepareBitmap renders the same native content into a reusable off-screen bitmap instead
 * of the screen canvas.
 */
package com.torbedor.iReader.JNI.controler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalmevel.BitmapFactoryReplace;
import com.torbedor.iReader.JNI.graphics.AndroidVDC;

import java.util.Comparator;

public class PageView extends BaseView {
    
    /**
     * Stored by setAdPageVideoBitmapCallback and cleared by resetAdPageVideoBitmapCallback or by
     * resetPageInfo when the page has children.
     */
    public interface AdPageVideoBitmapCallback {
        boolean isNeedDrawVideoBitmap(int data);
        boolean drawVideoBitmap(Canvas canvas, int data);
    }
    
    /**
     * Sorts PageViews ascending by draw order, so next (0) precedes current (1), which precedes
     * previous (2); comparing current with previous gives 1 - 2 = -1. Any pair that is not two
     * PageViews compares as equal.
     */
    public static class PositionComparator implements Comparator<View> {
        @Override
        public int compare(View lhs, View rhs) {
            if ((lhs instanceof PageView)&&(rhs instanceof PageView))
                return ((PageView) lhs).pageIndex.getDrawOrder() - ((PageView) rhs).pageIndex.getDrawOrder();
            
            return 0;
        }
    }
    
    public static enum PageIndex {
        current, previous, next;
        public int getDrawOrder() {
            switch (this) {
                case next:
                    return 0;
                case current:
                    return 1;
                case previous:
                    return 2;
                default:
                    return 1;
            }
        }
        
        /**
         * Rotates current to next, next to previous and previous back to current, so three calls
         * return to the starting slot.
         */
        public PageIndex getNext() {
            switch (this) {
                case next:
                    return previous;
                case current:
                    return next;
                case previous:
                    return current;
                default:
                    return current;
            }
        }
    }

    /**
     * Compared against the time elapsed since prevTime in getViewScreenShoot.
     */
    private static final int GET_VIEW_SCREENSHOOT_TIME_LIMIT = 3000;//把view 转换成bitmap的功能限制在3秒内。

    PageTurnView pageTurnView = null;
    private int mZIndex = 0;
    public PageIndex pageIndex = PageIndex.current;
    public float pageTranslationX = 0f;
    public float pageTranslationY = 0f;

    /**
     * Off-screen render made by prepareBitmap, reused across calls and dropped by onSizeChanged
     * when its size no longer matches the view.
     */
    private Bitmap mBitmap = null;
    private Canvas mCanvas = null;

    public AdPageVideoBitmapCallback mAdPageVideoBitmapCb = null;
    /**
     * A single instance reused for every draw; its canvas is rebound before each native call.
     */
    AndroidVDC mVDC = new AndroidVDC();

    /**
     * Posted to this view's own queue so the screenshot is dropped on the UI thread; turning the
     * drawing cache off makes the next getViewScreenShoot build a fresh one.
     */
    Runnable clearViewScreenShootRunnable = new Runnable() {
        @Override
        public void run() {
            if(viewScreenShoot!=null){
            	setDrawingCacheEnabled(false);
            	viewScreenShoot = null;
            }
        }
    };

    /**
     * Bound to the main looper, so posted invalidates run on the UI thread whichever thread calls
     * the post helpers.
     */
    private Handler mPostHandler = new Handler(Looper.getMainLooper());
    private Runnable mInvalidateRunnable = new Runnable() {
		
		@Override
		public void run() {
			invalidate();
		}
	};
	
    /**
     * Updated only when an expired screenshot is discarded; starting at 0, the first check against
     * an existing shot always counts as expired.
     */
    private long prevTime = 0L;
    private Bitmap viewScreenShoot = null;
    
    public PageView(Context context, PageTurnView turnView) {
        super(context);
        // View groups skip onDraw by default, and native drawing happens only in onDraw.
        setWillNotDraw(false);
        pageTurnView = turnView;
        BaseView.closeHardwareAccelerated(this, ViewType.PageView);
    }
    
    @Override
    public boolean addViewInLayout(View child, int index, android.view.ViewGroup.LayoutParams params) {
        return super.addViewInLayout(child, index, params);
    }
    
    @Override
    public boolean addViewInLayout(View child, int index, android.view.ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }
    
    /**
     * Both this and bringToFront just re-sort the parent's children; the resulting position comes
     * from pageIndex, not from which method was called.
     */
    public void bringToBack(){
       pageTurnView.sortChildDrawingOrder();
    }
    
    @Override
    public void bringToFront() {
        pageTurnView.sortChildDrawingOrder();
    }
    public float getPageTranslationX() {
        return pageTranslationX;
    }

    public float getPageTranslationY() {
        return pageTranslationY;
    }

    /**
     * Trace with prevTime 0: a call at t=5000 builds the cache; a call at t=6000 finds 6000 > 3000
     * with a shot present, so it rebuilds and sets prevTime to 6000; a call at t=7000 sees 1000
     * and reuses the shot.
     */
    public Bitmap getViewScreenShoot(){
    	long nowTime = System.currentTimeMillis();
    	//限制调用的频率
    	if(nowTime - prevTime > GET_VIEW_SCREENSHOOT_TIME_LIMIT && viewScreenShoot!=null){
    		setDrawingCacheEnabled(false);
            viewScreenShoot = null;
    		prevTime = nowTime;
    	}
    	if(viewScreenShoot==null){
    		setDrawingCacheEnabled(true);
    		viewScreenShoot = getDrawingCache();
    	}
    	return viewScreenShoot;
    }
    
    public int getZIndex() {
        return mZIndex;
    }
    
	@Override
    protected void onDraw(Canvas canvas) {
        // Without a native handle the frame is left unpainted.
        if (mHandler == 0) {
            return;
        }

        mVDC.setCanvas(canvas);
        mVDC.setPageView(this);
        nativeOnDraw(mHandler, mVDC);
    }

    private native void nativeOnDraw(long handler, AndroidVDC vdc);

    public View getViewBitmap() {
        return this;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In cover mode a non-current page claims every touch so its children never receive it.
        if (pageTurnView.isCoverTurnMode() && pageIndex != PageIndex.current)
            return true;
        
        return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {   
        super.onSizeChanged(w, h, oldw, oldh);
        
        // Clearing the stale bitmap makes the next prepareBitmap allocate one at the new size.
        if (mBitmap != null) {
            if (mBitmap.getWidth() != getWidth() || mBitmap.getHeight() != getHeight()) {
                mBitmap = null;
            }
        }
        FrameLayout parent = (FrameLayout) getParent();
    }

    /**
     * Calls invalidate directly, so it must run on the UI thread; a pending posted invalidate is
     * dropped because this one replaces it.
     */
    public synchronized void pageInvalidate() {
    	mPostHandler.removeCallbacks(mInvalidateRunnable);
        invalidate();
        if(viewScreenShoot!=null){
        	post(clearViewScreenShootRunnable);
        }
    }

    public synchronized void pagePostInvalidate() {
    	mPostHandler.removeCallbacks(mInvalidateRunnable);
        // Runs ahead of every message already queued on the main looper.
        mPostHandler.postAtFrontOfQueue(mInvalidateRunnable);
        
        if(viewScreenShoot!=null){
        	post(clearViewScreenShootRunnable);
        }
    }

    public synchronized void pagePostInvalidateDelay(int delayMilliseconds) {
    	System.out.println("MD_DEBUG: tts-mode::ViewDebug:PageView::pagePostInvalidateDelay::"+pageIndex.toString());
    	// Removing first means repeated calls restart the delay, and only the last one fires.
    	mPostHandler.removeCallbacks(mInvalidateRunnable);
        mPostHandler.postDelayed(mInvalidateRunnable, delayMilliseconds);	
        
        if(viewScreenShoot!=null){
        	post(clearViewScreenShootRunnable);
        }
    }
    
    public synchronized void pagePostInvalidateOnAnimation() {
    	mPostHandler.removeCallbacks(mInvalidateRunnable);
    	postInvalidateOnAnimation();
    	if(viewScreenShoot!=null){
        	post(clearViewScreenShootRunnable);
        }
    }
    
    /**
     * Reuses the previous bitmap when one exists, otherwise allocates one at the measured size
     * along with the canvas; mBitmap is set only after native drawing completes.
     */
    public void prepareBitmap() {
        if (mHandler == 0) {
            return;
        }
        
        Bitmap cacheBitmap = mBitmap;
        mBitmap = null;
        if (cacheBitmap == null) {
            cacheBitmap = BitmapFactoryReplace.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas();
        } 
        mCanvas.setBitmap(cacheBitmap);
        // CLEAR mode zeroes every pixel including alpha, so no earlier content shows through.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        
        mVDC.setCanvas(mCanvas);
        nativeOnDraw(mHandler, mVDC);
        mBitmap = cacheBitmap;
    }

    public void removeFromParent() {
        // Removed from the PageTurnView's draw-page tracking before the view is detached.
        pageTurnView.removeDrawPage(this);
        pageTurnView.removeView(this);
    }

    public void resetAdPageVideoBitmapCallback() {
        mAdPageVideoBitmapCb = null;
    }
    
    public void resetPageInfo() {
        if (this.getChildCount() > 0) {
            removeAllViews();
            mAdPageVideoBitmapCb = null;
        }
    }

    public void setAdPageVideoBitmapCallback(AdPageVideoBitmapCallback cb) {
        mAdPageVideoBitmapCb = cb;
    }
    
    public void setPageIndex(int index) {
        // Index follows declaration order: 0 is current, 1 previous, 2 next; any other value
        // throws ArrayIndexOutOfBoundsException.
        pageIndex = PageIndex.values()[index];
    }

    /**
     * Also records the value so getPageTranslationX returns what was last set here.
     */
    public void setPageTranslationX(float translationX) {
        this.setTranslationX(translationX);
        this.pageTranslationX = translationX;
    }
    
    public void setPageTranslationY(float translationY) {
        this.setTranslationY(translationY);
        this.pageTranslationY = translationY;
    }
    
    public void setZIndex(int zIndex) {
        mZIndex = zIndex;
    }
    
}
