/*
 * Provides a base full-view window, a RelativeLayout, that opens and closes through a
 * ListenerWindow, themes its views and pads itself around the navigation bar. init clones the
 * inflater and installs a ThemeViewFactory so that views it inflates can follow theme changes.
 * onOpen attaches the window to ThemeManager and close detaches it, with or without a subclass
 * animation. Touches go to a gesture detector that closes the window on presses outside the area
 * that contains() accepts, or reports horizontal flings to a Listener_Flying. adjustPadding is
 * throttled and applies its result after a short delay.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.theme.listener.IAddThemeView;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.theme.loader.ThemeViewFactory;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public abstract class AbsWindow extends RelativeLayout implements OnThemeChangedListener, IAddThemeView {
  
    public LayoutInflater mInflater;
    
    private ThemeViewFactory mFactory;
    
    /**
     * Receives onOpen and onClose with this window's id. When it is null, opening and closing
     * still run but nobody is told.
     */
    private ListenerWindow mListenerWindow;
    
    /**
     * While true, the touch listener sends every event to the gesture detector and consumes it.
     * While false, touches pass through.
     */
    private boolean mFocus;
    
    private boolean mEnableAnimation;
    
    /**
     * When set, a tap or fling outside the content closes the window and reports the fling
     * direction. When null, the first press outside closes it.
     */
    private Listener_Flying mFlyListener;
    
    /**
     * The scaled touch slop from the app context, in pixels. A fling must move further than this
     * horizontally to count as left or right.
     */
    private int TOUCH_SLOP;
    
    /** 是否为沉浸式 */
    public boolean isImmersive = false;
    /** 是否禁用paddingTop */
    public boolean noPaddingTop = false;
    /** 是否禁用paddingBottom */
    public boolean noPaddingBottom = false;
    /** 设备屏幕方向 是否为竖屏 true 为竖屏， false为 横屏*/
    public boolean mIsScreenPortrait =true ;
    
    private BaseGestureDetector mBaseGestureDetector ;

    private ListenerWindowStatus mListenerWindowStatus;
    
    public AbsWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each constructor reads the slop before init, so the gesture listener always has it.
        TOUCH_SLOP = ViewConfiguration.get(PluginRely.getAppContext()).getScaledTouchSlop();
        init(context);
    }

    public AbsWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        TOUCH_SLOP = ViewConfiguration.get(PluginRely.getAppContext()).getScaledTouchSlop();
        init(context);
    }

    public AbsWindow(Context context) {
        super(context);
        TOUCH_SLOP = ViewConfiguration.get(PluginRely.getAppContext()).getScaledTouchSlop();
        init(context);
    }
    
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {

    }
    
    public void addRoot(View view) {
        addView(view);
    }
    
    public void addRoot(View view, LinearLayout.LayoutParams params) {
        addView(view, params);
    }

    /**
     * Applies the named theme attribute to the view through the factory that init created. init
     * must run before this is called.
     */
    public void addThemeView(View view, String name, int viewId) {
        mFactory.applyThemeAttr(getContext(), view, name, viewId);
    }
    
    @Override
    public void addThemeView(OnThemeChangedListener listener) {
        mFactory.addThemeListener(listener);
    }
    
    /**
     * The time of the last accepted adjustPadding call, used to drop calls that come within 500 ms
     * of it.
     */
    private long mTimeStamp = 0;

    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    /**
     * For example, calls at t=0 and t=300 ms run only the first one. Only the immersive branch
     * keeps paddingTop, and in portrait it can also keep an older paddingBottom when no rule below
     * sets one.
     */
    public void adjustPadding() {
        if (System.currentTimeMillis() - mTimeStamp < 500) return;
        mTimeStamp = System.currentTimeMillis();

        if (isImmersive && DeviceInfor.hasNavigationBar(getContext())
                && APP.getCurrActivity() != null && !noPaddingBottom) {
            // Portrait, sensor portrait and unspecified orientations put the navigation bar at the
            // bottom. Any other orientation puts it on the right.
            if (APP.getCurrActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                    APP.getCurrActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT ||
                    APP.getCurrActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                paddingRight = 0;
                Window window = APP.getCurrActivity().getWindow();
                View decorView = window.getDecorView();
                View rotation = decorView.findViewById(android.R.id.navigationBarBackground);
                Rect nav = null;
                try {
                    // Reads the decor view's field by name. Any exception is logged and leaves nav
                    // null, which the fallback below treats as "bar present".
                    nav = (Rect) Util.getField(decorView, "mFrameOffsets");
                } catch (Exception e) {
                    LOG.e(e);
                }
                // On API 20 and above, the bottom inset comes from Config_Read. On older APIs the
                // bar height is used only when no navigation bar background view exists and the
                // frame offsets are unknown or have a nonzero bottom.
                if (Build.VERSION.SDK_INT >= 20) {
                    paddingBottom = Config_Read.mSystemWindowInsetBottom;
                } else if (rotation == null && (nav == null || nav.bottom != 0)) {
                    paddingBottom = DeviceInfor.getNavigationBarHeight(APP.getCurrActivity(), true);
                }
            } else {
                paddingBottom = 0;
                paddingRight = DeviceInfor.getNavigationBarHeight(APP.getCurrActivity(), false);
            }
        } else {
            paddingTop = 0;
            paddingRight = 0;
            paddingBottom = 0;
        }

        // The padding is applied 100 ms later on the view's queue, using whatever the fields hold
        // at that moment.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setPadding(0, paddingTop, paddingRight, paddingBottom);
            }
        }, 100);
    }

    /**
     * The id is set before the padding so that the ListenerWindow callbacks can report it.
     */
    public void build(int id) {
        setId(id);
        adjustPadding();
    }
    
    /**
     * With animation enabled, the listener is not told here. The two-argument onCloseAnimation
     * helper attaches mAnimationListener, and its onAnimationEnd sends onClose.
     */
    public void close() {
        ThemeManager.getInstance().detach(this);
        if(mEnableAnimation) {
            onCloseAnimation();
        } else {
            if (mListenerWindow != null) {
                mListenerWindow.onClose(getId(), this);
            }
        }
    }
    
    /**
     * Notifies the listener at once, even when animation is enabled.
     */
    public void closeWithoutAnimation(){
        ThemeManager.getInstance().detach(this);
        if (mListenerWindow != null) {
            mListenerWindow.onClose(getId(), this);
        }
        
    }
    
    public void disableAnimation() {
        mEnableAnimation = false;
    }
    
    public void disableFocus() {
        mFocus = false;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
    
    public void enableAnimation() {
        mEnableAnimation = true;
    }
    
    public void enableFocus() {
        mFocus = true;
    }

    protected abstract boolean contains(float x, float y);
    
    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }
    
    public ListenerWindowStatus getListenerWindowStatus() {
        return mListenerWindowStatus;
    }
    
    /**
     * Cloning the inflater lets the ThemeViewFactory, which wraps the clone's existing factory, be
     * installed without changing the context's shared inflater.
     */
    protected void init(Context context) {
        mFocus = true;
        
        mInflater = LayoutInflater.from(context).cloneInContext(context);
        mFactory = new ThemeViewFactory(mInflater, mInflater.getFactory());
        mInflater.setFactory(mFactory);
        
        mEnableAnimation = true;
        
        mBaseGestureDetector = new BaseGestureDetector(new BaseSimpleOnGestureListener());
        setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mFocus) {
                    mBaseGestureDetector.onTouchEvent(event);
                    return true;
                }
                return false;
            }
        });
    }
    
    public boolean isEnableAnimation() {
        return mEnableAnimation;
    }

    public abstract void onCloseAnimation();
    
    /**
     * When view is null, nothing starts, so mAnimationListener never fires and onClose is not sent
     * through this path.
     */
    protected void onCloseAnimation(View view, Animation animationOut) {
        if(view == null){
            return;
        }
        animationOut.setAnimationListener(mAnimationListener);
        view.startAnimation(animationOut);
    }
    
    public abstract void onEnterAnimation();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Back closes the window, animated when enabled, and consumes the key.
        case KeyEvent.KEYCODE_BACK:
            close();
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }
    
    protected Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mListenerWindow != null) {
                mListenerWindow.onClose(getId(), AbsWindow.this);
            }
        }
    };
    
    /**
     * The listener hears onOpen before the enter animation starts.
     */
    public void onOpen() {
        ThemeManager.getInstance().attach(this);
        if(mListenerWindow != null) {
            mListenerWindow.onOpen(getId(), this);
        }
        if(mEnableAnimation) {
            onEnterAnimation();
        }
    }
    
    protected void onOpenAnimation(View view, Animation animationIn) {
        if(view == null){
            return;
        }
        view.startAnimation(animationIn);
    }
    
    @Override
    public void onThemeChanged(boolean isNight) {
        mFactory.notifyThemeChanged(isNight);
    }
    
    /**
     * Only notifies the listener. Unlike onOpen, it neither attaches to ThemeManager nor animates.
     */
    public void openWithoutAnimation() {
        if(mListenerWindow != null) {
            mListenerWindow.onOpen(getId(), this);
        }
    }
    
    /**
     * Goes through the 500 ms throttle in adjustPadding, so a call soon after another is ignored.
     */
    public void resetByMultiWindow(boolean isImmersive) {
        this.isImmersive = isImmersive;
        adjustPadding();
    }

    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }
    
    public void setFlyListener(Listener_Flying listener) {
        mFlyListener = listener;
    }

    public void setListenerWindow(ListenerWindow listenerWindow) {
        mListenerWindow = listenerWindow;
    }

    public void setListenerWindowStatus(ListenerWindowStatus listenerWindowStatus) {
        mListenerWindowStatus = listenerWindowStatus;
    }
    
    //========================手势监听========================
    @SuppressWarnings("deprecation")
    private class BaseGestureDetector extends GestureDetector {
        public BaseGestureDetector(OnGestureListener listener) {
            super(listener);
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return super.onTouchEvent(event);
        }
    }
    
    
    private class BaseSimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Returns true in every case so that the detector goes on to report the tap or fling. A
         * null event closes the window.
         */
        public boolean onDown(MotionEvent e) {
            if (e != null) {
                boolean isContains = contains(e.getX(), e.getY());
                if(mFlyListener == null) {
                    if(!isContains) {
                        close();
                    }
                }
                return true;
            }
            close();
            return true;
        }
        
        /**
         * For example, with a slop of 24 px, a fling from x=300 to x=250 outside the content moves
         * 50 > 24 and calls onFlyingLeft. The window then closes, and the method returns false.
         */
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            if(mFlyListener != null) {
                boolean isContains = contains(e1.getX(), e1.getY());
                if(!isContains) {
                    if (e1.getX() - e2.getX() > TOUCH_SLOP) {
                        mFlyListener.onFlyingLeft();
                    } else if (e2.getX() - e1.getX() > TOUCH_SLOP) {
                        mFlyListener.onFlyingRight();
                    }
                    close();
                    return isContains;
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
        
        /**
         * Always reports the tap as handled. It closes the window only when a fly listener is set
         * and the tap falls outside the content.
         */
        public boolean onSingleTapUp(MotionEvent e) {
            if(mFlyListener != null) {
                boolean isContains = contains(e.getX(), e.getY());
                if(!isContains) {
                    close();
                    return true;
                }
            }
            return true;
        }
    }
    
    /**
     * Has no bottom view by default. Subclasses may override this.
     */
    public View getBottomView() {
        return null;
    }
}
