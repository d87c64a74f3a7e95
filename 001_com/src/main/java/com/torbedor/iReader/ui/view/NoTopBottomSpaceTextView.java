/*
 * Text view that trims the blank band above and below its glyphs. Font padding is switched off and
 * the text is centered vertically. onMeasure then cuts the gap between descent and bottom from the
 * height and scrolls the content up by the gap between top and ascent. Text with none of the
 * lowercase letters g, y or p loses a further tenth of the text size from both.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class NoTopBottomSpaceTextView extends AppCompatTextView {

    public NoTopBottomSpaceTextView(Context context) {
        this(context, null);
    }

    public NoTopBottomSpaceTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoTopBottomSpaceTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setGravity(getGravity()|Gravity.CENTER_VERTICAL);
        setIncludeFontPadding(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        if(fontMetrics != null){
            int bottomHeight = (int) Math.abs(fontMetrics.bottom - fontMetrics.descent);
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Example with textSize 40, top -42 and ascent -37: without those letters the height
            // drops by the bottom gap plus 4 and scrollY is 5 - 4 = 1; with them scrollY is 5.
            if(!getText().toString().contains("g") && !getText().toString().contains("y") && !getText().toString().contains("p")){
                setMeasuredDimension(width,height-bottomHeight- (int) (getTextSize()*0.1));//上下坐标删去bottomHeight
                setScrollY((int) Math.abs(fontMetrics.top - fontMetrics.ascent) - (int) (getTextSize()*0.1));
            }else{
                setMeasuredDimension(width,height-bottomHeight);//上下坐标删去bottomHeight
                if(getScrollY() != (int) (fontMetrics.ascent - fontMetrics.top)){
                    setScrollY((int) (fontMetrics.ascent - fontMetrics.top));
                }
                setScrollY((int) Math.abs(fontMetrics.top - fontMetrics.ascent));

            }
        }
    }
}
