package com.torbedor.iReader.ui.window;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.theme.loader.ThemeManager;

import java.util.ArrayList;

/**
 * Shows the reader's windows over a content layout, one window per id, the last shown on top.
 * The window under MENU_ID is the read menu. Key events go to the top window first.
 */
public class WindowControl {

    /** Id the read menu bar is shown under. */
    public static final int MENU_ID = 900000000;

    private final ViewGroup mParent;

    /** Open windows in the order they were shown; the last is on top. */
    private final ArrayList<AbsWindow> mWindows = new ArrayList<>();

    /** Key code whose down event a window took, so its up event is taken as well. */
    private int mKeyDownCode = KeyEvent.KEYCODE_UNKNOWN;

    private final ListenerWindow mListenerWindow = new ListenerWindow() {
        @Override
        public void onOpen(int id, View window) {
            ListenerWindowStatus status = ((AbsWindow) window).getListenerWindowStatus();
            if (status != null) {
                status.onOpened(id);
            }
        }

        @Override
        public void onClose(int id, View window) {
            // A window closed by its own touch or key handling leaves the registry here too.
            mWindows.remove(window);
            if (window.getParent() == mParent) {
                mParent.removeView(window);
            }
            ListenerWindowStatus status = ((AbsWindow) window).getListenerWindowStatus();
            if (status != null) {
                status.onClosed(id);
            }
        }
    };

    public WindowControl(ViewGroup parent) {
        mParent = parent;
    }

    /** Shows the window under the id, over the others; a window already shown under the id is closed first. */
    public void show(int id, AbsWindow window) {
        AbsWindow old = getWindow(id);
        if (old != null && old != window) {
            old.closeWithoutAnimation();
        }
        mWindows.remove(window);
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        window.build(id);
        window.setListenerWindow(mListenerWindow);
        mWindows.add(window);
        mParent.addView(window, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        window.onOpen();
    }

    /** Closes the window under the id with its close animation; the window leaves the layout when that ends. */
    public void dissmiss(int id) {
        AbsWindow window = getWindow(id);
        if (window != null) {
            // Out of the registry at once, so the id counts as closed while the animation runs.
            mWindows.remove(window);
            window.close();
        }
    }

    public void dismissWithoutAnimation(int id) {
        AbsWindow window = getWindow(id);
        if (window != null) {
            window.closeWithoutAnimation();
        }
    }

    public boolean isShowing(int id) {
        return getWindow(id) != null;
    }

    public AbsWindow getWindow(int id) {
        for (int i = mWindows.size() - 1; i >= 0; i--) {
            if (mWindows.get(i).getId() == id) {
                return mWindows.get(i);
            }
        }
        return null;
    }

    public boolean hasShowWindow() {
        return !mWindows.isEmpty();
    }

    public boolean hasShowMenu() {
        return isShowing(MENU_ID);
    }

    /** The read menu can open only when no window is shown. */
    public boolean canOpenMenu() {
        return mWindows.isEmpty();
    }

    /** The read menu can close when it is shown with nothing opened over it. */
    public boolean canCloseMenu() {
        return !mWindows.isEmpty() && mWindows.get(mWindows.size() - 1).getId() == MENU_ID;
    }

    public AbsWindow getMenuWindows() {
        return getWindow(MENU_ID);
    }

    /** Removes every window at once, telling no listener (the screen is going away). */
    public void clear() {
        for (AbsWindow window : mWindows) {
            ThemeManager.getInstance().detach(window);
            mParent.removeView(window);
        }
        mWindows.clear();
    }

    /** Hands the key to the top window; true when it took it. */
    public boolean dispathKey(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == mKeyDownCode) {
            mKeyDownCode = KeyEvent.KEYCODE_UNKNOWN;
            if (!mWindows.isEmpty()) {
                mWindows.get(mWindows.size() - 1).onKeyUp(keyCode, event);
            }
            return true;
        }
        if (mWindows.isEmpty()) {
            return false;
        }
        AbsWindow top = mWindows.get(mWindows.size() - 1);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (top.onKeyDown(keyCode, event)) {
                mKeyDownCode = keyCode;
                return true;
            }
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return top.onKeyUp(keyCode, event);
        }
        return false;
    }

    public void resetByMultiWindow(boolean isImmersive) {
        for (AbsWindow window : mWindows) {
            window.resetByMultiWindow(isImmersive);
        }
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        for (AbsWindow window : mWindows) {
            window.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }
}
