package com.torbedor.iReader.ui.view.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.ui.R;

/**
 * Sets up a ZYDialog: content or root view, window size, gravity, animation, dim, background and callbacks.
 * UNSET (-9527) leaves a window setting to ZYDialog's default.
 */
public class ZYDialogBuilder {
    public static final int UNSET = -9527;

    private final Context mContext;
    private int mTheme = R.style.ZYDialogTheme;
    private Object mExtInfo;
    private View mRootView;
    private View mContentView;
    private FrameLayout.LayoutParams mContentParams;
    private DialogInterface.OnKeyListener mOnKeyListener;
    private DialogInterface.OnCancelListener mOnCancelListener;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private OnZYClickListener mOnZYClickListener;
    private OnZYItemClickListener mOnZYItemClickListener;
    private OnZYShowListener mOnZYShowListener;
    private OnZYKeyListener mOnZYKeyListener;
    private OnZYCommonListener mOnZYCommonListener;
    private boolean mHideNavigationBar;
    private boolean mCanceledOnTouchOutside = true;
    private boolean mCancelable = true;
    private int mBackgroundResource = R.drawable.zydialog_bg;
    private int mRadius;
    private int[] mMargin;
    private int[] mPadding;
    private int mGravity = Gravity.CENTER;
    private int mWindowWidth = UNSET;
    private int mWindowHeight = UNSET;
    private int mWindowFormat = UNSET;
    private int mWindowSoftInputMode = UNSET;
    private boolean mUseAnimation;
    private int mAnimationId;
    private boolean mImmersive;
    private float mDimAmount = UNSET;
    private int mOffsetX = UNSET;
    private int mOffsetY = UNSET;

    public ZYDialogBuilder(Context context) {
        mContext = context;
    }

    public ZYDialog create() {
        return new ZYDialog(this);
    }

    public ZYDialogBuilder setTheme(int theme) {
        mTheme = theme;
        return this;
    }

    public ZYDialogBuilder setExtInfo(Object extInfo) {
        mExtInfo = extInfo;
        return this;
    }

    public ZYDialogBuilder setRootView(View rootView) {
        mRootView = rootView;
        return this;
    }

    public ZYDialogBuilder setContent(View content, FrameLayout.LayoutParams params) {
        mContentView = content;
        mContentParams = params;
        return this;
    }

