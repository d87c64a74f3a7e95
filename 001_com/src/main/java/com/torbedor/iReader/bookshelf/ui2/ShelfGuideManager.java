/*
 * Shows one-off guide overlays on shelf and reader screens, each a GuidePopupWindow inflated from
 * a layout and held in guidePopup. dispatchGuide routes a guide key to its show method, but
 * refuses while a popup or dialog is already showing. Most show methods then call showGuide or
 * bindDismissHandlers. These attach a dismiss listener that resets shared state, notifies
 * dismissListener and nulls guidePopup. Most show methods also set a boolean flag in SPHelperTemp.
 * guidePopup and guideDialog are the shared state read by isGuideShowing and dismissGuides.
 */
package com.torbedor.iReader.bookshelf.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.TransitionAdapter;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.guide.GuideViewFactory;
import com.torbedor.iReader.guide.GuidePopupWindow;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

/**
 * 书架引导管理器
 * 负责管理各种引导视图（文件夹引导、滑动引导、圈子引导等）
 */
public class ShelfGuideManager implements View.OnTouchListener {
    /**
     * Raised when the folder guide is shown and lowered when guideDialog is dismissed. It is
     * static, so every instance shares it.
     */
    public static int guideShowCount = 0;
    
    private GuidePopupWindow guidePopup;
    private Dialog guideDialog;
    /**
     * True from a showReadCenterRemindB call until the popup's dismiss listener runs.
     */
    private boolean readRemindShown = false;
    
    
    /**
     * 获取引导显示的重力位置
     */
    public int getGuideGravity() {
        // Among the show methods here, only showSlideGuide sets a gravity. With no visible popup
        // the result is 0.
        return (guidePopup != null && guidePopup.isShowing()) ? guidePopup.gravity : 0;
    }
    
    /**
     * 获取夜间模式颜色过滤器
     */
    public ColorMatrixColorFilter getNightColorFilter() {
        return Util.getNightModeColorFilter();
    }
    
    /**
     * 检查是否显示了阅读提醒
     */
    public boolean isReadRemindShown() {
        return readRemindShown;
    }
    
    /**
     * 检查是否有引导正在显示
     */
    public boolean isGuideShowing() {
        return (guidePopup != null && guidePopup.isShowing()) || 
               (guideDialog != null && guideDialog.isShowing());
    }
    
    /**
     * 统一的引导显示方法 - 根据引导类型显示对应的引导视图
     * @param activity Activity上下文
     * @param anchorView 锚点视图
     * @param guideType 引导类型
     */
    public void showGuideByKey(Activity activity, View anchorView, String guideType) {
        // Passes a zeroed two-element position, so a folder guide opened this way places the book
        // frame at 0,0 and still casts anchorView to BookImageView.
        dispatchGuide(activity, anchorView, new int[2], guideType);
    }
    
    /**
     * 统一的引导显示方法 - 根据引导类型显示对应的引导视图
     * @param activity Activity上下文
     * @param anchorView 锚点视图
     * @param positionLocation 位置信息
     * @param guideType 引导类型
     */
    public void dispatchGuide(Activity activity, View anchorView, int[] positionLocation, String guideType) {
        if (activity == null || anchorView == null) {
            return;
        }
        
        // 检查是否已有引导正在显示，避免重复显示
        if (isGuideShowing()) {
            return;
        }
        
        // 根据引导类型调用对应的显示方法
        if ("guide_free_channel".equals(guideType)) {
            showFreeChannelGuide(activity, anchorView);
        } else if ("guide_video_channel".equals(guideType)) {
            showVideoChannelGuide(activity, anchorView);
        } else if ("guide_long_press_hide_danmu".equals(guideType)) {
            showHideDanmuGuide(activity, anchorView);
        } else if ("guideNew2".equals(guideType)) {
            // 文件夹引导的特殊判断逻辑
            int times = SPHelper.getInstance().getInt(CONSTANT.IREADER_RUN_TIMES, 0);
            if (PluginRely.isDebuggable()) {
                LOG.D("shelf_guide", "尝试显示文件夹引导：启动次数：" + times + " 当前是否显示全局弹窗：" + GlobalFieldRely.isShowingGlobalDialog
                        + "---是否书架tab: " + MainTabConfig.isShelfTab());
            }
            // The folder guide needs at least two recorded runs, no global dialog on screen and
            // the shelf tab selected.
            if (times >= 2 && !GlobalFieldRely.isShowingGlobalDialog && MainTabConfig.isShelfTab()) {
                showFolderGuide(activity, anchorView, positionLocation);
            }
            // 如果不满足显示条件，直接返回，不显示引导
        } else if ("guideOld19".equals(guideType)) {
            // 滑动引导直接显示
            showSlideGuide(anchorView);
        } else if ("guide_idea_circel_communication".equals(guideType)) {
            showCircleGuide(activity, anchorView);
        } else if ("guide_send_gift".equals(guideType) || "guide_send_gift_cartoon".equals(guideType)) {
            showSendGiftGuide(activity, anchorView, guideType);
        }
    }
    
