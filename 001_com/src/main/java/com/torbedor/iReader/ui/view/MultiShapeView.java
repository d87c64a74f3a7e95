package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.adThird.BookEvent;
import com.torbedor.iReader.plugin.MineRely;

import exposure.Exposable;

import org.json.JSONObject;

/**
 * A book cover: shows the default cover, a placeholder while the cover loads, then the cover; it
 * reports the exposure of the book it shows (setExposeEvent) when asked and it is on screen.
 */
public class MultiShapeView extends ImageView implements Exposable {

    private Bitmap defaultCover;
    private BookEvent exposeEvent;
    /** Added to the view's top when telling whether it is on screen (the list item's margin). */
    private int exposeFixY;

    public MultiShapeView(Context context) {
        super(context);
    }

    public MultiShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageDefault(Bitmap bitmap) {
        defaultCover = bitmap;
        resetCover();
    }

    /** Back to the default cover, before another book's cover loads. */
    public void resetCover() {
        setImageBitmap(defaultCover);
    }

    public void setPlaceholder(Drawable placeholder) {
        setImageDrawable(placeholder);
    }

    public void setmEventExposeFixY(int fixY) {
        exposeFixY = fixY;
    }

    public void setExposeEvent(BookEvent event) {
        exposeEvent = event;
    }

    @Override
    public void expose() {
        if (exposeEvent == null || !isShown()) {
            return;
        }
        int[] pos = new int[2];
        getLocationOnScreen(pos);
        int y = pos[1] + exposeFixY;
        android.util.DisplayMetrics screen = getResources().getDisplayMetrics();
        if (pos[0] < 0 || pos[0] > screen.widthPixels || y < 0 || y > screen.heightPixels) {
            return;
        }
        long now = System.currentTimeMillis();
        exposeEvent.setAttachToWindowTime(now);
        if (now - exposeEvent.getLastExposeTime() > 5000) {
            exposeEvent.setLastExposeTime(now);
            try {
                JSONObject props = new JSONObject();
                props.put("item_type", exposeEvent.getItemType());
                props.put("button", exposeEvent.getResStyle());
                props.put("position", exposeEvent.getShowLocation());
                props.put("content", exposeEvent.getContentStyle());
                MineRely.sensorsTrack(exposeEvent.getEvent_type() != null ? exposeEvent.getEvent_type() : "get_Item", props);
            } catch (Exception e) {
            }
        }
    }

    /** Rounds the cover's corners by radius px (0: square). */
    public void setCornerRadius(final int radius) {
        setClipToOutline(radius > 0);
        setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(android.view.View view, android.graphics.Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }

    /** Shows the drawn default cover (title and author over the default picture) until the cover loads. */
    public void setDrawableCover(DrawableCover cover) {
        setImageDrawable(cover);
    }

    /** The width of the list row the cover sits in (its exposure is judged within the row). */
    public void setEventListItemWidth(int width) {
        eventListItemWidth = width;
    }

    private int eventListItemWidth;

    /** The cover once it has loaded (null: the default cover). */
    public void setCoverBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            resetCover();
        } else {
            setImageBitmap(bitmap);
        }
    }
}
