/*
 * Shows shelf folder pages and swaps in a custom scroller through reflection, so a page turn lasts
 * 400 ms with a decelerate interpolator. It refuses to intercept touches while the shelf is in
 * edit mode or the attached fragment is dragging or animating, which leaves those gestures to the
 * child views.
 */
package com.torbedor.iReader.bookshelf.ui2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import androidx.viewpager.widget.ViewPager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.bookshelf.ui.BookShelfManager;
import com.torbedor.iReader.bookshelf.ui.ShelfMode;
import com.torbedor.iReader.ui.extension.view.ZYViewPagerScroller;

import java.lang.reflect.Field;

public class FolderViewPager extends ViewPager {

	protected float downX;
	private ZYViewPagerScroller scroller;
	private BaseShelfFragment shelfFragment;

    public FolderViewPager(Context context) {
        super(context);
        init(context);
        replaceScroller(context);
    }

    public FolderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        replaceScroller(context);
    }
    
    private void init(Context context) {
    	
    }
    
    // 通过反射替换ViewPager的滚动器以调整翻页时长
    private void replaceScroller(Context context) {
        try {
            // Reaches ViewPager's private mScroller field. If the lookup or assignment throws, the
            // stack trace is printed and the default scroller stays in place.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scroller = new ZYViewPagerScroller(context, AnimationUtils.loadInterpolator(context, R.anim.interpolator_decelerate));
            scrollerField.set(this, scroller);
            // The duration is applied to the scroller instance already installed, so it takes
            // effect for the next page scroll.
            scroller.setZYDuration(400);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void setShelfFragment(BaseShelfFragment fragment) {
		shelfFragment = fragment;
	}

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
    	
    	// Returning false leaves the whole gesture to the children, so the pager cannot start a
    	// swipe during editing.
    	if (BookShelfManager.getInstance().getShelfMode() == ShelfMode.Edit_Normal) {	//编辑模式下不拦截
    		return false;
    	}
    	
    	// With no fragment set, only the edit-mode check applies before ViewPager's normal
    	// interception.
    	if (shelfFragment != null) {
    		if (shelfFragment.isDragging() || shelfFragment.isAnimating()) {
    			return false;
    		}
    	}
    	
    	return super.onInterceptTouchEvent(event);
    }
}
