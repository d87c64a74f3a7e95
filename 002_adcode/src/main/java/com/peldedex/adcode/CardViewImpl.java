/*
 * CardViewDelegate that draws the card with a RoundRectDrawable background and, on API 21 and
 * later, uses the view's own elevation and outline clipping. The drawable stored in the
 * CardViewHolder carries the corner radius, shadow size and two padding flags, and every getter
 * reads them back through getCardBackground. setMaxElevation keeps those flags in sync with the
 * view and recomputes content padding, and updatePadding and refreshPadding re-run it with the
 * current shadow size. initialize must run before any other method, since the others cast the
 * holder's background to the drawable it installs.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

public class CardViewImpl implements CardViewDelegate {
    @Override
    public void initialize(AdMarker3 cardView, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation) {
        RoundRectDrawable background = new RoundRectDrawable(backgroundColor, radius);
        CardViewHolder holder = (CardViewHolder) cardView;
        holder.background = background;
        holder.cardView.setBackgroundDrawable(background);
        View view = holder.cardView;
        if (Build.VERSION.SDK_INT >= 21) {
            view.setClipToOutline(true);
            view.setElevation(elevation);
        }
        setMaxElevation(cardView, maxElevation);
    }

    /**
     * Skips work when the radius is unchanged; otherwise bounds are recomputed before invalidating
     * so the redraw uses the new shape.
     */
    @Override
    public void setRadius(AdMarker3 cardView, float radius) {
        RoundRectDrawable background = getCardBackground(cardView);
        if (radius != background.cornerRadius) {
            background.cornerRadius = radius;
            background.updateBounds((Rect) null);
            background.invalidateSelf();
        }
    }

    @Override
    public float getRadius(AdMarker3 cardView) {
        return getCardBackground(cardView).cornerRadius;
    }

    @Override
    public void setElevation(AdMarker3 cardView, float elevation) {
        // Below API 21 this is a no-op, and getElevation then reports 0.
        if (Build.VERSION.SDK_INT >= 21) {
            ((CardViewHolder) cardView).cardView.setElevation(elevation);
        }
    }

    @Override
    public float getElevation(AdMarker3 cardView) {
        if (Build.VERSION.SDK_INT >= 21) {
            return ((CardViewHolder) cardView).cardView.getElevation();
        }
        return 0.0f;
    }

    /**
     * Re-applies the current shadow size so the padding follows any change in the view's
     * compat-padding or corner-overlap settings.
     */
    @Override
    public void updatePadding(AdMarker3 cardView) {
        setMaxElevation(cardView, getCardBackground(cardView).shadowSize);
    }

    @Override
    public void setBackgroundColor(AdMarker3 cardView, ColorStateList color) {
        RoundRectDrawable background = getCardBackground(cardView);
        background.setColor(color);
        background.invalidateSelf();
    }

    @Override
    public ColorStateList getBackgroundColor(AdMarker3 cardView) {
        return getCardBackground(cardView).color;
    }

    /**
     * A card can be no narrower than two corner radii, for example a radius of 8 gives 16.
     */
    @Override
    public float getMinWidth(AdMarker3 cardView) {
        return getCardBackground(cardView).cornerRadius * 2.0f;
    }

    @Override
    public float getMinHeight(AdMarker3 cardView) {
        return getCardBackground(cardView).cornerRadius * 2.0f;
    }

    @Override
    public void initStatic() {
    }

    /**
     * The drawable is updated only when the shadow size or either flag differs. Without compat
     * padding the content padding is zero; with it, the helper results are rounded up, so 3.2
     * becomes 4 on both sides of that axis.
     */
    @Override
    public void setMaxElevation(AdMarker3 cardView, float elevation) {
        RoundRectDrawable background = getCardBackground(cardView);
        boolean useCompatPadding = ((CardViewHolder) cardView).cardView.getUseCompatPadding();
        boolean preventCornerOverlap = ((CardViewHolder) cardView).cardView.getPreventCornerOverlap();
        if (elevation != background.shadowSize || background.compatPadding != useCompatPadding || background.preventCornerOverlap != preventCornerOverlap) {
            background.shadowSize = elevation;
            background.compatPadding = useCompatPadding;
            background.preventCornerOverlap = preventCornerOverlap;
            background.updateBounds((Rect) null);
            background.invalidateSelf();
        }
        if (!((CardViewHolder) cardView).cardView.getUseCompatPadding()) {
            ((CardViewHolder) cardView).setPadding(0, 0, 0, 0);
        } else {
            float shadowSize = getCardBackground(cardView).shadowSize;
            float radius = getCardBackground(cardView).cornerRadius;
            float padding = AdMarker.calculateHorizontalPadding(shadowSize, radius, ((CardViewHolder) cardView).cardView.getPreventCornerOverlap());
            float padding2 = AdMarker.calculateVerticalPadding(shadowSize, radius, ((CardViewHolder) cardView).cardView.getPreventCornerOverlap());
            int hPadding = (int) Math.ceil(padding);
            int paddingVertical = (int) Math.ceil(padding2);
            ((CardViewHolder) cardView).setPadding(hPadding, paddingVertical, hPadding, paddingVertical);
        }
    }

    @Override
    public float getMaxElevation(AdMarker3 cardView) {
        // The drawable's stored shadow size, which setMaxElevation keeps; the platform elevation
        // is getElevation's.
        return getCardBackground(cardView).shadowSize;
    }

    @Override
    public void refreshPadding(AdMarker3 cardView) {
        setMaxElevation(cardView, getCardBackground(cardView).shadowSize);
    }

    /**
     * Throws a ClassCastException if the holder's background is not a RoundRectDrawable, which it
     * is once initialize has installed one.
     */
    public final RoundRectDrawable getCardBackground(AdMarker3 cardView) {
        return (RoundRectDrawable) ((CardViewHolder) cardView).background;
    }
}
