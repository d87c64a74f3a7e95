package com.torbedor.iReader.account.Login.model;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.LoginType;

/**
 * The login screens' helpers: the way the user signed in last time, and a larger touch area for small controls.
 */
public class LoginHelper {
    private static final String KEY_LAST_LOGIN_TYPE = "last_login_type";

    /** The login type kept from the last successful login, null when none was kept. */
    public static LoginType getLastLoginType() {
        return LoginType.fromValue(SPHelper.getInstance().getInt(KEY_LAST_LOGIN_TYPE, 0));
    }

    public static void saveLastLoginType(int value) {
        SPHelper.getInstance().setInt(KEY_LAST_LOGIN_TYPE, value);
    }

    /** Widens the view's touch area by the given pixels on each side, through its parent's TouchDelegate. */
    public static void expandTouchArea(final View view, final int left, final int top, final int right, final int bottom) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                rect.left -= left;
                rect.top -= top;
                rect.right += right;
                rect.bottom += bottom;
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }
}
