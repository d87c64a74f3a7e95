/*
 * Turns the button row into a stepper: each button's mAliquotValue is added to currentValue, and
 * the sum is clamped to the range, written to the value text and reported through onValueChanging.
 * A tap steps once; a long press keeps stepping every 100ms while the button stays pressed and
 * enabled. When stepping stops, the button just used is disabled at a bound, and onValueChanged
 * follows 100ms later, once per burst.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.View.box.listener.OnAliquotAdjustListener;
import com.torbedor.iReader.View.box.listener.OnAliquotClickListener;

import java.util.ArrayList;

public class Line_Aliquots_Seek extends Line_Aliquots {
    private static final int MSG_ADJUST = 2;

    private int minValue;
    private int maxValue;
    private int currentValue;

    private boolean repeatEnabled;

    private OnAliquotAdjustListener adjustListener;

    /**
     * Delivers the settled value. Created with the no-argument Handler, it runs on the thread that
     * built the view, as do the repeat callbacks posted to it.
     */
    private Handler repeatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_ADJUST) {
                setValueText(String.valueOf(currentValue));
                // 通知调整视图
                if (adjustListener != null) {
                    adjustListener.onValueChanged(minValue, maxValue, currentValue);
                }
            }
        }
    };

    /**
     * The range is [maxValue, minValue], with minValue the upper end. With minValue 10, maxValue 0
     * and currentValue 8, a step of +5 gives 13, which is not below 10, so the result is 10. A
     * step of -10 gives -2, which is at or below 0, so the result is 0.
     */
    protected void onAjust(Aliquot aliquot) {
        int temp = currentValue + aliquot.mAliquotValue;
        // minValue 为上限, maxValue 为下限
        if (temp < minValue) {
            if (temp <= maxValue) {
                temp = maxValue;
            }
        } else {
            temp = minValue;
        }
        currentValue = temp;
        setValueText(String.valueOf(currentValue));
        // 通知调整视图
        if (adjustListener != null) {
            adjustListener.onValueChanging(minValue, maxValue, currentValue);
        }
    }

    /**
     * Steps once, then reschedules itself 100ms later while repeat is on and the button is still
     * pressed and enabled. Releasing the button ends the chain and settles the selection.
     */
    private void repeatChange(View target, Aliquot aliquot) {
        onAjust(aliquot);

        if (repeatEnabled && target.isPressed() && target.isEnabled()) {
            repeatHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    repeatChange(target, aliquot);
                }
            }, 100);
        } else {
            updateSelection(aliquot);
        }
    }

    /**
     * At either bound, only the button just used is disabled, so the opposite button stays usable;
     * this depends on selectable being true. Removing the pending message first means rapid taps
     * yield one onValueChanged, 100ms after the last.
     */
    private void updateSelection(Aliquot aliquot) {
        if (minValue == currentValue) {
            // 到达边界, 禁用刚按下的按钮
            enableAllExcept(aliquot.mAliquotId);
        } else if (maxValue == currentValue) {
            enableAllExcept(aliquot.mAliquotId);
        } else {
            // 未到边界, 全部可用
            enableAllAliquots();
        }
        // 通知调整视图
        repeatHandler.removeMessages(MSG_ADJUST);
        repeatHandler.sendEmptyMessageDelayed(MSG_ADJUST, 100);

    }

    /**
     * Overwrites the base class's protected listeners. bindAliquotView reads them when buttons are
     * built, so they reach only rows added after construction. A later setAliquotClickListener
     * would replace the stepping on click.
     */
    private void initListeners() {
        longClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                repeatChange(view, (Aliquot) view.getTag());
                return true;
            }
        };
        aliquotClickListener = new OnAliquotClickListener() {
            @Override
            public void onAliquotClick(View view, Aliquot aliquot) {
                onAjust(aliquot);
                updateSelection(aliquot);
            }
        };
        // 允许长按区域长按模式
        repeatEnabled = true;
    }

    public Line_Aliquots_Seek(Context context) {
        this(context, null);
    }

    public Line_Aliquots_Seek(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the base constructor and before any show call, so every row built later gets
        // the stepping listeners.
        initListeners();
    }

    /**
     * Builds the row first so the subject value view exists when the current value is written. The
     * range is stored right after the buttons are bound, before any press can use it.
     */
    public void showAliquotsSpaced(ArrayList<Aliquot> aliquots, boolean addListener, int minValue, int maxValue, int currentValue) {
        super.addAliquotsSpaced(aliquots, addListener);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.currentValue = currentValue;
        setValueText(String.valueOf(currentValue));
    }

    public void showAliquotsWeighted(ArrayList<Aliquot> aliquots, int minValue, int maxValue, int currentValue) {
        super.addAliquotsWeighted(aliquots);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.currentValue = currentValue;
        setValueText(String.valueOf(currentValue));
    }

    public void showAliquots(ArrayList<Aliquot> aliquots, int minValue, int maxValue, int currentValue) {
        super.addAliquots(aliquots);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.currentValue = currentValue;
        setValueText(String.valueOf(currentValue));
    }

    /**
     * With repeat off, a long press steps once and settles, like a tap.
     */
    public void setRepeat(boolean repeatEnabled) {
        this.repeatEnabled = repeatEnabled;
    }

    public void setAdjustListener(OnAliquotAdjustListener adjustListener) {
        this.adjustListener = adjustListener;
    }
}
