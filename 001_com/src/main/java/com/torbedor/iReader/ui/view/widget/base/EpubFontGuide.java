/*
 * Builds a guide overlay that animates a font icon in, jiggles it, and then removes itself.
 * Construction inflates the layout, pushes the icon below the status bar when asked, and records
 * in preferences that the guide has been seen. show plays a 300 ms scale-and-fade entrance, starts
 * an endless sideways jiggle 100 ms later, and schedules message 1 on the private handler so that
 * dismiss runs after 3000 ms. A touch on the guide dismisses it sooner. dismiss cancels that
 * message, plays a 200 ms exit and detaches the view once the exit has had time to finish. The
 * jiggle and the touch dismissal only act while getView() has a parent.
 */
package com.torbedor.iReader.ui.view.widget.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.guide.GuideViewFactory;
import com.torbedor.iReader.tools.Util;

public class EpubFontGuide {
    private View guideView;
    private View fontImage;
    private Handler handler;
    /**
     * Set by dismiss and never reset, so a touch after dismissal does not restart the exit
     * animation.
     */
    private boolean dismissed;

    public EpubFontGuide(Context context, boolean hasStatusBar) {
        init(context, hasStatusBar);
    }

    private void init(Context context, boolean hasStatusBar) {
        guideView = GuideViewFactory.createGuideView(context, R.layout.guide_epub_font);
        guideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false, so the touch is not consumed and can still reach other handlers.
                if (guideView.getParent() != null && !dismissed) {
                    dismiss();
                }
                return false;
            }
        });

        fontImage = guideView.findViewById(R.ResourceIds.iv_epub_font);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fontImage.getLayoutParams();
        // The top margin is 9 dp, plus the status bar height when hasStatusBar is true.
        params.topMargin = hasStatusBar ?
                Util.getStatusBarHeight() + Util.dipToPixel2(IreaderApplication.getInstance(), 9) :
                Util.dipToPixel2(IreaderApplication.getInstance(), 9);
        // The seen flag is written as soon as the guide is built, before show is ever called.
        SPHelperTemp.getInstance().setBoolean("guide_epub_font", true);

        // Created without a Looper argument, so it runs on the constructing thread's looper. Any
        // message delivered here dismisses the guide. show only sends what=1, and dismiss removes
        // that message.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dismiss();
            }
        };
    }

    private boolean isAttached() {
        return guideView.getParent() != null;
    }

    public void dismiss() {
        dismissed = true;
        // Cancels the pending auto-dismiss so it cannot start a second exit later.
        handler.removeMessages(1);
        fontImage.clearAnimation();

        // Pivot x 1.0 and pivot y 0.5 relative to the icon, so it shrinks toward the middle of its
        // right edge while fading out.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,
                0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setDuration(200);
        fontImage.startAnimation(animationSet);
        // Removal waits the same 200 ms as the exit animation, so the view stays attached until
        // the fade ends.
        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BookSHUtil.removeFromParent(guideView);
            }
        }, 200);
    }

    public View getView() {
        return guideView;
    }

    public void show() {
        // Grows out of the same right-edge pivot that dismiss shrinks into.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f,
                1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(300);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the jiggle if the guide was already removed during the entrance or
                        // the 100 ms delay.
                        if (isAttached()) {
                            // Moves left by 2% of the icon's own width and back, reversing forever
                            // until dismiss clears the animation.
                            TranslateAnimation jiggleAnimation = new TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, -0.02f,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                            jiggleAnimation.setDuration(400);
                            jiggleAnimation.setRepeatMode(Animation.REVERSE);
                            jiggleAnimation.setRepeatCount(Animation.INFINITE);
                            fontImage.startAnimation(jiggleAnimation);
                        }
                    }
                }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fontImage.startAnimation(animationSet);
        // The 3000 ms counts from the start of show, so the jiggle runs for about 2.6 s (3000 -
        // 300 - 100) before the auto-dismiss.
        handler.sendEmptyMessageDelayed(1, 3000);
    }
}
