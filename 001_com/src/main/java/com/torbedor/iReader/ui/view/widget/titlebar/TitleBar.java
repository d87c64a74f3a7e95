package com.torbedor.iReader.ui.view.widget.titlebar;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import com.vellelor.iReaderFree.R;

/**
 * The title bar of a page: a back button and a title. On an immersive page it reaches under the
 * status bar and keeps its content below it.
 */
public class TitleBar extends Toolbar {

    private boolean immersive;

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImmersive(boolean immersive) {
        if (this.immersive == immersive) {
            return;
        }
        this.immersive = immersive;
        int statusBar = immersive ? getStatusBarHeight() : 0;
        setPadding(getPaddingLeft(), statusBar, getPaddingRight(), getPaddingBottom());
        if (getLayoutParams() != null && getLayoutParams().height > 0) {
            getLayoutParams().height += immersive ? statusBar : -getStatusBarHeight();
            requestLayout();
        }
    }

    public void setNavigationIconDefault() {
        setNavigationIcon(R.drawable.ic_nav_back_black);
    }

    private int getStatusBarHeight() {
        Resources res = getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
