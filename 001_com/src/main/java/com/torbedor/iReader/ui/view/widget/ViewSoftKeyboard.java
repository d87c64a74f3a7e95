/*
 * A placeholder View whose height follows the on-screen soft keyboard, so that layout content sits
 * above it. A global-layout listener compares the window's visible height with the previous value.
 * When the change is at least a quarter of the screen, it treats that as the keyboard opening or
 * closing. The keyboard height is computed as screen height minus visible height minus the status
 * bar and navigation bar, and stored in ZyEditorHelper. applyKeyboardHeight resizes the view and
 * notifies the listener. In multi-window mode the effective height is forced to 0.
 * pauseKeyboard/resumeKeyboard detach and reattach the listener around lifecycle changes, and
 * resume can reopen the IME for the attached EditText.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

/**
 * 软键盘占位区域。监听LayoutChange事件保持与软键盘高度一致,多窗口模式下高度为0。
 */
public class ViewSoftKeyboard extends View {

    /**
     * Created lazily in registerLayoutListener and set back to null on unregister; a non-null
     * value means it is currently registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Seeded from ZyEditorHelper in init, then overwritten both by measured values and by whatever
     * applyKeyboardHeight last applied (0 when hidden).
     */
    private int keyboardHeight;
    private SoftKeyboardListener listener;
    /**
     * Kept so removal targets the same observer the listener was added to, since
     * getViewTreeObserver can return a different instance after attach.
     */
    private ViewTreeObserver viewTreeObserver;
    private InputMethodManager inputMethodManager;
    private EditText editText;
    private boolean paused;
    /**
     * Recomputed only when it is still 0 during a keyboard-open measurement, or on resume. Values
     * above maxNavigationBarHeight are stored as 0.
     */
    private int navigationBarHeight;//缓存导航栏高度
    private int maxNavigationBarHeight;
    /**
     * A value of 0 means no baseline yet, so the next layout pass only records the current visible
     * height.
     */
    private int lastVisibleHeight;
    private int savedLastVisibleHeight; // 保存进入多窗口前的值，供退出时恢复
    private boolean inMultiWindow; // 当前是否处于分屏/多窗口模式
    private boolean keyboardShown;//软键盘是否显示
    private Context context;
    
    public void setListener(SoftKeyboardListener listener) {
        this.listener = listener;
    }

    public ViewSoftKeyboard(Context context) {
        super(context);
        init(context);
    }

