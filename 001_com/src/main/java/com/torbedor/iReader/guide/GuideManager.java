/*
 * Shows one-off onboarding guides as popups and tracks the one on screen. Callers enter through
 * showGuide or showGuideByKey, which refuse to open a guide while another popup or dialog is
 * showing, then pick a builder by key. Each builder inflates a layout through GuideViewFactory,
 * stores a GuidePopupWindow in currentPopup and shows it, and most also write the key into
 * SPHelperTemp so it is not offered again. setupGuideListeners wires how the popup closes: any
 * touch, or a confirm button. Its dismiss callback clears currentPopup, resets readRemindShowing
 * and notifies the GuideDismissListener. currentPopup and currentDialog are the shared state that
 * isGuideShowing, getPopupGravity, dismissGuides and onTouch read.
 */
package com.torbedor.iReader.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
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
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui2.BookImageView;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

/**
 * Used as a touch listener, it only closes currentDialog and never consumes the event.
 */
public class GuideManager implements View.OnTouchListener {
    private GuidePopupWindow currentPopup;
    private Dialog currentDialog;
    private TextView confirmView;
    private GuideDismissListener dismissListener;
    /**
     * Static, so the count is shared by every instance; in this class it rises only when the
     * create-book guide is shown and falls only when currentDialog is dismissed.
     */
    public static int visibleCount;
    /**
     * Set to true at the start of showReadCenterRemindB and cleared by the popup dismiss listener.
     */
    private boolean readRemindShowing;

    /**
     * Default wiring, in which any touch that reaches the popup closes the guides.
     */
    private void bindGuide(String guideKey) {
        setupGuideListeners(guideKey, false);
    }

