/*
 * Records where and when a touch goes down and up into the controller's current ClickInfo, leaving
 * other actions alone and never consuming the event.
 */
package com.peldedex.adcode;

import android.view.MotionEvent;
import android.view.View;

public class TouchPositionTracker implements ClickListener {
    public final RewardVideoController controller;
    public TouchPositionTracker(RewardVideoController rewardVideoController) {
        this.controller = rewardVideoController;
    }
    @Override
    public boolean onTouch(MotionEvent motionEvent, View view) {

        try {
            // Secondary-pointer downs and ups report other action codes, so only the first
            // pointer's down and the last pointer's up are recorded.
            int action = motionEvent.getAction();
            if (action != MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_UP) {
                    // getX and getY are relative to the view, and the raw fields get the same
                    // values; a touch at 12.7, 40.2 stores 12 and 40 since the cast truncates.
                    int rawX = (int) motionEvent.getX();
                    int rawY = (int) motionEvent.getY();
                    ClickInfo clickInfo = this.controller.clickInfo;
                    if (clickInfo != null) {
                        clickInfo.upRawX = rawX;
                        clickInfo.upRawY = rawY;
                        clickInfo.upX = rawX;
                        clickInfo.upY = rawY;
                        clickInfo.upTime = System.currentTimeMillis();
                    }
                }
            } else {

                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();
                ClickInfo clickInfo = this.controller.clickInfo;
                if (clickInfo != null) {
                    clickInfo.downRawX = x;
                    clickInfo.downRawY = y;
                    clickInfo.downX = x;
                    clickInfo.downY = y;
                    clickInfo.downTime = System.currentTimeMillis();
                }
            }



            return false;
        } catch (Exception e) {
            return false;
        }

    }
}