    public ViewSoftKeyboard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewSoftKeyboard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ViewSoftKeyboard(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * hide fires on every application of height 0. onKeyboardHeightChanged fires only on the
     * transition from hidden to shown, not on later size changes while the keyboard is open.
     */
    public interface SoftKeyboardListener {
        void hide();
        void onKeyboardHeightChanged(int height);
    }



    private boolean isInMultiWindowMode() {
        return inMultiWindow;
    }
    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        if (editText == null)
            return;
        if (inputMethodManager == null)
            inputMethodManager = (InputMethodManager) (APP.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        if (inputMethodManager.isActive())
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void init(Context context) {
        this.context = context;
        // Starts from the last globally stored height so the placeholder can be sized before any
        // measurement happens in this view.
        keyboardHeight = ZyEditorHelper.getKeyboardHeight();
        maxNavigationBarHeight = ZyEditorHelper.getNavigationHeight(context);
        // One extra dp of tolerance for the navigation bar cap used in updateNavigationBarHeight.
        maxNavigationBarHeight += Util.dipToPixel2(1);
        inMultiWindow = false;
        keyboardShown = false;
    }

    /**
     * 从当前Activity同步多窗口状态。
     * 一旦检测到多窗口就保持, 由外部 setInMultiWindow(false) 归零
     */
    private void updateMultiWindowState() {
        // Once true, it stays true here even if the activity leaves multi-window; only
        // setInMultiWindow(false) resets it.
        if (!inMultiWindow) {
            if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
                inMultiWindow = ((ActivityBase)APP.getCurrActivity()).isInMultiWindow();
            }
        }
    }

    /**
     * 多窗口模式下返回0, 否则返回记录的键盘高度
     */
    private int getEffectiveKeyboardHeight() {
        return isInMultiWindowMode() ? 0 : ZyEditorHelper.getKeyboardHeight();
    }

    /**
     * 注册LayoutListener。
     */
    private void registerLayoutListener() {
        // Re-fetches the observer when none is held or the view's current one differs; the old
        // listener is removed first.
        if (viewTreeObserver == null || getViewTreeObserver() != viewTreeObserver) {
            unregisterLayoutListener();
            viewTreeObserver = getViewTreeObserver();
        }
        // Adds the listener only when none is registered, so repeated attach or resume calls do
        // not stack duplicates.
        if (layoutListener == null) {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    updateKeyboardState();
                }
            };
            viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
        }
    }

    private void unregisterLayoutListener() {
        if (layoutListener != null) {
            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                // removeGlobalOnLayoutListener is the pre-API-16 name of the same removal call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
                } else {
                    viewTreeObserver.removeGlobalOnLayoutListener(layoutListener);
                }
            }
            layoutListener = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerLayoutListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        unregisterLayoutListener();
        super.onDetachedFromWindow();
    }

    /**
     * 更新软键盘可见状态。
     */
    private void updateKeyboardState() {
        Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        getRootView().getWindowVisibleDisplayFrame(r);
        //r表示的就是“窗口可视区域”，
        //它是一个矩形，有自己的上下左右边界，并且这四个值是绝对坐标值，这样就能计算出“窗口可视区域”的高度了。
        int visibleHeight = r.bottom - r.top;
        int screenHeight = getRootView().getHeight();
        int diff;
        // The first measurement sets diff to the full visible height. That usually exceeds 80% of
        // the screen and returns early below, so it only establishes the baseline.
        if (0 == lastVisibleHeight) {
            lastVisibleHeight = visibleHeight;
            diff = visibleHeight;
        } else {
            diff = lastVisibleHeight - visibleHeight;
            lastVisibleHeight = visibleHeight;
        }
        // Changes smaller than a quarter of the screen height are ignored. Example: screen 2000,
        // previous 1900, now 1100 gives diff 800, and 800*4 = 3200 >= 2000, so the keyboard is
        // treated as shown.
        if (Math.abs(diff) * 4 >= screenHeight) {//软键盘最小显示高度是1/4
            if (diff > 0) {//显示软键盘,横屏获取手机状态栏高度，竖屏获取statusbar高度

                // A drop over 80% of the screen height is not taken as a keyboard, so nothing is
                // resized. The baseline has already been updated above.
                if ((diff > screenHeight * 0.8)){ // 差值过大时不处理
                    return;
                }

                int statuBar = 0;
                // In landscape the status bar is subtracted only when the reader config shows
                // system bars. In portrait both branches subtract it; the second one only
                // tolerates an exception, leaving 0.
                if (ZyEditorHelper.isLandscape()) {
                    if (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar)
                        statuBar = PluginRely.getStatusBarHeight();//横屏下状态栏高度要减去
                } else {
                    if (context != null && context instanceof ActivityBase && ((ActivityBase)context).isTransparentStatusBarAble()) {
                        statuBar = PluginRely.getStatusBarHeight();
                    } else {
                        try {
                            statuBar = PluginRely.getStatusBarHeight();
                        } catch (Exception ignored) {
                        }
                    }
                }
                if (navigationBarHeight == 0) {
                    updateNavigationBarHeight();
                }
                // Continuing the example with a 60 px status bar and no navigation bar: 2000 -
                // 1100 - 60 - 0 = 840 px.
                int soft = screenHeight - lastVisibleHeight - statuBar - navigationBarHeight;
                // The view is resized and the height saved only when the measurement differs from
                // the current value, which avoids layout loops from the requestLayout inside
                // applyKeyboardHeight.
                if (keyboardHeight != soft) {
                    keyboardHeight = soft;
                    ZyEditorHelper.setKeyboardHeight(keyboardHeight);
                    applyKeyboardHeight(getEffectiveKeyboardHeight());
                }
            } else {//隐藏软键盘
                // Any shrink of the keyboard area by a quarter of the screen or more counts as
                // hidden, whatever the exact new size.
                applyKeyboardHeight(0);
            }
        }

    }

    /**
     * 设置显示键盘
     *
     * @param keyboardHeight 0为隐藏
     */
    private void applyKeyboardHeight(int keyboardHeight) {
        // -1 leaves the height untouched and pushes the view up with a 400 dp bottom margin. Any
        // later height change clears that margin again.
        if (-1 == keyboardHeight) {
            if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)getLayoutParams();
                params.bottomMargin = Util.dipToPixel2(APP.getAppContext(), 400);
            }
            return;
        }
        // The field is updated even when the layout height already matches, so it always reflects
        // the last applied value.
        this.keyboardHeight = keyboardHeight;
        // requestLayout is only triggered on a real height change, since this method runs from
        // within global-layout callbacks.
        if (getLayoutParams().height != keyboardHeight) {
            getLayoutParams().height = keyboardHeight;
            if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)getLayoutParams();
                if (params.bottomMargin > 0) {
                    params.bottomMargin = 0;
                }
            }
            requestLayout();
        }
        // Hiding also clears the EditText's focus, so a later showKeyboard needs requestFocus
        // first, as resumeKeyboard does.
        if (keyboardHeight == 0) {
            keyboardShown = false;
            if (listener != null)
                listener.hide();
            if (editText != null)
                editText.clearFocus();
        } else if (!keyboardShown){
            keyboardShown = true;
            if (listener != null)
                listener.onKeyboardHeightChanged(this.keyboardHeight);
        }
    }

    /**
     * 展示键盘。
     * <br/>
     * 使用{@link InputMethodManager#showSoftInput(View, int)}方法展示，不成功则延时200ms重试。
     */
    private void showKeyboard() {
        if (editText == null)
            return;
        if (inputMethodManager == null)
            inputMethodManager = (InputMethodManager) (APP.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE));

        // A false return from showSoftInput gets one retry after 200 ms; the retry's result is not
        // checked.
        try {
            boolean showInputSuccess = inputMethodManager.showSoftInput(editText, 0);
            if (!showInputSuccess) {
                //如果键盘没有正常弹出 延时重试
                editText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputMethodManager.showSoftInput(editText, 0);

                    }
                }, 200);

            }
        } catch (RuntimeException ignored) {
        }

    }

    private void updateNavigationBarHeight() {
        navigationBarHeight=0;
        // 超过最大导航栏高度的取值视为无效
        try {
            // Reset to 0 before the lookup, so an exception also leaves 0.
            navigationBarHeight = Util.getNavigationBarHeight(this.getContext());
            if (navigationBarHeight > maxNavigationBarHeight) {
                navigationBarHeight = 0;
            }
        } catch (Exception ignored) {
        }
    }

    public void refreshKeyboardHeight() {
        // Only ever turns multi-window on; turning it off has to go through
        // setInMultiWindow(false).
        updateMultiWindowState(); // 同步最新分屏状态
        applyKeyboardHeight(getEffectiveKeyboardHeight());
    }

    /**
     * 切换分屏/多窗口状态，可见时刷新高度；进入时保存 lastVisibleHeight，退出时恢复。
     * @param inMultiWindow
     */
    public void setInMultiWindow(boolean inMultiWindow) {
        // On exit without a prior entry, the saved value is 0, so the next layout pass is treated
        // as a first measurement.
        this.inMultiWindow = inMultiWindow;
        if (inMultiWindow) {
            // 进入分屏/多窗口时保存当前 lastVisibleHeight
            savedLastVisibleHeight = lastVisibleHeight;
        }
        // Applies 0 while in multi-window, or the stored keyboard height once it is off.
        if (getVisibility() == VISIBLE) {// 可见才刷新
            applyKeyboardHeight(getEffectiveKeyboardHeight());
        }
        // 退出多窗口时恢复保存的 lastVisibleHeight
        if (!this.inMultiWindow) {
            lastVisibleHeight = savedLastVisibleHeight;
        }
    }

    /**
     * 暂停软键盘：取消layout监听并隐藏。
     */
    public void pauseKeyboard() {
        // Does nothing while the view is not visible, so paused stays false and a later
        // resumeKeyboard returns immediately.
        if (getVisibility() == VISIBLE) {
            paused = true;
            unregisterLayoutListener();
            // The IME is hidden only if the placeholder currently reserves space, meaning the
            // keyboard was considered shown.
            if (getLayoutParams().height > 0) {
                hideKeyboard();
            }
        }
    }

    /**
     * 重启键盘
     */
    public void resumeKeyboard() {
        if (!paused) { // 防止之前没有pause 但是重复resume
            return;
        }
        // Refreshed because the navigation bar may have changed while paused, for example after
        // rotation.
        updateNavigationBarHeight();
        paused = false;
        int delay = 0;
        // If space was reserved, focus and the keyboard are restored after 200 ms. Listener
        // registration is then pushed to 500 ms, about 300 ms after that show attempt.
        if (getVisibility() == VISIBLE && getLayoutParams().height > 0) {
            delay = 500;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (editText != null) {
                        editText.requestFocus();
                        showKeyboard();
                    }
                }
            }, 200);
        }
        // Registration is posted even with delay 0, so it runs on a later main-thread pass rather
        // than inside this call.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                registerLayoutListener();
            }
        }, delay);
    }

    /**
     * Also the target for focus, IME show/hide and the window token; with null, showKeyboard and
     * hideKeyboard do nothing.
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }
}
