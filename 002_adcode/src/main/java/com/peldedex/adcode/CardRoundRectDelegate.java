/*
 * Implements CardRenderer by keeping all card state in the RoundRectDrawable stored on each
 * CardHolderImpl. Getters read its radius, shadow sizes and colour, and setters change it and then
 * recompute the minimum size. initialize builds the drawable, sets it as the owner's background
 * and sizes the owner. initRenderer installs a ShadowPainter that fills the rounded rectangle from
 * four quarter arcs and three rectangles. Every other method casts holder.cardDrawable, so
 * initialize must run first for each holder.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 *  卡片-圆形区域
 */

public class CardRoundRectDelegate implements CardRenderer {
    /**
     * Scratch rect reused by the shadow painter for every corner arc, so drawing allocates
     * nothing.
     */
    public final RectF bounds;

    public CardRoundRectDelegate() {
        this.bounds = new RectF();
    }

    /**
     * Throws ClassCastException if the holder is not a CardHolderImpl or its drawable is not a
     * RoundRectDrawable.
     */
    public final RoundRectDrawable getCardDrawable(CardHolder holder) {
        return (RoundRectDrawable)((CardHolderImpl)holder).cardDrawable;
    }

    @Override
    public float getMinWidth(CardHolder holder) {
        RoundRectDrawable drawable = this.getCardDrawable(holder);
        float maxShadowSize = drawable.maxShadowSize;
        // Content width is the larger of the shadow size and (radius + inset + half the shadow),
        // doubled, and inset plus shadow is then added on both sides. Example: radius 8, inset 1
        // and max shadow 4 give max(4, 11) × 2 = 22, plus (1 + 4) × 2 = 10, for 32.
        float content = Math.max(maxShadowSize, drawable.cornerRadius + drawable.insetShadow + maxShadowSize / 2.0F) * 2.0F;
        float shadow = drawable.maxShadowSize;
        return (drawable.insetShadow + shadow) * 2.0F + content;
    }

    @Override
    public float getMinHeight(CardHolder holder) {
        RoundRectDrawable drawable = this.getCardDrawable(holder);
        float maxShadowSize = drawable.maxShadowSize;
        // Height uses 1.5 times the shadow. Example: radius 8, inset 1 and shadow 4 give max(4, 8
        // + 1 + 3) × 2 = 24, plus (1 + 6) × 2 = 14, for 38.
        float content = Math.max(maxShadowSize, drawable.cornerRadius + drawable.insetShadow + maxShadowSize * 1.5F / 2.0F) * 2.0F;
        float shadow = drawable.maxShadowSize * 1.5F;
        return (drawable.insetShadow + shadow) * 2.0F + content;
    }

    @Override
    public ColorStateList getBackgroundColor(CardHolder holder) {
        return this.getCardDrawable(holder).background;
    }

    @Override
    public float getShadowSize(CardHolder holder) {
        return this.getCardDrawable(holder).shadowSize;
    }

    @Override
    public float getRadius(CardHolder holder) {
        return this.getCardDrawable(holder).cornerRadius;
    }

    @Override
    public float getMaxElevation(CardHolder holder) {
        return this.getCardDrawable(holder).maxShadowSize;
    }

    @Override
    public void setShadowSize(CardHolder holder, float size) {
        RoundRectDrawable drawable = this.getCardDrawable(holder);
        // Changes only the current shadow and keeps the max; the minimum size is not recomputed
        // because it depends only on the max.
        drawable.setShadowSize(size, drawable.maxShadowSize);
    }

    @Override
    public void setMaxElevation(CardHolder holder, float size) {
        RoundRectDrawable drawable = this.getCardDrawable(holder);
        // Max elevation feeds getMinWidth and getMinHeight, so the minimum size is recomputed.
        drawable.setShadowSize(drawable.shadowSize, size);
        this.updateMinimumSize(holder);
    }

    @Override
    public void setBackgroundColor(CardHolder holder, ColorStateList color) {
        RoundRectDrawable drawable = this.getCardDrawable(holder);
        drawable.setColor(color);
        drawable.invalidateSelf();
    }

    @Override
    public void setRadius(CardHolder holder, float radius) {
        RoundRectDrawable drawable = this.getCardDrawable(holder);
        // A negative radius is rejected before anything changes.
        if (radius < 0.0F) {
            throw new IllegalArgumentException("Invalid radius " + radius + ". Must be >= 0");
        }
        // Rounds to the nearest whole pixel, so 3.4 becomes 3 and 3.5 becomes 4. The drawable is
        // marked dirty and redrawn only if the rounded value changed, but the minimum size is
        // updated either way.
        float rounded = (int) (0.5F + radius);
        if (drawable.cornerRadius != rounded) {
            drawable.cornerRadius = rounded;
            drawable.dirty = true;
            drawable.invalidateSelf();
        }
        this.updateMinimumSize(holder);
    }

    @Override
    public void setPreventCornerOverlap(CardHolder holder) {
        RoundRectDrawable drawable = this.getCardDrawable(holder);
        // The method has no flag argument and copies the owner's getPreventCornerOverlap value
        // into the drawable.
        drawable.addPaddingForCorners = ((CardHolderImpl)holder).owner.getPreventCornerOverlap();
        drawable.invalidateSelf();
        this.updateMinimumSize(holder);
    }

