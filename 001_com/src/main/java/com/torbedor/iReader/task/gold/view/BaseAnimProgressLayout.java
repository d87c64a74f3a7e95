package com.torbedor.iReader.task.gold.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * This is a base class whose interface methods all do nothing. Subclasses override only what they
 * display.
 */
public abstract class BaseAnimProgressLayout extends FrameLayout implements BaseAnimProgressInterface{

    public BaseAnimProgressLayout(@NonNull Context context) {
        this(context,null);
    }

    protected View.OnClickListener clickListener;
    @Override
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public BaseAnimProgressLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * init runs from the superclass constructor path, before subclass field initializers run, so
     * subclass fields assigned at declaration are not yet set inside init.
     */
    public BaseAnimProgressLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected abstract void init(Context context);

    /**
     * 设置提示内容
     * @param tipStr
     */
    @Override
    public void setAnimTipStr(String tipStr){
        // no use for this view
    }

    /**
     * 设置进度
     * @param sProgress
     */
    @Override
    public void updateProgress(int sProgress){
        // no use for this view
    }

    /**
     * 更新用户登录状态
     * @param isLogin
     */
    @Override
    public void updateLoginStatus(boolean isLogin){
        // no use for this view
    }
    /**
     * 更新主题
     * @param bookId
     */
    @Override
    public void updateTheme(String bookId){
        // no use for this view
    }

    @Override
    public int getAnimDuration() {
        // Zero means this view runs no completion animation.
        return 0;
    }

    @Override
    public void startCompleteSingleTaskAnim() {
        // no use for this view
    }

    @Override
    public void onDestroy() {
        // no use for this view
    }

    @Override
    public void updateRightCountTv() {
        // no use for this view
    }

    @Override
    public void setCurTipCount(int tipCount) {
        // no use for this view
    }
}