    public ZYDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
        mOnKeyListener = listener;
        return this;
    }

    public ZYDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mOnCancelListener = listener;
        return this;
    }

    public ZYDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    public ZYDialogBuilder setOnZYClickListener(OnZYClickListener listener) {
        mOnZYClickListener = listener;
        return this;
    }

    public ZYDialogBuilder setOnZYItemClickListener(OnZYItemClickListener listener) {
        mOnZYItemClickListener = listener;
        return this;
    }

    public ZYDialogBuilder setOnZYShowListener(OnZYShowListener listener) {
        mOnZYShowListener = listener;
        return this;
    }

    public ZYDialogBuilder setOnZYKeyListener(OnZYKeyListener listener) {
        mOnZYKeyListener = listener;
        return this;
    }

    public ZYDialogBuilder setOnZYCommonListener(OnZYCommonListener listener) {
        mOnZYCommonListener = listener;
        return this;
    }

    public ZYDialogBuilder setHideNavigationBar(boolean hide) {
        mHideNavigationBar = hide;
        return this;
    }

    public ZYDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
        return this;
    }

    public ZYDialogBuilder setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    public ZYDialogBuilder setBackgroundResource(int resId) {
        mBackgroundResource = resId;
        return this;
    }

    /** No background of its own: the content draws it. */
    public ZYDialogBuilder setTransparent(boolean transparent) {
        if (transparent) mBackgroundResource = android.R.color.transparent;
        return this;
    }

    /** Corner radius of the dialog's frame (pixels). */
    public ZYDialogBuilder setRadius(int radius) {
        mRadius = radius;
        return this;
    }

    public ZYDialogBuilder setMargin(int left, int top, int right, int bottom) {
        mMargin = new int[]{left, top, right, bottom};
        return this;
    }

    public ZYDialogBuilder setPadding(int left, int top, int right, int bottom) {
        mPadding = new int[]{left, top, right, bottom};
        return this;
    }

    public ZYDialogBuilder setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public ZYDialogBuilder setWindowWidth(int width) {
        mWindowWidth = width;
        return this;
    }

    public ZYDialogBuilder setWindowHeight(int height) {
        mWindowHeight = height;
        return this;
    }

    public ZYDialogBuilder setWindowFormat(int format) {
        mWindowFormat = format;
        return this;
    }

    public ZYDialogBuilder setWindowSoftInputMode(int mode) {
        mWindowSoftInputMode = mode;
        return this;
    }

    public ZYDialogBuilder setUseAnimation(boolean use) {
        mUseAnimation = use;
        return this;
    }

    /** The window animation style; turns the animation on. */
    public ZYDialogBuilder setAnimationId(int animationId) {
        mAnimationId = animationId;
        mUseAnimation = true;
        return this;
    }

    public ZYDialogBuilder setImmersive(boolean immersive) {
        mImmersive = immersive;
        return this;
    }

    public ZYDialogBuilder setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
        return this;
    }

    public ZYDialogBuilder setOffset(int x, int y) {
        mOffsetX = x;
        mOffsetY = y;
        return this;
    }

    Context getContext() {
        return mContext;
    }

    int getTheme() {
        return mTheme;
    }

    Object getExtInfo() {
        return mExtInfo;
    }

    View getRootView() {
        return mRootView;
    }

    View getContentView() {
        return mContentView;
    }

    FrameLayout.LayoutParams getContentParams() {
        return mContentParams;
    }

    DialogInterface.OnKeyListener getOnKeyListener() {
        return mOnKeyListener;
    }

    DialogInterface.OnCancelListener getOnCancelListener() {
        return mOnCancelListener;
    }

    DialogInterface.OnDismissListener getOnDismissListener() {
        return mOnDismissListener;
    }

    OnZYClickListener getOnZYClickListener() {
        return mOnZYClickListener;
    }

    OnZYItemClickListener getOnZYItemClickListener() {
        return mOnZYItemClickListener;
    }

    OnZYShowListener getOnZYShowListener() {
        return mOnZYShowListener;
    }

    OnZYKeyListener getOnZYKeyDownListener() {
        return mOnZYKeyListener;
    }

    OnZYCommonListener getOnZYCommonListener() {
        return mOnZYCommonListener;
    }

    boolean getHideNavigationBar() {
        return mHideNavigationBar;
    }

    boolean isCanceledOnTouchOutside() {
        return mCanceledOnTouchOutside;
    }

    boolean isCancelable() {
        return mCancelable;
    }

    int getBackgroundResource() {
        return mBackgroundResource;
    }

    boolean isSetMargin() {
        return mMargin != null;
    }

    int[] getMargin() {
        return mMargin;
    }

    boolean isSetPadding() {
        return mPadding != null;
    }

    int[] getPadding() {
        return mPadding;
    }

    int getGravity() {
        return mGravity;
    }

    int getWindowWidth() {
        return mWindowWidth;
    }

    int getWindowHeight() {
        return mWindowHeight;
    }

    int getWindowFormat() {
        return mWindowFormat;
    }

    int getWindowSoftInputMode() {
        return mWindowSoftInputMode;
    }

    boolean getUseAnimation() {
        return mUseAnimation;
    }

    int getAnimationId() {
        return mAnimationId;
    }

    boolean isImmersive() {
        return mImmersive;
    }

    float getDimAmount() {
        return mDimAmount;
    }

    int getOffsetX() {
        return mOffsetX;
    }

    int getOffsetY() {
        return mOffsetY;
    }
}
