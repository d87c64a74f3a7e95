/*
 * A concrete pop-up that inflates a layout with a title bar, a close button and a WindowWebView,
 * then slides in from the bottom and slides out again. The window size code (1, 2 or 3) sets both
 * the web view height and the slide duration. A touch rectangle built in updateTouchRect marks the
 * content area. dispatchTouchEvent uses it, together with the interactive and
 * dismissOnTouchOutside flags, to decide whether a touch outside is swallowed or closes the window
 * through closeListener. The back key is always consumed while this view receives key events.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;

public class CommonWindow extends AbsCommonWindow {

    /**
     * 布局
     */
    protected LayoutInflater inflater;
    /**
     * 内容区域，可点击
     */
    protected boolean contentEnabled = true;

    /**
     * 整个弹窗布局
     */
    protected RelativeLayout rootLayout;
    /**
     * 控制弹窗大小 1 小，2 中，3，大
     */
    protected int windowSize;
    /**
     * 标题区域是否可见
     */
    protected boolean titleVisible = true;
    /**
     * 关闭按钮是否可见
     */
    protected boolean closeVisible = true;
    /**
     * 为 true 时点击外部区域关闭弹窗后不拦截事件
     */
    protected boolean dismissOnTouchOutside;
    /**
     * true 可点击，false 不可点击
     */
    protected boolean interactive;

    protected ImageView closeButton;
    protected TextView titleView;
    protected RelativeLayout titleLayout;
    protected WindowWebView webView;

    /**
     * 触摸检测区域
     */
    protected Rect touchRect;
    private int windowTag;

    public CommonWindow(Context context) {
        super(context);
    }

    public CommonWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews(Context context) {
        // Makes the view consume clicks on itself, so taps on its empty area do not reach views
        // below it.
        setClickable(true);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a parent and attachToRoot set to true, inflate returns the parent, so rootLayout is
        // this view and the findViewById lookups below search its children.
        rootLayout = (RelativeLayout) layoutInflater.inflate(R.layout.common_window, this, true);
        titleLayout = rootLayout.findViewById(R.id.rl_window_title);
        closeButton = rootLayout.findViewById(R.id.iv_window_close);
        titleView = rootLayout.findViewById(R.id.tv_title);
        webView = rootLayout.findViewById(R.id.window_webview);

        bindClickListeners();
    }

    /**
     * 绑定事件
     */
    private void bindClickListeners() {
        // The close button only notifies closeListener; it does not call dismiss(), so the
        // listener is responsible for closing the window.
        closeButton.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (closeListener != null) {
                    closeListener.onClose();
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The title click does nothing except record the click for analytics.
        titleView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 标题区域是否显示
     */
    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
        if (titleVisible) {
            titleLayout.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the title's space in the layout, so the content below it does not
            // move up.
            titleLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * 设置弹窗的大小
     *
     * @param windowSize 1 小，2 中，3 大
     */
    public void setWindowSize(int windowSize) {
        this.windowSize = windowSize;
        // The height change is passed to the web view, and the same code later picks the animation
        // duration.
        webView.adjustHeight(windowSize);
    }

    public void setWindowTag(int windowTag) {
        this.windowTag = windowTag;
    }


    @Override
    protected Animation createShowAnimation() {
        // Slides from one parent height below its final place up to that place; it takes 500 ms
        // for size 1, 400 ms for size 2 and 300 ms for every other value.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,

                Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0);
        int duration = 300;
        if (windowSize == 1) {
            duration = 500;
        } else if (windowSize == 2) {
            duration = 400;
        }
        ta.setDuration(duration);
        return ta;
    }

    @Override
    protected Animation createHideAnimation() {
        // The reverse of the show slide, from its current place down by one parent height, with
        // the same duration rules.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,

                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1);
        int duration = 300;
        if (windowSize == 1) {
            duration = 500;
        } else if (windowSize == 2) {
            duration = 400;
        }
        ta.setDuration(duration);
        return ta;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        /*
         * 触摸弹窗区域外：
         * interactive 为 false 时拦截事件；
         * 否则关闭弹窗，dismissOnTouchOutside 为 false 时同时拦截事件
         */
        if (touchRect != null && !touchRect.contains((int) event.getX(), (int) event.getY())) {
            // This check runs for every event whose point falls outside the rectangle, including
            // moves and ups, not only the first down. No rectangle set means all events are
            // handled normally.
            if (!interactive) {
                return true;
            } else if (interactive && dismissOnTouchOutside) {
                // Turning off animation here means a later dismiss() skips the hide animation and
                // calls onDismiss directly; the flag stays off until setAnimated is called again.
                animated = false;
                if (closeListener != null) {
                    closeListener.onClose();
                }
            } else if (!dismissOnTouchOutside && interactive) {
                animated = false;
                if (closeListener != null) {
                    closeListener.onClose();
                }
                // The close is still reported, but the event is consumed so children never see it.
                // In the branch above it goes on to normal dispatch.
                return true;
            }

        }
        return super.dispatchTouchEvent(event);
    }

    public boolean isInteractive() {
        return interactive;
    }

    public boolean isDismissOnTouchOutside() {
        return dismissOnTouchOutside;
    }

    public boolean isContentEnabled() {
        return this.contentEnabled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key as handled, so it cannot close the window or leave the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 禁用返回按钮
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public int getWindowTag() {
        return windowTag;
    }

    public WindowWebView getWebView() {
        return webView;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // A listener is only stored when interactive and dismissOnTouchOutside are both true. When
        // only interactive is true, this call reports a close instead. When interactive is false,
        // the call is ignored.
        if (interactive && !dismissOnTouchOutside) {
            if (closeListener != null) {
                closeListener.onClose();
            }
            return;
        } else if (!interactive) {
            return;
        }
        super.setOnClickListener(l);
    }

    /**
     * 更新点击区域
     */
    public void updateTouchRect(int top) {
        // Each call replaces the rectangle. It spans the full display width from top down to the
        // display height.
        touchRect = new Rect();
        RelativeLayout.LayoutParams webParams;
        if (titleVisible) {
            // A visible title moves the top edge up by the title bar height so taps on the title
            // count as inside. For example, a top of 800 with a 48-pixel bar gives 752.
            top -= (int) APP.getResources().getDimension(R.dimen.default_public_top_hei);
        }
        webParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        webParams.addRule(RelativeLayout.ALIGN_BOTTOM, RelativeLayout.TRUE);
        touchRect.set(0, top, DeviceInfor.DisplayWidth(), DeviceInfor.DisplayHeight());
    }

    /**
     * 设置开关状态
     */
    public void setSwitchState(boolean switchState) {
        setSwitch(switchState);
    }

    public void setDismissOnTouchOutside(boolean dismissOnTouchOutside) {
        this.dismissOnTouchOutside = dismissOnTouchOutside;
    }

    public void setCloseVisible(boolean close) {
        this.closeVisible = close;
        if (!closeVisible) {
            closeButton.setVisibility(INVISIBLE);
        } else {
            closeButton.setVisibility(VISIBLE);
        }
    }

    public void setContentEnabled(boolean enabled) {
        this.contentEnabled = enabled;
    }

    /**
     * 设置标题
     */
    public void setTitle(boolean show, String title) {
        // When show is false the current text is left as is; this method never changes the title
        // layout's visibility.
        if (show) {
            titleView.setText(title);
        }
    }


}
