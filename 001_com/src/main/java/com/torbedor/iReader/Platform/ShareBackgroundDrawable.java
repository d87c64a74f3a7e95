/*
 * Drawable that paints a styled backdrop, chosen with setStyle or by supplying a bitmap. draw
 * clips to the bounds, then drawBackground fills them and drawBorders adds decoration. Style 0 is
 * a colour fill framed by tiled border strips, and style 1 a colour fill with a gradient header, a
 * dotted divider and a flower icon at the top right. Style 2 is a bitmap scaled to cover the area,
 * style 3 a solid colour, and any other value a transparent fill. Each setter calls invalidateSelf
 * so the host redraws.
 */
package com.torbedor.iReader.Platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class ShareBackgroundDrawable extends Drawable implements ImageShareCallback {
    private Context context;
    private int style;
    private Drawable background;
    private BitmapDrawable borderVertical;
    private BitmapDrawable borderHorizontal;
    private BitmapDrawable flowerIcon;
    private int borderWidth;
    private Paint fillPaint;
    private boolean showBorder;
    private Drawable gradient;
    private Paint dashPaint;
    private Path dashPath;
    private int dividerHeight;
    private int iconOffset;

    public ShareBackgroundDrawable(Context context) {
        this.context = context;
        this.borderVertical = (BitmapDrawable) context.getResources().getDrawable(R.drawable.share_style0_border_icon);
        this.borderHorizontal = (BitmapDrawable) context.getResources().getDrawable(R.drawable.share_style0_border_icon_horiz);
        // Tiling repeats the border bitmaps along each strip's length, so one small image fills
        // sides of any size.
        this.borderVertical.setTileModeY(Shader.TileMode.REPEAT);
        this.borderHorizontal.setTileModeX(Shader.TileMode.REPEAT);
        this.flowerIcon = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(),R.drawable.share_icon_bg_flower));

        // Border width is in raw pixels, not dp.
        this.borderWidth = 8;
        this.gradient = context.getResources().getDrawable(R.drawable.shape_gradient);
        this.iconOffset = Util.dipToPixel(context, 4.4f);

        dashPaint = new Paint(1);
        dashPaint.setStyle(Paint.Style.STROKE);
        int radius = Util.dipToPixel(context, 4);
        dashPaint.setStrokeWidth(radius);
        dashPath = new Path();
        dashPath.addCircle(0, 0, radius, Path.Direction.CW);
        // The dash effect stamps the circle every three radii along the divider line, so the
        // divider draws as a row of dots rather than a solid stroke.
        dashPaint.setPathEffect(new PathDashPathEffect(dashPath, radius * 3, 0, PathDashPathEffect.Style.ROTATE));


        this.fillPaint = new Paint(1);
        this.fillPaint.setStyle(Paint.Style.FILL);
    }

    private void drawBackground(Rect bounds, Canvas canvas) {
        if (bounds != null && background != null) {
            // Only a bitmap supplied through setBackgroundBitmap takes the scaled path;
            // setStyle(2) yields a transparent colour fill instead.
            if (background instanceof BitmapDrawable && style == 2) {
                BitmapDrawable bitmapBg = (BitmapDrawable) background;
                Bitmap bitmap = bitmapBg.getBitmap();
                // 等比放大到bounds.height或bounds.width
                float scale = bounds.height() * bitmap.getWidth() > bounds.width() * bitmap.getHeight() ? bounds.height() / (float) bitmap.getHeight() : bounds.width() / (float) bitmap.getWidth();
                // The larger ratio is chosen so the bitmap covers the bounds, centred, with the
                // overflow clipped. For example, a 500x500 bitmap on 1080x1920 bounds compares
                // 1920*500 with 1080*500, picks 1920/500 = 3.84, and spans -420 to 1500
                // horizontally.
                background.setBounds((int) (bounds.width() / 2 - (bitmap.getWidth() * scale / 2f)), (int) (bounds.height() / 2 - (bitmap.getHeight() * scale / 2f)), (int) (bounds.width() / 2 + (bitmap.getWidth() * scale / 2f)), (int) (bounds.height() / 2 + (bitmap.getHeight() * scale / 2f)));
            } else {
                background.setBounds(bounds);
            }
            background.draw(canvas);
            // The gradient fills the top dividerHeight pixels, and the dotted line runs along its
            // lower edge; a zero height skips both.
            if(style == 1 && dividerHeight > 0){
                gradient.setBounds(0, 0, bounds.width(), dividerHeight);
                gradient.draw(canvas);

                dashPath.reset();
                dashPath.moveTo(0, dividerHeight);
                dashPath.lineTo(bounds.width(), dividerHeight);
                canvas.drawPath(dashPath, dashPaint);//画分割线
            }

        }
    }

    private void drawBorders(Rect bounds, Canvas canvas) {
        if(bounds != null){
            if(style == 0){
                // The first pass draws the left strip and the top strip between the two side
                // strips. The translated passes reuse the same bounds for the right and bottom
                // strips.
                canvas.save();
                this.borderVertical.setBounds(0, 0, borderWidth, bounds.height());
                this.borderHorizontal.setBounds(borderWidth, 0, bounds.width() - borderWidth, borderWidth);
                this.borderVertical.draw(canvas);
                this.borderHorizontal.draw(canvas);
                canvas.restore();

                canvas.save();
                canvas.translate(bounds.width() - borderWidth, 0);
                this.borderVertical.draw(canvas);
                canvas.restore();

                canvas.save();
                canvas.translate(0, bounds.height() - borderWidth);
                this.borderHorizontal.draw(canvas);
                canvas.restore();
            } else if (style == 1) {
                // The flower icon is five twelfths of the width with its aspect ratio kept, pushed
                // iconOffset pixels past the right edge and clipped there. At 1080 px wide it is
                // 450 px across.
                int width = bounds.width() * 5 / 12;
                int height = width * flowerIcon.getIntrinsicHeight() / flowerIcon.getIntrinsicWidth();
                flowerIcon.setBounds((int)(bounds.width() + iconOffset - width), 0 , (int)(bounds.width() + iconOffset), height);
                flowerIcon.draw(canvas);
            }
        }
    }

    /**
     * A null bitmap leaves the previous background and style unchanged but still requests a
     * redraw.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            background = new BitmapDrawable(bitmap);
            this.style = 2;
        }

        invalidateSelf();
    }

    public void setStyle(int idx) {
        this.style = idx;
        switch (idx) {
            case 0:
                this.background = new ColorDrawable(context.getResources().getColor(R.color.fcfcfc));
                break;
            case 1:
                this.background = new ColorDrawable(context.getResources().getColor(R.color.share_bg_style1_color));
                dashPaint.setColor(context.getResources().getColor(R.color.share_bg_style1_color));
                break;
            case 3:
                this.background = new ColorDrawable(context.getResources().getColor(R.color.item_h1_text_color));
                break;
            default:
                this.background = new ColorDrawable(0);
        }

        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Nothing is drawn while either side of the bounds is zero.
        if (getBounds().width() == 0 || getBounds().height() == 0) {
            return;
        }

        // Clipping keeps the enlarged style 2 bitmap and the offset flower icon inside the bounds.
        canvas.clipRect(getBounds());
        drawBackground(getBounds(), canvas);
        drawBorders(getBounds(), canvas);

        if (showBorder)
            canvas.drawRect(getBounds(), fillPaint);
    }
    public void setDividerHeight(int height){
        this.dividerHeight = height;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    /**
     * Alpha and colour filters are ignored.
     */
    @Override
    public void setAlpha(int i) {}

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {}

    @Override
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, since transparent fills and bitmaps may leave see-through
        // pixels.
        return -3;
    }

    /** The blurred cover as the background (style 2). */
    @Override
    public void setBlurBitmap(Bitmap bitmap) {
        setBackgroundBitmap(bitmap);
    }
}
