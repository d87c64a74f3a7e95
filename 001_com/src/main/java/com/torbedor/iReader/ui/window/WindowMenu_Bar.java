package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import java.util.ArrayList;

/**
 * A menu window: a row of menu items at the bottom (setMenus), each with a red point whose
 * showing the IRedPointListener decides, clicks handed to the IWindowMenu.
 */
public class WindowMenu_Bar extends WindowBase {

    /** Told as an item's red point view is shown, so it can set the point's visibility. */
    public interface IRedPointListener {
        void onViewShow(int id, View view);
    }

    private static final int RED_POINT_COLOR = 0xFFE8554D;

    protected ArrayList<MenuItem> mMenus;
    protected IWindowMenu mIWindowMenu;
    protected IRedPointListener mIRedPointListener;
    protected ListenerMenuBar mListenerMenuBar;
    /** The eye protection switch of the bar, where it has one; selected while eye protection is on. */
    protected ImageView mEyeProtectImage;
    private View mMenuRow;

    public WindowMenu_Bar(Context context) {
        super(context);
    }

    public void setMenus(ArrayList<MenuItem> menus) {
        mMenus = menus;
    }

    public void setIWindowMenu(IWindowMenu listener) {
        mIWindowMenu = listener;
    }

    public void setIRedPointListener(IRedPointListener listener) {
        mIRedPointListener = listener;
    }

    public void setListenerMenuBar(ListenerMenuBar listener) {
        mListenerMenuBar = listener;
    }

    @Override
    public void build(int id) {
        super.build(id);
        // Built once: a window shown again keeps its row.
        if (mMenuRow == null && mMenus != null && !mMenus.isEmpty()) {
            mMenuRow = buildMenuRow();
            addButtom(mMenuRow);
        }
        refreshEyeProtectImage();
    }

    /** The menu row: one cell a menu item, its icon above its name, its red point at its top right. */
    protected View buildMenuRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setBackgroundColor(ReadMenuAdapter.getMenuBackgroundColor());
        int padding = Util.dipToPixel2(8);
        row.setPadding(0, padding, 0, padding);
        boolean night = PluginRely.getEnableNight();
        for (final MenuItem item : mMenus) {
            FrameLayout cell = new FrameLayout(getContext());
            TextView name = new TextView(getContext());
            name.setText(item.mName);
            name.setGravity(Gravity.CENTER);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setTextColor(ReadMenuAdapter.getMenuTextColor());
            int icon = night && item.mNightImageId != 0 ? item.mNightImageId : item.mImageId;
            if (icon != 0) {
                name.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            }
            cell.addView(name, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            View redPoint = buildRedPoint(item);
            FrameLayout.LayoutParams pointParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            pointParams.rightMargin = Util.dipToPixel2(16);
            cell.addView(redPoint, pointParams);
            if (mIRedPointListener != null) {
                mIRedPointListener.onViewShow(item.mId, redPoint);
            }

            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIWindowMenu != null) {
                        mIWindowMenu.onClickItem(item, v);
                    }
                }
            });
            cell.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mIWindowMenu != null) {
                        mIWindowMenu.onLongClickItem(item, v);
                    }
                    return true;
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        return row;
    }

    /** A red dot, with the item's number when it has one; shown only while the number is above 0. */
    private View buildRedPoint(MenuItem item) {
        TextView point = new TextView(getContext());
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(RED_POINT_COLOR);
        point.setBackground(dot);
        point.setGravity(Gravity.CENTER);
        point.setTextColor(0xFFFFFFFF);
        point.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        int size = Util.dipToPixel2(item.mRedpointNum > 0 ? 14 : 6);
        point.setMinWidth(size);
        point.setMinHeight(size);
        if (item.mRedpointNum > 0) {
            point.setText(String.valueOf(item.mRedpointNum));
        }
        point.setVisibility(item.mRedpointNum > 0 ? VISIBLE : GONE);
        return point;
    }

    /** Shows the eye protection switch as on or off, as the read config has it now. */
    public void refreshEyeProtectImage() {
        if (mEyeProtectImage != null) {
            mEyeProtectImage.setSelected(ConfigMgr.getInstance().getReadConfig().mProtectEyes);
        }
    }
}