    /**
     * Receives the key a popup was bound with when that popup is dismissed. This applies only to
     * popups wired through bindDismissHandlers.
     */
    public interface GuideDismissListener {
        void onGuideDismissed(String guideKey);
    }

    private GuideDismissListener dismissListener;

    public void setDismissListener(GuideDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * 在引导展示之后，收口所有dismiss/touch逻辑，并保留每个引导各自的判定
     */
    private void showGuide(String guideKey) {
        // Non-confirm mode, so any touch on the popup closes it.
        bindDismissHandlers(guideKey, false);
    }

    private TextView confirmButton;
    /**
     * Wires whatever guidePopup and guideDialog hold at call time, so it must run after the popup
     * is created. guideKey is captured by the listener and reported on dismiss. In confirm mode,
     * confirmButton must already come from the current layout.
     */
    private void bindDismissHandlers(String guideKey, boolean isConfirmed) {
        // popup通用关闭回调
        if (guidePopup != null) {
            guidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // 重置阅读提醒状态
                    readRemindShown = false;
                    // 更新文件夹引导显示状态
                    if ("guideNew2".equals(guideKey)) {
                        GlobalFieldRely.isShowingFolderGuide = false;
                    }
                    // 通知外部
                    if (dismissListener != null) {
                        dismissListener.onGuideDismissed(guideKey);
                    }
                    // Clearing the field lets a later call build a fresh popup.
                    guidePopup = null;

                }
            });
        }
        
        // 触摸拦截（点击任意位置消失），确认模式下由确认按钮关闭
        if (guidePopup != null) {
            if (!isConfirmed) {
                guidePopup.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // On SDK levels above 30, the content is first collapsed to zero height
                        // from its top edge, and the dismissal is posted to run after the current
                        // event. On lower levels it is dismissed at once.
                        if (Build.VERSION.SDK_INT > 30){
                            v.setPivotY(0);
                            v.setScaleY(0.f);
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissGuides();
                                }
                            });
                        }else{
                            dismissGuides();
                        }
                        // Returning false leaves the event to the popup's normal handling.
                        return false;
                    }
                });
            }else {
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guidePopup.dismiss();
                    }
                });
            }
        }
        
        // dialog关闭
        if (guideDialog != null) {
            guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Counterpart of the increment in showFolderGuide.
                    guideShowCount--;
                }
            });
        }
    }

    /**
     * 关闭所有引导
     */
    public void dismissGuides() {
        if (guidePopup != null && guidePopup.isShowing()){
            guidePopup.dismiss();
        }
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
    }
    
    /**
     * 触摸事件处理
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // As a touch listener this only closes the dialog and does not consume the event.
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
        return false;
    }
    
    /**
     * 显示文件夹引导
     */
    public void showFolderGuide(Activity activity, View anchorView, int[] positionLocation) {
        ViewGroup root;
        
        root = (ViewGroup) GuideViewFactory.inflate(activity, R.layout.guide_create_book_group_new);
        RelativeLayout rl_book = (RelativeLayout) root.findViewById(R.id.rl_book);
        ImageView tv = (ImageView) root.findViewById(R.id.iv_touch);
        ImageView tv_circle = (ImageView) root.findViewById(R.id.iv_touch_circle);
        // A position with two or more entries moves the book frame to x = positionLocation[0], y =
        // positionLocation[1]. anchorView must then be a BookImageView, and its cover size, when
        // present, sets the frame size.
        if(positionLocation != null && positionLocation.length>1) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_book.getLayoutParams();
            lp.topMargin = positionLocation[1];
            lp.leftMargin = positionLocation[0];
            BookImageView bookImageView = (BookImageView)anchorView;
            if (bookImageView.getBookCover()!=null){
                lp.height = bookImageView.getBookCover().getCoverHeight();
                lp.width = bookImageView.getBookCover().getCoverWidth();
            }
            rl_book.setLayoutParams(lp);
        }

        guidePopup = new GuidePopupWindow(root);
        guidePopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        
        // In night mode the frame background and the touch icon get the night colour filter.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            rl_book.getBackground().setColorFilter(getNightColorFilter());
            tv.setColorFilter(getNightColorFilter());
        }
        
        guidePopup.setWidth(DeviceInfor.DisplayWidth());
        // Covers the display height minus the status bar and minus Util.getMZSmartBarHeight().
        guidePopup.setHeight(DeviceInfor.DisplayHeight() - Util.getStatusBarHeight() - Util.getMZSmartBarHeight());
        guidePopup.setFocusable(true);
        guidePopup.setOutsideTouchable(true);
        guidePopup.setTouchable(false);
        guidePopup.setClippingEnabled(false);
        
        // These checks run after the popup is built. Returning here leaves guidePopup assigned but
        // not showing, which isGuideShowing counts as no guide.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // 再次检查是否是书架tab
        if (!MainTabConfig.isShelfTab()) {
            return;
        }
        
        // 设置文件夹引导显示状态
        GlobalFieldRely.isShowingFolderGuide = true;
        guidePopup.showAtLocation(anchorView, Gravity.TOP, 0, 0);
        guideShowCount++;

        // The ring pulses with alpha 0.5 to 0.2 and scale 1 to 0.5 about its centre, 1 s each way,
        // reversing forever. The touch icon is started with the same ScaleAnimation object.
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f,0.2f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1f,0.5f,1f,0.5f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setRepeatMode(Animation.REVERSE);
        animationSet.setRepeatCount(Animation.INFINITE);
        tv_circle.startAnimation(animationSet);
        tv.startAnimation(scaleAnimation);

        // Dismiss handlers are bound only after the popup is on screen, and the flag below is
        // stored only when this point is reached.
        showGuide("guideNew2");
        SPHelperTemp.getInstance().setBoolean("guideNew2", true);
    }
    
    /**
     * 显示滑动引导
     */
    public void showSlideGuide(View anchorView) {
        // Uses the application context rather than the activity. It relies on the layout's image
        // being an AnimationDrawable, which is started before the popup is shown.
        RelativeLayout root = (RelativeLayout) GuideViewFactory.inflate(APP.getAppContext(), R.layout.guide_read_setting);
        ImageView slideToRight = (ImageView) root.findViewById(R.id.iv_slide_to_right);
        slideToRight.setImageResource(R.drawable.guide_slide_left);
        AnimationDrawable anim = (AnimationDrawable) slideToRight.getDrawable();
        anim.start();
        
        guidePopup = new GuidePopupWindow(root);
        guidePopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        guidePopup.setTouchable(false);
        // getGuideGravity reports this value while the popup shows. No dismiss handlers are bound
        // here, so dismissListener is not told when this popup closes.
        guidePopup.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        guidePopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }
    
    /**
     * 显示圈子引导
     */

    public void showCircleGuide(Activity activity, View anchorView) {
        ViewGroup root = (ViewGroup) GuideViewFactory.inflate(activity, R.layout.guide_circle_entry);
        TextView tv_tip = (TextView) root.findViewById(R.id.tv_tip);
        Drawable drawable = ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? APP.getResources().getDrawable(R.drawable.guide_tip_night_bg) :
                APP.getResources().getDrawable(R.drawable.guide_tip_bg);
        tv_tip.setBackgroundDrawable(drawable);

        guidePopup = new GuidePopupWindow(root);
        guidePopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        guidePopup.setFocusable(true);
        guidePopup.setOutsideTouchable(true);
        guidePopup.setTouchable(false);
        guidePopup.setClippingEnabled(false);
        guidePopup.showAtLocation(anchorView, Gravity.TOP, 0, 0);

        // The tip bobs up by 15% of its own height and back, 800 ms each way, without end.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,0, TranslateAnimation.RELATIVE_TO_PARENT,0,
                TranslateAnimation.RELATIVE_TO_SELF,0, TranslateAnimation.RELATIVE_TO_SELF,-0.15f);
        animation.setDuration(800);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        tv_tip.startAnimation(animation);
        showGuide("guide_idea_circel_communication");
        SPHelperTemp.getInstance().setBoolean("guide_idea_circel_communication", true);
    }
    
    /**
     * 显示阅读中心提醒 - 直接设置弹框到window的decorView
     */
    public void showReadCenterRemind(Activity activity, final String guideKey) {
        // Shows nothing while another guide is up. The stored flag is guideNew12 whatever guideKey
        // is passed.
        if (!isGuideShowing()) {
            if (activity == null) {
                return;
            }

            View root = GuideViewFactory.inflate(activity, R.layout.guide_read_center_remind);
            ImageView imageView = (ImageView) root.findViewById(R.id.guide_read_remind_image);
            imageView.setImageResource(PluginRely.getEnableNight() ? R.drawable.guide_read_night : R.drawable.guide_read);

            guidePopup = new GuidePopupWindow(root);
            guidePopup.setClippingEnabled(false);
            // Anchored to the window's decor view, at the bottom of the screen.
            guidePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            SPHelperTemp.getInstance().setBoolean("guideNew12", true);
            showGuide(guideKey);
        }
    }

    public void showReadCenterRemindB(Activity activity, String reportKey) {
        // Set before the showing check, so it turns true even when no popup appears. Only the
        // popup's dismiss listener resets it.
        readRemindShown = true;
        if (!isGuideShowing()) {
            if (activity == null) {
                return;
            }

            View root = GuideViewFactory.inflate(activity, R.layout.guide_read_center_remind_b);

            ImageView imageView = (ImageView) root.findViewById(R.id.guide_read_image);
            imageView.setImageResource(PluginRely.getEnableNight() ? R.drawable.guide_read_night : R.drawable.guide_read);
            // Kept in a field because bindDismissHandlers wires it up in confirm mode.
            confirmButton = (TextView) root.findViewById(R.id.guide_read_center_remind_b_confirm);
            confirmButton.setBackgroundResource(PluginRely.getEnableNight() ? R.drawable.guide_read_button_bg_night : R.drawable.guide_read_button_bg);

            guidePopup = new GuidePopupWindow(root);
            guidePopup.setClippingEnabled(false);
            guidePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            SPHelperTemp.getInstance().setBoolean("guideNew12", true);

            // Confirm mode installs no touch interceptor; the confirm button closes the popup
            // instead.
            bindDismissHandlers(reportKey, true);
        }
    }

    /**
     * 显示隐藏弹幕的引导
     */
    public void showHideDanmuGuide(Activity activity, View anchorView) {
        ViewGroup root = (ViewGroup) GuideViewFactory.inflate(activity, R.layout.guide_long_press_hide_danmu);
        guidePopup = new GuidePopupWindow(root);
        guidePopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        guidePopup.setFocusable(true);
        guidePopup.setOutsideTouchable(false);
        guidePopup.setTouchable(false);
        guidePopup.setClippingEnabled(false);
        guidePopup.setAnimationStyle(R.style.guide_hide_danmu_animation);
        guidePopup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        showGuide("guide_long_press_hide_danmu");
        SPHelperTemp.getInstance().setBoolean("guide_long_press_hide_danmu", true);
    }

    /**
     * 显示发送礼物引导
     * @param guideType 引导类型，"guide_send_gift" 或 "guide_send_gift_cartoon"
     */
    public void showSendGiftGuide(Activity activity, View anchorView, String guideType) {
        ViewGroup root = (ViewGroup) GuideViewFactory.inflate(activity, R.layout.guide_send_gift);
        TextView tv_tip = (TextView) root.findViewById(R.id.tv_tip);
        Drawable drawable = ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? APP.getResources().getDrawable(R.drawable.icon_gift_guide) :
                APP.getResources().getDrawable(R.drawable.icon_gift_guide);
        tv_tip.setBackgroundDrawable(drawable);

        //发送礼物的引导移动到anchorView左边
        int offX =  "guide_send_gift".equals(guideType) ? -Util.dipToPixel2(activity, 56) : -Util.dipToPixel2(activity, 2);

        guidePopup = new GuidePopupWindow(root);
        guidePopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        guidePopup.setFocusable(true);
        guidePopup.setOutsideTouchable(true);
        guidePopup.setTouchable(false);
        guidePopup.setClippingEnabled(false);
        guidePopup.showAtLocation(anchorView, Gravity.TOP, offX, 0);

        showGuide(guideType);
        // Both variants record the same guide_send_gift flag.
        SPHelperTemp.getInstance().setBoolean("guide_send_gift", true);
    }

    /**
     * 显示视频频道引导
     */
    private void showVideoChannelGuide(Activity activity, View anchorView) {
        final MotionLayout root = (MotionLayout) GuideViewFactory
                .inflate(activity, R.layout.guide_video_channel);
        // A tap closes and clears the popup directly, since no dismiss handlers are bound for this
        // guide.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guidePopup != null) {
                    guidePopup.dismiss();
                    guidePopup = null;
                }
            }
        });

        // Posted so that the first transition starts once the view is attached and laid out.
        root.post(new Runnable() {
            @Override
            public void run() {
                root.transitionToEnd();
            }
        });
        root.addTransitionListener(new TransitionAdapter() {
            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int i) {

                // Completing at start heads to end and vice versa, so the motion loops until the
                // popup is dismissed.
                if (i == R.id.start) {
                    motionLayout.transitionToEnd();
                } else {
                    motionLayout.transitionToStart();
                }
            }
        });

        guidePopup = new GuidePopupWindow(root);
        guidePopup.setFocusable(true);
        guidePopup.setOutsideTouchable(true);
        // Unlike the other guides, this popup is touchable, so the click listener on root receives
        // taps.
        guidePopup.setTouchable(true);
        guidePopup.setClippingEnabled(false);
        guidePopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        SPHelperTemp.getInstance().setBoolean("guide_video_channel", true);
    }

    private void showFreeChannelGuide(Activity activity, View anchorView) {
    }

    @Deprecated
    public void showLegacyGuide(Activity activity, View anchorView) {
    }
    
}
