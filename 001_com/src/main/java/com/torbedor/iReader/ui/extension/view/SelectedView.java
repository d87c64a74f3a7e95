/*
 * Draws a book cover tile by hand: an optional background bitmap, then the cover bitmap (or an
 * accent rectangle with a default cover) inside an inset rectangle, then the wrapped title and,
 * when selected, a corner indicator. onMeasure computes that inset rectangle, so draw() and
 * getDrawBitmap() need a measure pass first. initAttributes runs from the three-argument
 * constructor, which the other constructors chain to, and loads the bitmaps and the pressed tint.
 * setFont must precede setNameTopPadding because it resets nameTop.
 */
package com.torbedor.iReader.ui.extension.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.bookshelf.ui.BookCoverDrawable;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.BitmapUtil;

public class SelectedView extends ImageView
{

    private boolean       selected;

    private int           selectedOffsetX; //选中标志的X轴偏移

    private int           selectedOffsetY; //选中标志的Y轴偏移

    /**
     * Zero unless a background bitmap exists; onMeasure then sets it to 5 so the background forms
     * a frame around the cover.
     */
    private int           selectedPadding; //SelectedView 相对本控件的内边距。

    private int           selectedGravity; //选中标志的显示位置

    private Bitmap        indicatorBitmap;

    private Bitmap        bgBitmap;           // 背景Bitmap

    private Bitmap        defaultBitmap;

    private Bitmap        srcBitmap;

    private Paint         paint;

    private Rect          indicatorRect;

    private Rect          defaultBgSrc;

    private Rect          defaultBgDst;   // 背景矩形

    private Rect          bounds;

    private int           textPadding;   //书籍标题上下左右边距
    private TextPaint     textPaint;
    private String        text;
    private int           textWidth;     //文字行宽
    private int           textSize;     //文字大小

    private int           nameTop;

    private Rect          srcBitmapSrc;

    private boolean       drawDefaultBg; // 是否绘制默认背景

    private ColorMatrixColorFilter pressedFilter;