    /**
     * Both minimums are rounded up and only ever raised on the owner, never lowered; the padding
     * is then set to the drawable's shadow padding.
     */
    public void updateMinimumSize(CardHolder holder) {
        Rect shadowPadding = new Rect();
        this.getCardDrawable(holder).getPadding(shadowPadding);
        int minWidth = (int)Math.ceil((double)this.getMinWidth(holder));
        int minHeight = (int)Math.ceil((double)this.getMinHeight(holder));
        CardHolderImpl holderImpl = (CardHolderImpl)holder;
        AdManager owner = holderImpl.owner;
        if(minWidth > owner.minWidth) {
            AdManager.setMinWidth(owner, minWidth);
        }
        AdManager heightOwner = holderImpl.owner;
        if(minHeight > heightOwner.minHeight) {
            AdManager.setMinHeight(heightOwner, minHeight);
        }

        ((CardHolderImpl)holder).setPadding(shadowPadding.left, shadowPadding.top, shadowPadding.right, shadowPadding.bottom);
    }

    @Override
    public void initRenderer() {
        // The painter goes into a static field of RoundRectDrawable, so the last initRenderer call
        // sets it for all cards.
        RoundRectDrawable.shadowPainter = new RoundRectDrawable.ShadowPainter() {
            @Override
            public void draw( Canvas canvas,RectF bounds,
                              float cornerRadius,  Paint paint) {
                // horizontalEdge and verticalEdge are the straight lengths between corner arcs,
                // one pixel short; for example, width 100 and radius 10 give 100 - 20 - 1 = 79.
                float inset = 2.0F * cornerRadius;
                float horizontalEdge = bounds.width() - inset - 1.0F;
                float verticalEdge = bounds.height() - inset - 1.0F;
                // With a radius below one pixel, no arcs or top and bottom bands are drawn, only
                // the middle rectangle.
                if(cornerRadius >= 1.0F) {
                    // Each arc is enlarged by half a pixel around its corner centre.
                    float roundedCornerRadius = cornerRadius + 0.5F;
                    CardRoundRectDelegate.this.bounds.set(-roundedCornerRadius, -roundedCornerRadius, roundedCornerRadius, roundedCornerRadius);
                    int saved = canvas.save();
                    canvas.translate(bounds.left + roundedCornerRadius, bounds.top + roundedCornerRadius);
                    // Each corner is a quarter pie from 180 to 270 degrees. Moving along an edge
                    // and rotating 90 degrees carries the same arc to the next corner clockwise:
                    // top-left, top-right, bottom-right, then bottom-left.
                    canvas.drawArc(CardRoundRectDelegate.this.bounds, 180.0F, 90.0F, true, paint);

                    canvas.translate(horizontalEdge, 0.0F);
                    canvas.rotate(90.0F);
                    canvas.drawArc(CardRoundRectDelegate.this.bounds, 180.0F, 90.0F, true, paint);

                    canvas.translate(verticalEdge, 0.0F);
                    canvas.rotate(90.0F);
                    canvas.drawArc(CardRoundRectDelegate.this.bounds, 180.0F, 90.0F, true, paint);

                    canvas.translate(horizontalEdge, 0.0F);
                    canvas.rotate(90.0F);
                    canvas.drawArc(CardRoundRectDelegate.this.bounds, 180.0F, 90.0F, true, paint);

                    // The canvas transform is restored before the straight bands are drawn in
                    // plain coordinates.
                    canvas.restoreToCount(saved);
                    // Top and bottom bands between the corners are each widened by one pixel at
                    // both ends to meet the arcs.
                    canvas.drawRect(bounds.left + roundedCornerRadius - 1.0F, bounds.top, bounds.right - roundedCornerRadius + 1.0F, bounds.top + roundedCornerRadius, paint);
                    canvas.drawRect(bounds.left + roundedCornerRadius - 1.0F, bounds.bottom - roundedCornerRadius, bounds.right - roundedCornerRadius + 1.0F, bounds.bottom, paint);
                }

                // The middle band spans the full width between the top and bottom corner heights.
                canvas.drawRect(bounds.left, bounds.top + cornerRadius, bounds.right, bounds.bottom - cornerRadius, paint);
            }
        };
    }

    @Override
    public void initStatic( CardHolder holder) {
    }

    @Override
    public void initialize( CardHolder holder,  Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation) {
        Object painter = RoundRectDrawable.shadowPainter;
        context.getResources();
        // The new drawable takes the owner's corner-overlap setting before it becomes the owner's
        // background.
        RoundRectDrawable drawable = new RoundRectDrawable(context, backgroundColor, radius, elevation, maxElevation);
        CardHolderImpl holderImpl = (CardHolderImpl)holder;
        drawable.addPaddingForCorners = holderImpl.owner.getPreventCornerOverlap();
        drawable.invalidateSelf();
        holderImpl.cardDrawable = drawable;
        holderImpl.owner.setBackgroundDrawable(drawable);
        this.updateMinimumSize(holder);
    }
}
