/*
 * A TextView that trims from its measured height the extra spacing left below its last line.
 * onMeasure lets TextView measure as usual, then asks getLastLineSpace for the spacing that came
 * from the line-spacing settings and subtracts it when it is positive.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannedString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class LineTextView extends TextView {
    public LineTextView(Context context) {
        super(context);
    }

    public LineTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LineTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int getLastLineSpace() {
        int space = 0;
        if (getLineCount() > 0) {
            Layout layout = getLayout();
            boolean hasImage = false;
            // top holds the last line's bottom and descent its baseline; their difference is the
            // gap below the baseline.
            int top = layout.getLineBottom(getLineCount() - 1);
            int descent = getLayout().getLineBaseline(getLineCount() - 1);
            // Only SpannedString text is scanned for an ImageSpan on the last line.
            if (getText() instanceof SpannedString) {
                int start = getLayout().getLineStart(getLineCount() - 1);
                int end = getLayout().getLineEnd(getLineCount() - 1);
                Object[] objects = ((SpannedString) getText()).getSpans(start, end, Object.class);
                if (objects != null && objects.length > 0) {
                    for (Object o : objects) {
                        if (o instanceof ImageSpan) {
                            hasImage = true;
                            break;
                        }
                    }
                }
            }
            float text = getPaint().getFontMetrics().descent - getPaint().getFontMetrics().ascent;
            // 处理图片和行间距的问题
            int baseHeight = (int) (top - descent);
            int fontMetrics = (int) (text / 2);
            // A gap under half the font height means no extra spacing to trim.
            if (baseHeight < fontMetrics) {
                return space;
            }
            // With default spacing nothing is trimmed.
            if (getLineSpacingMultiplier() != 1 || getLineSpacingExtra() != 0) {
                float multiplier;
                // With an image the gap must be at least one font height and the whole multiplier
                // excess is removed; without one, 0.1 more is kept, e.g. font height 40 and
                // multiplier 1.5 give 20 px or 16 px.
                if (hasImage) {
                    int fontHeight = (int) text;
                    if (baseHeight < fontHeight) return space;
                    multiplier = text * (getLineSpacingMultiplier() - 1);
                } else {
                    multiplier = text * (getLineSpacingMultiplier() - 1.1f);
                }
                space = (int) (multiplier + getLineSpacingExtra());
            }
        }
        return space;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int lastLineSpace = getLastLineSpace();
        // Zero or negative results, such as a multiplier below 1.1 without an image, leave the
        // height unchanged.
        if (lastLineSpace > 0) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - lastLineSpace);
        }
    }
}
