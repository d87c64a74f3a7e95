/*
 * Shows the bookshelf menu as an animated window with a title bar, slides the menu root in on open
 * and out on close, and fades the title bar. A click on the menu layout closes the window and is
 * passed to a BottomClickListener. An optional menuOpenView is slid back up and made visible after
 * a close that no item click caused. The animating and allowMenuClick flags coordinate these
 * steps.
 */
package com.torbedor.iReader.ui.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import anim.AnimatorUtil;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import listener.BottomClickListener;

public class BookShelfWindowMenu extends WindowBase {

    /**
     * Computed once when the class loads, from the app context: 55 dp in pixels.
     */
    public static final int MENU_ITEM_HEIGHT = Util.dipToPixel(APP.getAppContext(), 55);

    private NightShadowLinearLayout nightLayout;
    private ViewGroup menuRoot;
    private TextView menuTextOne;
    private TextView menuTextTwo;
    private TextView menuTextThree;
    private TextView menuTextFour;

    /**
     * A view outside this window, set through setMenuIpenIv, which the close animation shows
     * again.
     */
    private View menuOpenView;

    /**
     * Cleared by an item click so that the close that follows skips the menuOpenView animation.
     * The end of the enter animation sets it again.
     */
    private boolean allowMenuClick = true;
    private BottomClickListener bottomClickListener;
    /**
     * Blocks overlapping animations. Only the end of the enter animation clears it, so once a
     * close animation has started, later calls to either animation return at once.
     */
    private boolean animating = false;

    public BookShelfWindowMenu(Context context) {
        super(context);
    }

    public BookShelfWindowMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookShelfWindowMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("InflateParams")
    @Override
    public void build(int windowId) {
        // Sets the id and padding first, then turns on animation so that open and close use the
        // overrides below.
        super.build(windowId);
        enableAnimation();
        LayoutInflater inflater = LayoutInflater.from(APP.getAppContext());
        // This inflated copy only receives the corner radius and is never added. The visible copy
        // comes from the themed mInflater below and receives the tag and click listener.
        nightLayout = (NightShadowLinearLayout) inflater
                .inflate(R.layout.bookshelf_menu, null);
        nightLayout.setRxRy(APP.getAppContext().getResources().getDimensionPixelSize(R.dimen.bookshelf_menu_radius),
                APP.getAppContext().getResources().getDimensionPixelSize(R.dimen.bookshelf_menu_radius));
        // Inflated with the themed mInflater so that theme changes reach this layout.
        LinearLayout layout = (LinearLayout) mInflater.inflate(
                R.layout.bookshelf_menu, null);
        layout.setTag(-100);
        layout.setOnClickListener(itemClickListener);
        menuRoot = (ViewGroup) layout.findViewById(R.id.menu_root);
        // The width is MATCH_PARENT. The height is a fixed 2000 px, and the layout sits 80 dp
        // below the top.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                -1, 2000);
        params.topMargin = Util.dipToPixel2(getContext(), 80);
        addTitleBar(layout, params);
    }

    @Override
    public void onCloseAnimation() {
        if (animating) {
            return;
        }
        animating = true;
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_bookshelf_add_exit);
        menuRoot.startAnimation(animation);
        // Fades the title bar from opaque to clear over 1500 ms.
        AnimatorUtil.animateAlpha(mTitleBarLayout, 1f, 0f, 1500, false, null);
        if (menuOpenView != null && allowMenuClick) {
            // Waits 250 ms, then slides menuOpenView up from 60 dp below its place over 250 ms,
            // and shows it when the slide ends.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    TranslateAnimation animation = new TranslateAnimation(
                            0f,
                            0f,
                            Util.dipToPixel(APP.getAppContext(), 60),
                            0);
                    animation.setDuration(250);
                    animation.setInterpolator(new AnticipateOvershootInterpolator());
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            menuOpenView.setVisibility(VISIBLE);
                        }
                    });
                    menuOpenView.startAnimation(animation);
                }
            }, 250);
        }
    }

    @Override
    public void onEnterAnimation() {
        if (animating) {
            return;
        }
        animating = true;
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_bookshelf_add_enter);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                allowMenuClick = true;
            }
        });
        menuRoot.startAnimation(animation);
        AnimatorUtil.animateAlpha(mTitleBarLayout, 0f, 1f, 1500, false, null);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Cleared before close() so that onCloseAnimation sees false and leaves menuOpenView
            // alone. The listener is then told about the click.
            allowMenuClick = false;
            close();

            if (bottomClickListener != null) {
                bottomClickListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public void setIBottomClickListener(BottomClickListener listener) {
        bottomClickListener = listener;
    }

    public void setMenuIpenIv(View view) {
        this.menuOpenView = view;
    }
}
