package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.listener.CompoundChangeListener;

/**
 * A row of equal buttons that keep no selection (a dialog's footer): show(labels) makes one button a
 * label of the string array, the left one first and the right one last; a tap tells the listener
 * the button's item value (setItemValue, by position).
 */
public class GroupButtonUnSelected extends LinearLayout {
    private int textColor;
    private int colorLeft;
    private int colorMiddle;
    private int colorRight;
    private boolean hasLeft;
    private boolean hasMiddle;
    private boolean hasRight;
    private int bgLeft;
    private int bgRight;
    private int bgMiddle;
    private Object[] itemValues;
    private CompoundChangeListener listener;

    public GroupButtonUnSelected(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** The buttons' text colour, a colour resource. */
    public void setColor(int colorRes) {
        textColor = getResources().getColor(colorRes);
    }

    public void setColorLeft(int color) {
        colorLeft = color;
        hasLeft = true;
    }

    public void setColorMiddle(int color) {
        colorMiddle = color;
        hasMiddle = true;
    }

    public void setColorRight(int color) {
        colorRight = color;
        hasRight = true;
    }

    /** The backgrounds of the left, right and middle buttons (drawable resources). */
    public void setBackgroundID(int left, int right, int middle) {
        bgLeft = left;
        bgRight = right;
        bgMiddle = middle;
    }

    public void setItemValue(Object[] values) {
        itemValues = values;
    }

    public void setCompoundChangeListener(CompoundChangeListener listener) {
        this.listener = listener;
    }

    /** Makes the buttons, one a label of the string array labelsRes. */
    public void show(int labelsRes) {
        removeAllViews();
        String[] labels = getResources().getStringArray(labelsRes);
        int height = Util.dipToPixel(getContext(), 50);
        for (int i = 0; i < labels.length; i++) {
            boolean left = i == 0 && labels.length > 1;
            boolean right = i == labels.length - 1;
            TextView button = new TextView(getContext());
            button.setText(labels[i]);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            int color = textColor;
            int bg = bgMiddle;
            if (left) {
                color = hasLeft ? colorLeft : textColor;
                bg = bgLeft;
            } else if (right) {
                color = hasRight ? colorRight : textColor;
                bg = bgRight;
            } else if (hasMiddle) {
                color = colorMiddle;
            }
            button.setTextColor(color);
            if (bg != 0) {
                button.setBackgroundResource(bg);
            }
            final Object value = itemValues != null && i < itemValues.length ? itemValues[i] : null;
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCheckedChanged(v, value);
                }
            });
            addView(button, new LayoutParams(0, height, 1));
        }
    }
}