    /**
     * When confirmOnly is true, the popup is closed only by the confirm button, so confirmView must already
     * be set, as showReadCenterRemindB does; otherwise any touch that reaches the popup closes
     * every guide.
     */
    private void setupGuideListeners(final String guideKey, boolean confirmOnly) {
        // This dismiss listener is where currentPopup goes back to null after a close, so
        // isGuideShowing turns false and the next guide can open; for guideNew2 it also lowers the
        // folder-guide flag raised by showCreateBookGuide.
        if (this.currentPopup != null) {
            this.currentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    GuideManager.this.readRemindShowing = false;
                    if ("guideNew2".equals(guideKey)) {
                        GlobalFieldRely.isShowingFolderGuide = false;
                    }
                    if (GuideManager.this.dismissListener != null) {
                        GuideManager.this.dismissListener.onGuideDismiss(guideKey);
                    }
                    GuideManager.this.currentPopup = null;
                }
            });
        }
        if (this.currentPopup != null) {
            if (!confirmOnly) {
                // The interceptor sees touches before the popup content does; returning false lets
                // each event carry on to normal dispatch after the close is started.
                this.currentPopup.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // On API levels above 30 the touched view is first flattened to zero
                        // height from its top edge, and dismissGuides runs in a posted runnable
                        // after the current touch dispatch; on older levels it closes at once.
                        if (Build.VERSION.SDK_INT > 30) {
                            view.setPivotY(0.0f);
                            view.setScaleY(0.0f);
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    GuideManager.this.dismissGuides();
                                }
                            });
                        } else {
                            GuideManager.this.dismissGuides();
                        }
                        return false;
                    }
                });
            } else {
                // Dismissing here still fires the dismiss listener set above, so the confirm path
                // also clears currentPopup and notifies dismissListener.
                this.confirmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        GuideManager.this.currentPopup.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        }
        // visibleCount is only decremented here, on the dialog's dismiss.
        if (this.currentDialog != null) {
            this.currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    GuideManager.visibleCount--;
                }
            });
        }
    }

    public interface GuideDismissListener {
        void onGuideDismiss(String guideKey);
    }

    @Deprecated
    public void showDeprecatedGuide(Activity activity, View view) {
    }

    /**
     * Each popup dismiss triggers the listener from setupGuideListeners, so currentPopup is nulled
     * afterwards; calling this with nothing showing does nothing.
     */
    public void dismissGuides() {
        if (this.currentPopup != null && this.currentPopup.isShowing()) {
            this.currentPopup.dismiss();
        }
        if (this.currentDialog != null && this.currentDialog.isShowing()) {
            this.currentDialog.dismiss();
        }
    }

    /**
     * Returns 0 when no popup is showing; showReadSettingGuide sets the gravity to 19, and other
     * popups report whatever value GuidePopupWindow holds.
     */
    public int getPopupGravity() {
        if (this.currentPopup == null || !this.currentPopup.isShowing()) {
            return 0;
        }
        return this.currentPopup.gravity;
    }

    public ColorMatrixColorFilter getNightColorFilter() {
        return Util.getNightModeColorFilter();
    }

    public boolean isReadRemindShowing() {
        return this.readRemindShowing;
    }

    /**
     * True when either the popup or the dialog is currently showing; null fields count as not
     * showing.
     */
    public boolean isGuideShowing() {
        if (this.currentPopup == null || !this.currentPopup.isShowing()) {
            return this.currentDialog != null && this.currentDialog.isShowing();
        }
        return true;
    }

    public void showGuide(Activity activity, View view, String guideKey) {
        // Passes a fresh array of zeros, so for the create-book guide the highlight box gets top
        // and left margins of 0.
        showGuideByKey(activity, view, new int[2], guideKey);
    }

    /**
     * Does nothing when the activity or view is null or a guide is already showing; unknown keys
     * are ignored. location is the on-screen position of the target, read as {left, top}.
     */
    public void showGuideByKey(Activity activity, View view, int[] location, String guideKey) {
        if (activity != null && view != null) {
            if (!isGuideShowing()) {
                if ("guideNew2".equals(guideKey)) {
                    // The create-book guide appears only when the stored run count is at least 2,
                    // no global dialog is up and the shelf tab is current; a run count of 1 skips
                    // it silently.
                    if (SPHelper.getInstance().getInt(CONSTANT.IREADER_RUN_TIMES, 0) >= 2 && !GlobalFieldRely.isShowingGlobalDialog && MainTabConfig.isShelfTab()) {
                        showCreateBookGuide(activity, view, location);
                    }
                } else if ("guideOld19".equals(guideKey)) {
                    // The read-setting guide does not use the activity; it inflates with the
                    // application context.
                    showReadSettingGuide(view);
                } else if (GuideStore.GUIDE_IDEA_CIRCLE_COMMUNICATION.equals(guideKey)) {
                    showCircleEntryGuide(activity, view);
                } else if (GuideStore.GUIDE_SEND_GIFT.equals(guideKey) || GuideStore.GUIDE_SEND_GIFT_CARTOON.equals(guideKey)) {
                    showSendGiftGuide(activity, view, guideKey);
                } else if (GuideStore.GUIDE_FREE_CHANNEL.equals(guideKey)) {
                    showFreeChannelGuide(activity, view);
                } else if (GuideStore.GUIDE_LONG_PRESS_HIDE_DANMU.equals(guideKey)) {
                    showLongPressHideDanmuGuide(activity, view);
                } else if (GuideStore.GUIDE_VIDEO_CHANNEL.equals(guideKey)) {
                    showVideoChannelGuide(activity, view);
                }
            }
        }
    }

    public void setDismissListener(GuideDismissListener guideDismissListener) {
        this.dismissListener = guideDismissListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the dialog is closed here; the popup is left alone, and returning false lets the
        // touch continue.
        if (this.currentDialog != null && this.currentDialog.isShowing()) {
            this.currentDialog.dismiss();
        }
        return false;
    }

    /**
     * When location has at least two entries, view must be a BookImageView, because it is cast to
     * one to size the highlight box from the book cover.
     */
    public void showCreateBookGuide(Activity activity, View view, int[] location) {
        ViewGroup viewGroup = (ViewGroup) GuideViewFactory.inflate(activity, R.layout.guide_create_book_group);
        RelativeLayout relativeLayout = (RelativeLayout) viewGroup.findViewById(R.id.rl_book);
        ImageView imageView = (ImageView) viewGroup.findViewById(R.id.iv_touch);
        ImageView imageView2 = (ImageView) viewGroup.findViewById(R.id.iv_touch_circle);
        // Example: location {40, 300} gives leftMargin 40 and topMargin 300, and the box takes the
        // cover's width and height if a cover exists.
        if (location != null && location.length > 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            layoutParams.topMargin = location[1];
            layoutParams.leftMargin = location[0];
            BookImageView bookImageView = (BookImageView) view;
            if (bookImageView.getBookCover() != null) {
                layoutParams.height = bookImageView.getBookCover().getCoverHeight();
                layoutParams.width = bookImageView.getBookCover().getCoverWidth();
            }
            relativeLayout.setLayoutParams(layoutParams);
        }
        this.currentPopup = new GuidePopupWindow(viewGroup);
        this.currentPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            relativeLayout.getBackground().setColorFilter(getNightColorFilter());
            imageView.setColorFilter(getNightColorFilter());
        }
        this.currentPopup.setWidth(DeviceInfor.DisplayWidth());
        // Height is the display height minus the status bar and smart bar heights, so the popup
        // fills the area below the status bar.
        this.currentPopup.setHeight((DeviceInfor.DisplayHeight() - Util.getStatusBarHeight()) - Util.getMZSmartBarHeight());
        this.currentPopup.setFocusable(true);
        this.currentPopup.setOutsideTouchable(true);
        this.currentPopup.setTouchable(false);
        this.currentPopup.setClippingEnabled(false);
        // If the activity is finishing or the shelf tab is not current, the popup is built but
        // never shown and the key is not stored, so the guide can be tried again later.
        if (activity != null && !activity.isFinishing() && MainTabConfig.isShelfTab()) {
            GlobalFieldRely.isShowingFolderGuide = true;
            this.currentPopup.showAtLocation(view, Gravity.TOP, 0, 0);
            visibleCount++;
            // Pulse effect: the ring fades in alpha from 0.5 to 0.2 and shrinks from scale 1.0 to
            // 0.5, using pivot values of 0.5, over 1000 ms per pass, repeating.
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 0.2f);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setRepeatMode(2);
            alphaAnimation.setRepeatCount(-1);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, 1, 0.5f, 1, 0.5f);
            scaleAnimation.setDuration(1000);
            scaleAnimation.setRepeatMode(2);
            scaleAnimation.setRepeatCount(-1);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(scaleAnimation);
            animationSet.setRepeatMode(2);
            animationSet.setRepeatCount(-1);
            imageView2.startAnimation(animationSet);
            // The touch icon runs only the scale part of the pulse.
            imageView.startAnimation(scaleAnimation);
            bindGuide("guideNew2");
            // GuideStore.shouldShowGuide reads this same SPHelperTemp flag, so it returns false
            // for guideNew2 from now on.
            SPHelperTemp.getInstance().setBoolean("guideNew2", true);
        }
    }

    public void showCircleEntryGuide(Activity activity, View view) {
        ViewGroup viewGroup = (ViewGroup) GuideViewFactory.inflate(activity, R.layout.guide_circle_entry);
        TextView textView = (TextView) viewGroup.findViewById(R.id.tv_tip);
        // The tip bubble background follows the night-mode setting in the general config.
        textView.setBackgroundDrawable(ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? APP.getResources().getDrawable(R.drawable.guide_tip_night_bg) : APP.getResources().getDrawable(R.drawable.guide_tip_bg));
        this.currentPopup = new GuidePopupWindow(viewGroup);
        this.currentPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        this.currentPopup.setFocusable(true);
        this.currentPopup.setOutsideTouchable(true);
        this.currentPopup.setTouchable(false);
        this.currentPopup.setClippingEnabled(false);
        this.currentPopup.showAtLocation(view, Gravity.TOP, 0, 0);
        // The tip bobs between a y offset of 0 and -0.15 in the units chosen by the type
        // arguments, taking 800 ms per pass and repeating.
        TranslateAnimation translateAnimation = new TranslateAnimation(2, 0.0f, 2, 0.0f, 1, 0.0f, 1, -0.15f);
        translateAnimation.setDuration(800);
        translateAnimation.setRepeatMode(2);
        translateAnimation.setRepeatCount(-1);
        textView.startAnimation(translateAnimation);
        bindGuide(GuideStore.GUIDE_IDEA_CIRCLE_COMMUNICATION);
        SPHelperTemp.getInstance().setBoolean(GuideStore.GUIDE_IDEA_CIRCLE_COMMUNICATION, true);
    }

    public void showReadCenterRemind(Activity activity, String guideKey) {
        if (!isGuideShowing() && activity != null) {
            // Anchored to the decor view at the bottom of the window. guideNew12 is always the key
            // stored, while the guideKey passed in is only used in the dismiss notifications.
            View content = GuideViewFactory.inflate(activity, R.layout.guide_read_center_remind);
            ((ImageView) content.findViewById(R.id.guide_read_remind_image)).setImageResource(PluginRely.getEnableNight() ? R.drawable.guide_read_night : R.drawable.guide_read);
            this.currentPopup = new GuidePopupWindow(content);
            this.currentPopup.setClippingEnabled(false);
            this.currentPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            SPHelperTemp.getInstance().setBoolean("guideNew12", true);
            bindGuide(guideKey);
        }
    }

    public void showReadCenterRemindB(Activity activity, String guideKey) {
        // Set before the guard, so the flag is true after the call even when the guard skips
        // showing the popup.
        this.readRemindShowing = true;
        if (!isGuideShowing() && activity != null) {
            View content = GuideViewFactory.inflate(activity, R.layout.guide_read_center_remind_b);
            ((ImageView) content.findViewById(R.id.guide_read_image)).setImageResource(PluginRely.getEnableNight() ? R.drawable.guide_read_night : R.drawable.guide_read);
            // confirmView must be set before setupGuideListeners(..., true), which attaches the
            // only close action to it.
            this.confirmView = (TextView) content.findViewById(R.id.guide_read_center_remind_b_confirm);
            this.confirmView.setBackgroundResource(PluginRely.getEnableNight() ? R.drawable.guide_read_button_bg_night : R.drawable.guide_read_button_bg);
            this.currentPopup = new GuidePopupWindow(content);
            this.currentPopup.setClippingEnabled(false);
            this.currentPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            SPHelperTemp.getInstance().setBoolean("guideNew12", true);
            setupGuideListeners(guideKey, true);
        }
    }

    /**
     * Centred on the anchor. Because outside touches are off here, only the touch interceptor
     * added by bindGuide closes it.
     */
    public void showLongPressHideDanmuGuide(Activity activity, View view) {
        ViewGroup viewGroup = (ViewGroup) GuideViewFactory.inflate(activity, R.layout.guide_long_press_hide_danmu);
        this.currentPopup = new GuidePopupWindow(viewGroup);
        this.currentPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        this.currentPopup.setFocusable(true);
        this.currentPopup.setOutsideTouchable(false);
        this.currentPopup.setTouchable(false);
        this.currentPopup.setClippingEnabled(false);
        this.currentPopup.setAnimationStyle(R.style.guide_hide_danmu_animation);
        this.currentPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
        bindGuide(GuideStore.GUIDE_LONG_PRESS_HIDE_DANMU);
        SPHelperTemp.getInstance().setBoolean(GuideStore.GUIDE_LONG_PRESS_HIDE_DANMU, true);
    }

    public void showReadSettingGuide(View view) {
        // The frame animation is started by casting the drawable, so guide_slide_left must resolve
        // to an AnimationDrawable. No listeners are bound and no key is stored for this guide.
        RelativeLayout relativeLayout = (RelativeLayout) GuideViewFactory.inflate(APP.getAppContext(), R.layout.guide_read_setting);
        ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.iv_slide_to_right);
        imageView.setImageResource(R.drawable.guide_slide_left);
        ((AnimationDrawable) imageView.getDrawable()).start();
        this.currentPopup = new GuidePopupWindow(relativeLayout);
        this.currentPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        this.currentPopup.setTouchable(false);
        // Stored for getPopupGravity(); the popup itself is placed at the bottom.
        this.currentPopup.gravity = 19;
        this.currentPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void showSendGiftGuide(Activity activity, View view, String guideKey) {
        ViewGroup viewGroup = (ViewGroup) GuideViewFactory.inflate(activity, R.layout.guide_send_gift);
        TextView textView = (TextView) viewGroup.findViewById(R.id.tv_tip);
        int offsetX = 0;
        textView.setBackgroundDrawable(ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? APP.getResources().getDrawable(R.drawable.icon_gift_guide) : APP.getResources().getDrawable(R.drawable.icon_gift_guide));
        // The horizontal shift depends on the key: for example, 56 dp to the left for the plain
        // gift guide and 2 dp for the cartoon one, each converted to pixels by dipToPixel2.
        if (GuideStore.GUIDE_SEND_GIFT.equals(guideKey)) {
            offsetX = -Util.dipToPixel2(activity, 56);
        } else {
            offsetX = -Util.dipToPixel2(activity, 2);
        }
        this.currentPopup = new GuidePopupWindow(viewGroup);
        this.currentPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        this.currentPopup.setFocusable(true);
        this.currentPopup.setOutsideTouchable(true);
        this.currentPopup.setTouchable(false);
        this.currentPopup.setClippingEnabled(false);
        this.currentPopup.showAtLocation(view, Gravity.TOP, offsetX, 0);
        bindGuide(guideKey);
        // GUIDE_SEND_GIFT is stored whichever key was passed in, while bindGuide reports the
        // passed key on dismiss.
        SPHelperTemp.getInstance().setBoolean(GuideStore.GUIDE_SEND_GIFT, true);
    }

    private void showFreeChannelGuide(Activity activity, View view) {
    }

    private void showVideoChannelGuide(Activity activity, final View view) {
        final MotionLayout motionLayout = (MotionLayout) GuideViewFactory.inflate(activity, R.layout.guide_video_channel);
        // A tap anywhere on the layout closes the guide; the popup is touchable here so taps reach
        // it. bindGuide is not called, so this click clears currentPopup itself and no dismiss
        // listener is notified.
        motionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (GuideManager.this.currentPopup != null) {
                    GuideManager.this.currentPopup.dismiss();
                    GuideManager.this.currentPopup = null;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Posted so the first transition starts on a later pass of the message loop, after
        // showAtLocation below has attached the layout.
        motionLayout.post(new Runnable() {
            @Override
            public void run() {
                motionLayout.transitionToEnd();
            }
        });
        // Loop the transition back and forth
        motionLayout.addTransitionListener(new TransitionAdapter() {
            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int i) {
                if (i == R.id.start) {
                    motionLayout.transitionToEnd();
                } else {
                    motionLayout.transitionToStart();
                }
            }
        });
        this.currentPopup = new GuidePopupWindow(motionLayout);
        this.currentPopup.setFocusable(true);
        this.currentPopup.setOutsideTouchable(true);
        this.currentPopup.setTouchable(true);
        this.currentPopup.setClippingEnabled(false);
        this.currentPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        SPHelperTemp.getInstance().setBoolean(GuideStore.GUIDE_VIDEO_CHANNEL, true);
    }
}