    public SelectedView(Context context)
    {
        this(context, null);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    public SelectedView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    public SelectedView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    public void changeSelectedStatus(boolean status)
    {
        this.selected = status;
    }

    public void disableDrawDefaultBG()
    {
        drawDefaultBg = false;
    }

    /**
     * super.draw is not called, so the ImageView drawable and view background are never painted;
     * only the steps below appear, back to front.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void draw(Canvas canvas)
    {
        // 绘制canvas默认背景
        if (!BitmapUtil.isNullOrRecycled(bgBitmap) && drawDefaultBg)
        {
            canvas.drawBitmap(bgBitmap, defaultBgSrc, defaultBgDst, null);
        }
        if (!BitmapUtil.isNullOrRecycled(srcBitmap))
        {
            canvas.drawBitmap(srcBitmap, srcBitmapSrc, bounds, paint);
        } else
        {
            // With no usable cover bitmap, the accent color fills bounds and the default cover is
            // stretched over it.
            paint.setColor(getResources().getColor(R.color.color_common_accent));
            canvas.drawRect(bounds, paint);
            if (defaultBitmap != null)
                canvas.drawBitmap(defaultBitmap, null, bounds, null);
        }
        drawName(canvas);
        // 绘制canvas指示图标
        drawIndicator(canvas);
    }

    public void enableDrawDefaultBG()
    {
        drawDefaultBg = true;
    }

    public Bitmap getDrawBitmap()
    {
        // Clears selection and pressed state so the drawing cache is rendered without the
        // indicator or the pressed tint.
        changeSelectedStatus(false);
        setPressed(false);
        invalidate();
        setDrawingCacheEnabled(true);
        Bitmap bitmap = getDrawingCache();
        if (bitmap == null)
        {
            setDrawingCacheEnabled(false);
            return null;
        }
        // The same inset is cropped from both sides because onMeasure made bounds symmetric; e.g.
        // a 120x160 cache with bounds.left and bounds.top of 13 yields a 94x134 bitmap starting at
        // (13, 13).
        int padding = bounds.top;
        int paddingleft = bounds.left;
        Bitmap returnBitmap = Bitmap.createBitmap(bitmap, paddingleft, padding, bitmap.getWidth() - (paddingleft << 1), bitmap.getHeight() - (padding << 1));
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
        setDrawingCacheEnabled(false);
        return returnBitmap;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 计算背景图片的源矩形
        if (bgBitmap != null && !bgBitmap.isRecycled())
        {
            selectedPadding = 5;
            defaultBgSrc = new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());
        }
        int paddingleft = selectedOffsetX + selectedPadding;
        int padding = selectedOffsetY + selectedPadding;

        // Bounds come from the spec sizes inset on every side by offset plus padding; e.g. width
        // 120, selectedOffsetX 8 and selectedPadding 5 give left 13 and right 107.
        bounds = new Rect(paddingleft, padding, MeasureSpec.getSize(widthMeasureSpec) - paddingleft, MeasureSpec.getSize(heightMeasureSpec) - padding);

        // 计算整个背景图的Rect
        if (bgBitmap != null && !bgBitmap.isRecycled())
        {
            // The background rectangle removes the padding but not the offset, so it reaches
            // selectedPadding beyond the cover on each side.
            defaultBgDst = new Rect(bounds.left - selectedPadding, bounds.top - selectedPadding, bounds.right + selectedPadding, bounds.bottom + selectedPadding);
        }
    }

    public void setFont(String bookName, int textColor) {
        this.text = bookName;
        if (TextUtils.isEmpty(text))
            return;
        textSize = BookCoverDrawable.TEXT_SIZE;
        textPadding = BookCoverDrawable.TEXT_PADDING;
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        // A textColor of 0 selects the tertiary text color instead.
        textPaint.setColor(textColor == 0 ? getResources().getColor(R.color.color_common_text_tertiary) : textColor);
        textPaint.setTextSize(textSize);
        Paint.FontMetricsInt font = textPaint.getFontMetricsInt();
        // The first baseline sits one row height plus twice the vertical offset from the top.
        nameTop = font.bottom - font.top + (selectedOffsetY << 1);
    }

    /**
     * 增加书名的顶部边距
     */
    public void setNameTopPadding(int top) {
        // Adds to the value setFont computed; calling setFont afterwards overwrites it.
        nameTop+= top;
    }

    @Override
    public void setPressed(boolean pressed)
    {
        super.setPressed(pressed);
        // The tint lives on the shared paint used for the cover, and setSrcBitmap replaces that
        // paint, dropping a tint set earlier.
        if (pressed)
            paint.setColorFilter(pressedFilter);
        else
            paint.setColorFilter(null);
        postInvalidate();
    }

    public void setSelectedGravity(int gravity)
    {
        this.selectedGravity = gravity;
    }

    public void setSrcBitmap(Bitmap bitmap)
    {
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        srcBitmap = bitmap;
        if (!BitmapUtil.isNullOrRecycled(srcBitmap))
        {
            srcBitmapSrc = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        }
        postInvalidate();
    }

    @SuppressLint("RtlHardcoded")
    private void initAttributes(Context context, AttributeSet attrs, int defStyle)
    {
        drawDefaultBg = false;
        int selectedID = 0, bgID = 0;
        boolean enableOffset = false;
        // If reading attributes throws, the defaults above stand: no indicator, no background and
        // no offset, though the attribute itself defaults to enabled.
        try
        {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.selectView, defStyle, 0);
            selectedID = typedArray.getResourceId(R.styleable.selectView_selectedRf, 0);
            
            bgID = typedArray.getResourceId(R.styleable.selectView_defaultBgRf, 0);
            
            enableOffset = typedArray.getBoolean(R.styleable.selectView_enableSelectedOffset, true);
            typedArray.recycle();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // Any nonzero selectedRf loads the indicator from the theme's bookshelf_edit_unselected
        // drawable, not from the referenced id.
        if (selectedID != 0)
            indicatorBitmap = ((BitmapDrawable)ThemeManager.getInstance().getDrawable( R.drawable.bookshelf_edit_unselected)).getBitmap();
        
        if (bgID != 0)
            bgBitmap = VolleyLoader.getInstance().get(getContext(),bgID);

        // The background is therefore painted only for views with an indicator, unless
        // enableDrawDefaultBG is called.
        if (indicatorBitmap != null)
            drawDefaultBg = true;
        indicatorRect = new Rect(0, 0, indicatorBitmap == null ? 0 : indicatorBitmap.getWidth(), indicatorBitmap == null ? 0 : indicatorBitmap.getHeight());
        selectedGravity = Gravity.BOTTOM | Gravity.RIGHT;
        if (enableOffset)
        {
            // Offsets are a quarter of the indicator size; e.g. a 40x40 indicator gives 10 pixels
            // each way, and no indicator gives 0.
            selectedOffsetX = indicatorRect.width() >> 2;
            selectedOffsetY = indicatorRect.height() >> 2;
        }
        defaultBitmap = VolleyLoader.getInstance().get(context, R.drawable.cover_default_new);
        initColorFilter();
    }

    private final void initColorFilter()
    {
        ColorMatrix cm = new ColorMatrix();
        // Scales red, green and blue to 0.8 and adds 0.7 on the 0 to 255 scale, leaving alpha
        // unchanged; e.g. a channel of 200 becomes 160.7, so a pressed cover looks darker.
        cm.set(new float[] { 0.8F, 0F, 0F, 0F, 0.7F, 0, 0.8F, 0F, 0F, 0.7F, 0F, 0F, 0.8F, 0F, 0.7F, 0F, 0F, 0F, 1F, 0F });
        pressedFilter = new ColorMatrixColorFilter(cm);
    }
    
    @SuppressLint("RtlHardcoded")
    private void drawIndicator(Canvas canvas)
    {
        if (selected && !BitmapUtil.isNullOrRecycled(indicatorBitmap))
        {
            // 计算偏移量
            int x = bounds.right - indicatorRect.right + selectedOffsetX;
            // By default the indicator overhangs the bottom-right corner by the offset; e.g.
            // bounds.right 107, width 40 and offset 10 give x 77, reaching 117.
            int y = bounds.bottom - indicatorRect.bottom + selectedOffsetY;
            switch (selectedGravity)
            {
            case Gravity.LEFT | Gravity.TOP:
                x = bounds.right + indicatorRect.right - selectedOffsetX;
                break;

            // Keeps the right-edge x and lifts y so the indicator overhangs the top edge by the
            // offset.
            case Gravity.RIGHT | Gravity.TOP:
                y = bounds.top - selectedOffsetY;
                break;

            default:
                break;
            }
            canvas.drawBitmap(indicatorBitmap, x, y, null);
        }
    }
    private void drawName(Canvas c) {
        if (TextUtils.isEmpty(text))
            return;
        // Row width is the bounds width minus five thirds of textPadding in integer math; e.g.
        // width 100 and padding 6 give 90.
        textWidth = bounds.width() - textPadding * 5 / 3;
        int nameLeft = bounds.left + textPadding;

        StringBuilder name = new StringBuilder(text);
        int len = name.length();
        float sum = 0;
        float[] widths = new float[len];
        textPaint.getTextWidths(text, widths);
        Paint.FontMetricsInt font = textPaint.getFontMetricsInt();

        // 一行的高度
        int textRowHeight = font.bottom - font.top;
        int top = nameTop;//起始Y坐标
        //去掉底部的内边距和两行的高度
        int bottom = bounds.bottom - nameTop - textRowHeight * 2;
        int startIndex = 0;
        // Index just after the latest space in the current row, or -1 when no word break is
        // available.
        int lastAscii = -1;
        int index;
        for (index = 0; index < len && top < bottom; index++) {
            char ch = name.charAt(index);
            sum += widths[index];
            // sum already includes the current character, so this character is the one that does
            // not fit.
            if (sum > textWidth) {
                int nextTop = top + textRowHeight;
                if (nextTop > bottom) {//折行后超出底部 以省略号结尾
                    float beyond = sum - textWidth;
                    // An overflow beyond half the character's width moves the ellipsis one
                    // character back; e.g. textWidth 90, sum 95 and width 8 give 5 > 4, so the
                    // previous character and this one become the two dots.
                    if (beyond > widths[index]/2)
                        index--;
                    int dotIndex = index + 1;
                    name.setCharAt(index, '.');
                    int end = dotIndex + 1;
                    // At the end of the string the second dot is appended, as no character follows
                    // to overwrite.
                    if (len < end)
                        name.append('.');
                    else
                        name.setCharAt(dotIndex, '.');
                    c.drawText(name, startIndex, end, nameLeft, top, textPaint);
                    startIndex = dotIndex;
                }
                else if (ch != ' ' && lastAscii >= 0) {
                    // With a space earlier in the row, the row ends after that space; e.g.
                    // overflowing inside "world" of "hello world" draws "hello " and starts the
                    // next row at "world".
                    if (lastAscii > startIndex) {//hello word
                        c.drawText(name, startIndex, lastAscii, nameLeft, top, textPaint);
                        startIndex = lastAscii;
                    }
                    else//ABC
                        ch = name.charAt(startIndex);
                } else {//123456
                    // With no break point, or when the overflowing character is a space, the row
                    // ends just before the overflowing character, which opens the next row.
                    c.drawText(name, startIndex, index, nameLeft, top, textPaint);
                    startIndex = index;
                }
                // Rewinds so the loop increment restarts at the new row's first character,
                // measuring widths again from zero.
                index = startIndex - 1;
                top = nextTop;
                sum = 0;
                lastAscii = -1;
            }
            // A space records a break point after itself; a character above 255, such as a CJK
            // character, clears it so such text wraps at any character.
            if (ch == ' ') {
                lastAscii = index + 1;
            } else if (ch > 255){//汉字
                lastAscii = -1;
            }
        }

        // Draws the rest of the title when the text ran out before the bottom limit.
        if (startIndex < index && top < bottom){//绘制没有折行的文字
            c.drawText(name, startIndex, index, nameLeft, top, textPaint);
        }
    }
}
