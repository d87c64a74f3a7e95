package com.torbedor.iReader.bookshelf.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * A guide laid over the whole screen: a mask with a hole (RECTANGULAR) around the target view and a content (an
 * image) above (TOP) or below (BOTTOM) it, or where its own layout puts it. A tap on the guide goes to its
 * OnGuideClickListener.
 */
public class IdeaGuideView extends RelativeLayout {

    public enum Direction {TOP, BOTTOM}

    public enum MyShape {RECTANGULAR, NONE}

    public interface OnGuideClickListener {
        void onClickedGuideView();
    }

    private View mTarget;
    private View mContent;
    private Direction mDirection;
    private MyShape mShape = MyShape.NONE;
    private float mCornerRadius;
    private int mOffsetX;
    private int mOffsetY;
    private int mMaskColor;
    private OnGuideClickListener mListener;
    private boolean mTouchable;
    private boolean mForceDismiss;
    private boolean mShowing;
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private IdeaGuideView(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mHolePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public boolean isShowing() {
        return mShowing;
    }

    /** Touchable: the guide lets touches through to the page below. */
    public void setTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    /** A forced dismiss takes the guide away even while it is showing. */
    public void setForceDismiss(boolean force) {
        mForceDismiss = force;
    }

    public void show() {
        ViewGroup decor = decorView();
        if (decor == null) {
            return;
        }
        if (getParent() == null) {
            decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setVisibility(VISIBLE);
        mShowing = true;
        requestLayout();
    }

    public void hide() {
        setVisibility(GONE);
        mShowing = false;
    }

    /** Takes the guide off the screen; a showing guide only when forced (or once it was tapped and hidden). */
    public void dismiss() {
        if (mShowing && !mForceDismiss) {
            return;
        }
        mShowing = false;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private ViewGroup decorView() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (ViewGroup) ((Activity) context).getWindow().getDecorView() : null;
    }

    /** Where the target stands within this guide. */
    private Rect targetRect() {
        if (mTarget == null) {
            return null;
        }
        int[] target = new int[2];
        int[] self = new int[2];
        mTarget.getLocationOnScreen(target);
        getLocationOnScreen(self);
        int left = target[0] - self[0];
        int top = target[1] - self[1];
        return new Rect(left, top, left + mTarget.getWidth(), top + mTarget.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Rect rect = targetRect();
        if (mContent == null || mDirection == null || rect == null) {
            return;
        }
        int x = rect.left + mOffsetX;
        int y = mDirection == Direction.TOP ? rect.top - mOffsetY - mContent.getMeasuredHeight() : rect.bottom + mOffsetY;
        mContent.layout(x, y, x + mContent.getMeasuredWidth(), y + mContent.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(mMaskColor);
        Rect rect = targetRect();
        if (mShape == MyShape.RECTANGULAR && rect != null) {
            canvas.drawRoundRect(new RectF(rect), mCornerRadius, mCornerRadius, mHolePaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchable) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            mListener.onClickedGuideView();
        }
        return true;
    }

    public static class Builder {
        private final IdeaGuideView mGuide;

        private Builder(Context context) {
            mGuide = new IdeaGuideView(context);
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }

        public Builder setTarget(View target) {
            mGuide.mTarget = target;
            return this;
        }

        public Builder setContent(View content) {
            mGuide.mContent = content;
            return this;
        }

        public Builder setDirection(Direction direction) {
            mGuide.mDirection = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            mGuide.mShape = shape;
            return this;
        }

        public Builder setCornerRadius(int radius) {
            mGuide.mCornerRadius = radius;
            return this;
        }

        /** How far the content stands from the target: across (x) and up or down (y). */
        public Builder setContentSize(int offsetX, int offsetY) {
            mGuide.mOffsetX = offsetX;
            mGuide.mOffsetY = offsetY;
            return this;
        }

        public Builder setMaskColor(int color) {
            mGuide.mMaskColor = color;
            return this;
        }

        public Builder setOnClickListener(OnGuideClickListener listener) {
            mGuide.mListener = listener;
            return this;
        }

        public IdeaGuideView build() {
            if (mGuide.mContent != null && mGuide.mContent.getParent() == null) {
                mGuide.addView(mGuide.mContent);
            }
            return mGuide;
        }

        public void dismiss() {
            mGuide.dismiss();
        }
    }
}
