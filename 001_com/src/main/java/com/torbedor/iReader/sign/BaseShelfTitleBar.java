/*
 * Abstract horizontal title bar for the bookshelf that subclasses build in initView, which every
 * constructor calls. The mode constants name the bar's states. The theme, data and refresh hooks
 * do nothing by default. Clicks on child views go through onClick to a single OnItemClickListener,
 * with each view's tag passed as the item type.
 */
package com.torbedor.iReader.sign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;

import lc.RemindResult;

/**
 * 书架titleBar基类
 */
public abstract class BaseShelfTitleBar extends LinearLayout implements OnThemeChangedListener, View.OnClickListener {
    /**
     * 常规模式
     */
    public static final int MODE_DEFAULT = 0;
    /**
     * 编辑模式
     */
    public static final int MODE_EDIT = 1;
    /**
     * 排序
     */
    public static final int MODE_SORT = 2;
    /**
     * 搜索
     */
    public static final int MODE_SEARCH = 3;
    /**
     * 管理
     */
    public static final int MODE_SELECT = 4;


    public BaseShelfTitleBar(Context context) {
        super(context);
        // initView runs inside the constructor chain, so a subclass's field initializers have not
        // yet run when it is called.
        initView(context);
    }

    protected abstract void initView(Context context);

    public BaseShelfTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseShelfTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 是否可进入编辑状态
     */
    public boolean isEditable() {
        return true;
    }


    @Override
    public void onThemeChanged(boolean isDark) {

    }

    /**
     * 刷新结果
     *
     * @param remindResult 所需展示数据
     */
    public void bindData(RemindResult remindResult) {

    }

    public void refresh() {

    }

    public View getMoreMenuView() {
        return findViewById(R.id.Id_shelf_menu_more);
    }


    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // Every child that uses this listener needs an Integer tag; a null or non-Integer tag
            // throws when cast.
            itemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int itemType);
    }
}
